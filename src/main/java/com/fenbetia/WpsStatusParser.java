package com.fenbetia;

import org.w3c.dom.Element;

/**
 * Parses a status result.
 */
class WpsStatusParser implements ResultParser<Void>
{    
    /**
     * Parses a status result; a not-tuned response maps to {@link WpsStatus#WPS_ERROR_NOT_TUNED}.
     */
    @Override
    public ParseResult<WpsStatus, Void> parse(Element root, Timestamp client, long start)
    {
    	WpsStatus status =
    	    ResponseParsers.isNotTuned( root ) ? WpsStatus.WPS_ERROR_NOT_TUNED : WpsStatus.WPS_OK;
        return ParseResult.of(status, null);
    }
    
    private WpsStatusParser()
    {        
    }
}
