package com.fenbetia;

/** A Wi-Fi access point, looked up in the position tables by its key. */
final class WifiRecord extends LocationRecord {
    WifiRecord(long key) {
        super(key);
    }
}
