/*
 * Unchecked exception that carries a detail message and, optionally, the throwable that caused it.
 */
package com.fenbetia;

public class LocationRuntimeException extends RuntimeException {
  public LocationRuntimeException(String detailMessage) {
    super(detailMessage);
  }

  public LocationRuntimeException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }
}
