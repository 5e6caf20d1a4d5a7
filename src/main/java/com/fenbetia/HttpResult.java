package com.fenbetia;

import java.io.InputStream;

/** An HTTP response: the URL asked for, the body stream and its content type. */
public final class HttpResult {
    private final String url;
    private final String contentType;
    InputStream is;

    HttpResult(String url, InputStream is, String contentType) {
        this.url = url;
        this.is = is;
        this.contentType = contentType;
    }

    public String getUrl() {
        return url;
    }

    public InputStream getStream() {
        return is;
    }

    public String getContentType() {
        return contentType;
    }
}
