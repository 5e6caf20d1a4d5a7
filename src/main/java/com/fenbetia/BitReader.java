package com.fenbetia;

import java.nio.ByteBuffer;

/**
 * Reads bit fields, most significant bit first, from a byte buffer. Positions are bit offsets from
 * the buffer's start; a negative one counts back from the limit, which ends the buffer or the window
 * set by {@link #seek(long, long)} and bounds {@link #remaining()}.
 */
final class BitReader {
    private final ByteBuffer data;
    private long pos;
    private long limit;

    private BitReader(ByteBuffer data, long pos, long limit) {
        this.data = data;
        this.limit = limit;
        at(pos);
    }

    /** A reader over {@code buf} from index 0 to its limit, at bit {@code start}. */
    static BitReader open(ByteBuffer buf, long start) {
        return new BitReader(buf, start, buf.limit() * 8L);
    }

    private BitReader at(long p) {
        pos = p < 0 ? limit + p : p;
        return this;
    }

    long position() {
        return pos;
    }

    int remaining() {
        return (int) (limit - pos);
    }

    /** Reads the one-bit flag telling whether another item follows. */
    boolean hasMore() {
        return readLong(1) != 0;
    }

    long readLong(int bits) {
        long v = 0;
        for (int i = 0; i < bits; i++, pos++) {
            v = v << 1 | (data.get((int) (pos >>> 3)) >> (7 - (int) (pos & 7)) & 1);
        }
        return v;
    }

    long readLong() {
        return readLong(64);
    }

    int readBits(int bits) {
        return (int) readLong(bits);
    }

    byte readByte(int bits) {
        return (byte) readLong(bits);
    }

    int readShort() {
        return readBits(16);
    }

    int readWord() {
        return readBits(32);
    }

    /** Reads the 8-bit key increment that starts each record. */
    long readDelta() {
        return readLong(8);
    }

    /** Reads a key of a row index, {@code bits} wide. */
    long peek(byte bits) {
        return readLong(bits);
    }

    /** Reads a two's-complement field {@code bits} wide. */
    int readSignedAt(int bits) {
        return (int) (readLong(bits) << (64 - bits) >> (64 - bits));
    }

    void skip(int bits) {
        pos += bits;
    }

    void align() {
        pos = (pos + 7) & ~7L;
    }

    BitReader seek(int p) {
        return at(p);
    }

    /** Moves to bit {@code start} and ends the window {@code length} bits further on. */
    void seek(long start, long length) {
        limit = at(start).pos + length;
    }

    /** Moves by {@code bits}, back when negative. */
    BitReader shift(long bits) {
        return at(pos + bits);
    }

    /** A second reader over the same bytes, at bit {@code p}. */
    BitReader window(long p) {
        return new BitReader(data, p, limit);
    }

    /** A second reader at this one's position. */
    BitReader rest() {
        return window(pos);
    }

    /** A second reader over bits {@code from} to {@code to}, at {@code from}. */
    BitReader sub(int from, int to) {
        return new BitReader(data, from, to);
    }

    /** Zigzag decoding: 0, 1, 2, 3, 4 ... stand for 0, -1, 1, -2, 2 ... */
    static int decodeSigned(int v) {
        return v >>> 1 ^ -(v & 1);
    }

    static int signedValue(int v) {
        return decodeSigned(v);
    }

    /** The 32 bits of {@code v} as an unsigned value. */
    static long toLong(int v) {
        return v & 0xFFFFFFFFL;
    }

    static int toInt(long v) {
        return (int) v;
    }
}
