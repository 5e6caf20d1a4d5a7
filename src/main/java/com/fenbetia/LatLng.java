package com.fenbetia;

/** A position in degrees. */
final class LatLng {
    final double latitude, longitude;

    LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
