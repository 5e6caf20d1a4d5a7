/*
 * Copies the status code, reason phrase, content stream, length and content type from an Apache
 * HTTP response into the base-class fields when built. Closing runs the base close and then
 * consumes the entity.
 */
package com.fenbetia;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

final class HttpResponseData extends HttpResponseBase {
  HttpEntity entity;

  HttpResponseData(HttpResponse httpResponse) throws IOException {
    statusCode = httpResponse.getStatusLine().getStatusCode();

    reasonPhrase = httpResponse.getStatusLine().getReasonPhrase();

    entity = httpResponse.getEntity();

    // A response without an entity leaves content, length and type unset here, and close later
    // skips the consume step.
    if (entity != null) {
      content = entity.getContent();

      contentLength = entity.getContentLength();

      if (entity.getContentType() != null) {
        contentType = entity.getContentType().getValue();
      }
    }
  }

  @Override
  public void close() throws IOException {
    super.close();

    if (entity != null) {
      // Runs after the base close and tells the entity its content is no longer needed, so its
      // resources can be released.
      entity.consumeContent();
    }
  }
}
