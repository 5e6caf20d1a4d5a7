package com.google.android.gms.common;

/** Stand-in for Play services' connection result; the stand-in services are always there. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
