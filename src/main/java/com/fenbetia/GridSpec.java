package com.fenbetia;

/**
 * Layout of one position table, read by TablePositionDecoder from a table header. PositionSearch walks
 * the table by it: a row index at bit {@code startX}, {@code startY} bits long, of {@code rowCount} keys,
 * then records of an 8-bit key increment and a header holding latitude and longitude offsets
 * ({@code latBits}, {@code lngBits} wide, in units of {@code scale} degrees) and the quality fields.
 */
final class GridSpec {
    int latBase, lngBase, rowCount, startX, startY;
    byte latBits, lngBits;
    long[] bounds;
    byte[] bitWidths;
    double scale;

    /** Bits in a record's header. */
    int headerSize() {
        int n = latBits + lngBits;
        for (byte w : bitWidths) {
            n += w;
        }
        return n;
    }
}
