/*
 * IOException that copies another IOException's message but does not record it as the cause.
 */
package com.fenbetia;

import java.io.IOException;

class WrappedIOException extends IOException {
  WrappedIOException(IOException cause) {
    super(cause.getMessage());
  }
}
