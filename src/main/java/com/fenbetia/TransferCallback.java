package com.fenbetia;

/** Receives the answer to a location transfer. */
public interface TransferCallback {
}
