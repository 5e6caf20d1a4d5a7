package com.fenbetia;

/** Where a record was found in the tables and, for a hybrid look-up, how far the found key lay from the one sought. */
class LocationResult {
    final LocationRecord record;
    final LatLng position;
    final int distance;

    LocationResult(LocationRecord record, LatLng position) {
        this(record, position, 0);
    }

    LocationResult(LocationRecord record, LatLng position, int distance) {
        this.record = record;
        this.position = position;
        this.distance = distance;
    }
}
