package com.fenbetia;

/** Something looked up in the position tables by its key. */
class LocationRecord {
    private final long key;

    LocationRecord(long key) {
        this.key = key;
    }

    long getKey() {
        return key;
    }
}
