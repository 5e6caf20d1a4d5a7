package com.fenbetia;

/** A cell and Wi-Fi combination, looked up in the position tables by its key. */
final class HybridKey extends LocationRecord {
    HybridKey(long key) {
        super(key);
    }
}
