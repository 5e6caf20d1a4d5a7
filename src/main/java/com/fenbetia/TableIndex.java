package com.fenbetia;

/** The index of a table file: a 24-bit count, then that many sorted keys {@code width} bits wide. */
final class TableIndex {
    private final byte width;
    private final int count;
    private final long start;

    /** Reads the index at the reader's position and moves past it. */
    TableIndex(byte width, BitReader buf) {
        this.width = width;
        count = buf.readBits(24);
        start = buf.position();
        buf.skip(count * width);
    }

    /** The number of entries. */
    int getBits() {
        return count;
    }

    /** The number of the entry equal to {@code key}, or -1: a table stores its keys' upper bits as that number. */
    int find(int key, BitReader buf) {
        int lo = 0, hi = count - 1;
        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final int k = buf.window(start + (long) mid * width).readBits(width);
            if (k == key) {
                return mid;
            }
            if (k < key) {
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return -1;
    }
}
