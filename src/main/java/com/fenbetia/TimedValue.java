/*
 * Immutable record of a timestamp, a count and an elapsed duration, set once at construction.
 */
package com.fenbetia;

class TimedValue
{
    TimedValue(long timestamp, int count, long elapsed)
    {
        this.timestamp = timestamp;
        this.count = count;
        this.elapsed = elapsed;
    }

    final long timestamp;
    final int count;
    final long elapsed;
}
