// Stand-in for Play services' connection result; the stand-in services are always there.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
