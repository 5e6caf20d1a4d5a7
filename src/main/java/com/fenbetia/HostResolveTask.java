/*
 * Resolves the host part of a URL on whichever thread runs it and logs the address at debug level.
 * A malformed URL is logged as an error and clears the server URL, while an unknown host is only
 * logged as a warning.
 */
package com.fenbetia;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * A simple runnable class that resolves a host name
 */
final class HostResolveTask implements Runnable
{
	final String url;

    private final static String lookupStrings[] = {"".toString().intern(),
                "".toString().intern(), };
	
	HostResolveTask( final String url )
	{ 
		this.url = url;
	}

	/**
	 * Resolve the URL host name
	 */
	@Override
	public void run()
	{
		try
		{
			final String host = new URL(url).getHost();
			// The resolved address is used only in the debug log; the lookup itself is the work
			// done.
			final InetAddress address = InetAddress.getByName(host);
		
			if( AbstractRequest.log.isDebugEnabled() )
			{
				AbstractRequest.log.debug( lookupStrings[0] + host + lookupStrings[1] + address.getHostAddress() );
			}
		}
		catch (final MalformedURLException exception)
		{
			AbstractRequest.log.error(url, exception);
			
			AbstractRequest.setServerUrl(null);
		}
		catch (final UnknownHostException exception)
		{			
			AbstractRequest.log.warn(url, exception);
		}
	}
}
