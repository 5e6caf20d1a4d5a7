/*
 * Holds a start and end time. Only the start time decides which window lies nearer a scan time.
 */
package com.fenbetia;

class TimeWindow
{
    TimeWindow(long startTime, long endTime)
    {
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    boolean isCloserTo(TimeWindow time, long scanTime)
    {
        return Math.abs(this.startTime - scanTime) < Math.abs(time.startTime - scanTime);
    }

    final long startTime;
    final long endTime;
}
