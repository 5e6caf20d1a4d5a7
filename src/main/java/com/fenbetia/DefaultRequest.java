package com.fenbetia;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The request used when no factory is set: plain {@link HttpURLConnection}s; a payload is POSTed. */
final class DefaultRequest extends AbstractRequest {
    private static volatile String agent;

    /** The client string, sent as User-Agent. */
    static void applyCurrentUrl(String currentUrl) {
        agent = currentUrl;
    }

    static void recordEvent(String interval, int id) {
        if (log.isDebugEnabled()) {
            log.debug(interval + ' ' + id);
        }
    }

    static void writeEvent(String interval, int id, String metric, String value) {
        if (log.isDebugEnabled()) {
            log.debug(interval + ' ' + id + ' ' + metric + ' ' + value);
        }
    }

    @Override
    protected AbstractRequest clone() {
        return new DefaultRequest();
    }

    @Override
    protected HttpResult openConnection(String fileName) throws IOException {
        return open(fileName, null);
    }

    @Override
    protected HttpResult openConnectionPath(String serverUrl, String payload) throws IOException {
        return open(serverUrl, payload);
    }

    /** Posts to the server URL as given (AbstractRequest.postPayload appends no path). */
    @Override
    protected HttpResult openPostConnection(String serverUrl, String fileName, String payload) throws IOException {
        return open(serverUrl, payload);
    }

    private static HttpResult open(String url, String payload) throws IOException {
        final HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (agent != null) {
            c.setRequestProperty("User-Agent", agent);
        }
        if (payload != null) {
            c.setDoOutput(true);
            final OutputStream out = c.getOutputStream();
            out.write(ListUtil.toBytes(payload));
            out.close();
        }
        return new HttpResult(url, c.getInputStream(), c.getContentType());
    }
}
