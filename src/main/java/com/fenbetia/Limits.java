package com.fenbetia;

/** How far behind the newest one (ms) a snapshot keeps access points and cells. */
final class Limits {
    private Limits() {
    }

    static long getMaxAccessPointAge() {
        return 30000L;
    }

    static long getMaxCellAge() {
        return 60000L;
    }
}
