package com.fenbetia;

/** A cell, looked up in the position tables by its key. */
final class CellKey extends LocationRecord {
    CellKey(long key) {
        super(key);
    }
}
