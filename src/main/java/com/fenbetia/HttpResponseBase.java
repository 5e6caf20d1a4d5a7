package com.fenbetia;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** An HTTP response's status, body and body type; closing it closes the body. */
abstract class HttpResponseBase implements Closeable {
    protected int statusCode;
    protected String reasonPhrase;
    protected InputStream content;
    protected long contentLength;
    protected String contentType;

    @Override
    public void close() throws IOException {
        if (content != null) {
            content.close();
        }
    }
}
