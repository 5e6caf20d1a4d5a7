/*
 * Turns a server response element into a status alone: an unavailable server maps to
 * WPS_ERROR_SERVER_UNAVAILABLE and anything else to WPS_OK, with a null Void payload. The
 * timestamp and timeSinceBoot arguments are not used.
 */
package com.fenbetia;

import org.w3c.dom.Element;

class ServerStatusParser implements ResultParser<Void> {
    @Override
    public Pair<WpsStatus, Void> parse(
            final Element document,
            final Timestamp timestamp,
            final long timeSinceBoot)
    {
        final boolean serverError = XmlHelper.isServerUnavailable(document);
        final WpsStatus status =
            serverError ? WpsStatus.WPS_ERROR_SERVER_UNAVAILABLE :
                WpsStatus.WPS_OK;
        
        return Pair.of(status, null);
    }
}
