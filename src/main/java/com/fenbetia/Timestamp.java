package com.fenbetia;

/** A point in wall-clock time, to the millisecond. */
public final class Timestamp implements Comparable<Timestamp> {
    private final long millis;

    private Timestamp(long millis) {
        this.millis = millis;
    }

    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    /** The time {@code millis} ms before {@code t}. */
    public static Timestamp of(long millis, Timestamp t) {
        return new Timestamp(t.millis - millis);
    }

    /** Milliseconds from {@code t} to this time. */
    public long millisSince(Timestamp t) {
        return millis - t.millis;
    }

    /** Milliseconds between the two times, either way round. */
    public long millisBetween(Timestamp t) {
        return Math.abs(millis - t.millis);
    }

    /** Milliseconds from this time to {@code now}: how long ago it was. */
    public long elapsedSince(Timestamp now) {
        return now.millis - millis;
    }

    @Override
    public int compareTo(Timestamp t) {
        return Long.compare(millis, t.millis);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Timestamp && ((Timestamp) o).millis == millis;
    }

    @Override
    public int hashCode() {
        return (int) (millis ^ millis >>> 32);
    }
}
