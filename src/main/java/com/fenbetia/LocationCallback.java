package com.fenbetia;

/** Receives the answers to location requests. */
public interface LocationCallback {
}
