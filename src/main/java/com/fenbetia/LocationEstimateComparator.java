package com.fenbetia;

import java.util.Comparator;

/** Orders location estimates by time, then as {@link ReadingComparator} does. */
final class LocationEstimateComparator implements Comparator<LocationEstimate> {
    private static final Comparator<LocationEstimate> READINGS = new ReadingComparator();

    /** {@code outer}: the snapshot it serves, not needed. */
    LocationEstimateComparator(LocationSnapshot outer) {
    }

    @Override
    public int compare(LocationEstimate a, LocationEstimate b) {
        final int c = TimedItem.COMPARATOR.compare(a, b);
        return c != 0 ? c : READINGS.compare(a, b);
    }
}
