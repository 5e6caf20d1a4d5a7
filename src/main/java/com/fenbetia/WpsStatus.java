package com.fenbetia;

/** Outcome of a request to the location service. */
public enum WpsStatus {
    WPS_OK, WPS_ERROR_NOT_TUNED, WPS_ERROR_SERVER_UNAVAILABLE
}
