package com.fenbetia;

class TimedValue
{
    TimedValue(long timestamp, int power, long scanTimestamp)
    {
        this.timestamp = timestamp;
        this.power = power;
        this.scanTimestamp = scanTimestamp;
    }

    final long timestamp;
    final int power;
    final long scanTimestamp;
}
