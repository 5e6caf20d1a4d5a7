package com.fenbetia;

/** A Wi-Fi look-up result with the two values derived from its quality fields. */
final class WifiResult extends LocationResult {
    final int zKey;
    final double z;

    WifiResult(WifiRecord wifi, LatLng position, int zKey, double z) {
        super(wifi, position);
        this.zKey = zKey;
        this.z = z;
    }
}
