package com.fenbetia;

/**
 * Layout of one position table. TablePositionDecoder fills the first group from a table header;
 * PositionSearch walks a table by the second: a row index at bit {@code startX}, {@code startY} bits
 * long, of {@code rowCount} keys, then records of an 8-bit key increment and a header holding
 * latitude, longitude and the quality fields.
 */
final class GridSpec {
    int latBase, lonBase, depth, rowOffset, colOffset;
    byte latStep, lonStep;
    long[] bounds;
    byte[] symbols;
    double resolution;

    int startX, startY, rowCount, latBits, lngBits;
    long lngBase;
    double scale;
    byte[] bitWidths;

    /** Bits in a record's header. */
    int headerSize() {
        int n = latBits + lngBits;
        for (byte w : bitWidths) {
            n += w;
        }
        return n;
    }
}
