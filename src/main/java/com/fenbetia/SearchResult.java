package com.fenbetia;

/** What a table search found: the position, its quality fields, the table's bounds and the key's distance from the target. */
final class SearchResult {
    final LatLng key;
    final int[] offsets;
    final long[] values;
    final int extra;

    SearchResult(ScanSnapshot found, long[] bounds) {
        key = found.source;
        offsets = found.indices;
        values = bounds;
        extra = found.count;
    }
}
