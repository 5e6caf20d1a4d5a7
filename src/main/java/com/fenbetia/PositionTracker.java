/*
 * A contract for tracking offsets over durations and timestamps: it computes and skips offsets and
 * matches a relative time against a previous (flag, offset) pair. It also reports to a
 * LocationSnapshot listener and can be reset, flushed or switched active.
 */
package com.fenbetia;

interface PositionTracker
{
    long findOffset(final long duration, final Timestamp timestamp);
    Pair<Boolean, Long> findMatch(final long currentRelTime,
        final Pair<Boolean, Long> lastOffsets, final Timestamp timestamp);
    void reset();
    void setListener(
        final LocationSnapshot locationListener);
    void onUpdate(final Timestamp timestamp);
    void setTargetEnabled(final Timestamp timestamp,
        final boolean timestampEnabledFlags);
    void setActive(final boolean timestampActiveFlag);
    boolean isReachable(final long duration);
    void flush();
    boolean isExpired(final long timestamp);
    long getOffset(final long duration);
    void skip(final long duration);
}
