package com.fenbetia;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractRequest {
    public         static          int                    trace   = 0         ;
    protected      static final    Logger                 log     = Logger.getLogger(AbstractRequest.class);
    // current factory
    private        static         AbstractRequest    factory = null      ;
    // server URL
    private        static         String                 serverUrl       = null      ;
    // current url
    private static volatile String currentUrl = null      ;

    // Each implementation returns a copy of itself,
    // which copyFactory() hands out to callers.

    @Override
    protected abstract AbstractRequest clone();

    private void logResponse(final HttpResult result) throws IOException {
        if (log.isDebugEnabled()) {
            log.debug(strings[16] + result.getUrl());
            InputStream  is = result.getStream();
            if (is != null) {
                String contentType = result.getContentType();
                log.debug(strings[17] + contentType);
                if (contentType.startsWith(strings[15])) {
                    byte[] buffer = new byte[1024];
                    byte[] data   = buffer;
                    
                    int dataSize;
                    
                    if (is.markSupported()) {
                        // if this is a mark-supporting stream, we don't need
                        // to do anything to it -- we can mark() and reset()
                        // it in place
                    } else {
                        // if this isn't a mark-supporting stream, we can't
                        // just mark the location in the stream and reset to
                        // it; otherwise, we won't be able to get the full
                        // response later.  we have to read the response
                        // into memory, then hand a new ByteArrayInputStream
                        // to the caller
                        dataSize = 0;
                        int readSize;
                        while (true) {
                            readSize = is.read(data, dataSize, data.length - dataSize);
                            if (readSize <= 0) {
                                break;
                            }
                            
                            dataSize += readSize;
                            
                            if (data.length == dataSize) {
                                byte[] newData = new byte[data.length * 2];
                                System.arraycopy(data, 0, newData, 0, data.length);
                                data = newData;
                            }
                        }
                        
                        is = result.is = new ByteArrayInputStream(data, 0, dataSize);
                    }
                    
                    is.mark(1024);
                    try
                    {
                        int size = is.read(data, 0, 1024);
                        log.debug(strings[14] + new String(data, 0, Math.max(size, 0)));
                    }
                    finally
                    {
                        is.reset();
                    }
                }
            }
        }
    }
    
    /**
     * Set the default implementation of {@link com.fenbetia.AbstractRequest}.
     * 
     * @param    factory               the implementation to copy; null restores the default.
     */
    public static void setFactory(AbstractRequest factory) {
        AbstractRequest.factory = factory;
    }
    
    public static void logEvent(final String label, final int intervalId, final String metricName, final String subject) {
        DefaultRequest.writeEvent(label, intervalId, metricName, subject);
    }
    
    public synchronized static void logEventWithLabel(final String intervalName, final int eventId,
            final String metricName, final String metricValue) {
        DefaultRequest.recordEvent(intervalName, eventId);
        if ((intervalName != null) && (metricName != null)) {
            DefaultRequest.writeEvent(intervalName, eventId, metricName, metricValue);
        }
    }
    
    /**
     * Returns a copy of the stored implementation,
     * or a new default request if none is set.
     * @return    a clone of the current implementation
     */
    public synchronized static AbstractRequest copyFactory() {
        return (factory == null) ? (new DefaultRequest()) : (factory.clone());
    }
    
    private static final String[] strings = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
    };
    
    static {
        setServerUrl(decodeString(prepareChars("")));
        setCurrentUrl(decodeString(prepareChars("")) + VersionInfo.getVersion() + "");
    }

    /**
     * Set the server URL. A changed URL starts a low-priority
     * background task for the new host.
     * 
     * @param serverUrl the server URL, or null to clear it
     */
    public synchronized static void setServerUrl(final String serverUrl) {
        if (serverUrl == null) {
            AbstractRequest.serverUrl = null;
        } else if (!serverUrl.equals(AbstractRequest.serverUrl)) {
            AbstractRequest.serverUrl = serverUrl;
            
            final HostResolveTask task = new HostResolveTask(serverUrl);
            final Thread thread = new Thread(task);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        } else {
            log.debug(strings[8]);
        }
    }

    public synchronized static String getServerUrl() {
        return serverUrl;
    }

    public static void setCurrentUrl(final String currentUrl) {
        if (log.isDebugEnabled()) {
            log.debug(strings[6] + currentUrl);
        }
        DefaultRequest.applyCurrentUrl(currentUrl);
        AbstractRequest.currentUrl = currentUrl;
    }

    public synchronized static boolean isSecure() {
        return (serverUrl != null) && serverUrl.startsWith(strings[9]);
    }

    
    /**
     * Convenience method to check if a server URL is set
     * @return
     */
    public synchronized static boolean hasServerUrl() {
        return (serverUrl != null) && (serverUrl.length() != 0);
    }

    // XOR key cycles with the character index
    private static String decodeString(final char[] t) {
        int tl = t.length;
        for (int k = 0; k < tl; k++) {
            int coded;
            if (k % 5 == 0) {
                coded = 40;
            } else if (k % 5 == 1) {
                coded = 126;
            } else if (k % 5 == 2) {
                coded = 1;
            } else if (k % 5 == 3) {
                coded = 0x74;
            } else {
                coded = 0x6f;
            }
            t[k] = (char) (t[k] ^ coded);
        }

        return new String(t).intern();
    }

    private static char[] prepareChars(final String s) {
        char[] tc = s.toCharArray();
        int tcl = tc.length;
        if (tcl < 2) {
            if (tcl == 0) {
                return tc;
            } else {
                tc[0] = (char)(tc[0] ^ 0x6f);
            }
        }

        return tc;
    }

    /**
     * Fetch the URL from a factory, return the result
     */
    public final HttpResult fetch(final String fileName) throws IOException {
        return fetchRelative(getServerUrl(), fileName);
    }

    public final HttpResult fetchPath(final String pathElement, final String queryString) throws IOException {
        final String serverUrl = getServerUrl();
        return fetchWithPayload(serverUrl, pathElement, queryString);
    }

    public final HttpResult fetchWithPayload(final String serverUrl, final String path, final String payload) throws IOException {
        final HttpResult result;
        final String fullPath =  serverUrl + path;
        if (log.isDebugEnabled()) {
            log.debug(strings[2] + currentUrl);
            log.debug(strings[0] + fullPath + strings[1] + (payload.length()) + "" + payload + "");
        }
        result = openConnectionPath(fullPath, payload);
        logResponse(result);
        return result;
    }

    /**
     * throws {@link UnsupportedOperationException}.
     */
    public void notSupported() {
        
        throw new UnsupportedOperationException(strings[7]);
    }

    /**
     * Internal method to open a connection which returns the {@link HttpResult}.
     * @param fileName the full URL
     * @return
     */
    protected abstract HttpResult openConnection(final String fileName) throws IOException;

    protected abstract HttpResult openConnectionPath(final String serverUrl, final String path) throws IOException;

    /**
     * Internal method to open a connection which returns the {@link HttpResult}.
     * @param serverUrl the server URL
     * @return
     * @throws IOException 
     */
    protected abstract HttpResult openPostConnection(final String serverUrl, final String fileName, final String payload) throws IOException;

    /**
     * Fetch the given file relative to the given server URL
     */
    public final HttpResult fetchRelative(final String serverUrl, final String fileName) throws IOException {
        final HttpResult result;
        final String fullPath =  serverUrl + fileName;
        if (log.isDebugEnabled()) {
            log.debug(strings[3] + currentUrl);
            log.debug(strings[4] + fullPath + "");
        }
        result = openConnection(fullPath);
        logResponse(result);
        return result;
    }

    /**
     * Post to the server URL as given, without appending a path
     */
    public final HttpResult postPayload(final String serverUrl, final String payload, final String fileName) throws IOException {
        final HttpResult result;
        if (log.isDebugEnabled()) {
            log.debug(strings[2] + currentUrl);
            log.debug(strings[5] + payload);
            log.debug(strings[0] + serverUrl + strings[1] + (fileName.length()) + "" + fileName + "");
        }
        result = openPostConnection(serverUrl, payload, fileName);
        logResponse(result);
        return result;
    }

    protected void reportProgress(final long totalPreloadSize, final long databasePreloadSize, final long packetPreloadSize) {
        long total = 0;
        if (totalPreloadSize > 0) {
            total += totalPreloadSize;
        }
        if (databasePreloadSize > 0) {
            total += databasePreloadSize;
        }
        int progresss = Math.round(total * 1000f / (float) packetPreloadSize);
        log.debug(strings[13] + packetPreloadSize + strings[12] + totalPreloadSize + "" + databasePreloadSize + "" + total + strings[11] + progresss + strings[10]);
        if (trace != 0) {
            Logger.eventCount++;
        }
    }
}
