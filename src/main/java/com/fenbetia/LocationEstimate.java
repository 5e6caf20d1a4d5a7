package com.fenbetia;

/** An estimated position at a time, with the attributes estimates are ranked and matched by. */
public class LocationEstimate implements TimedItem {
    private final Timestamp timestamp;
    private final int quality;
    int priority, sourceId, lac, cellId, signal, index, primaryId, secondaryId;
    double rank, distance;
    float bearing;
    boolean cellBased, fixed, reliable;

    LocationEstimate(Timestamp timestamp, int quality) {
        this.timestamp = timestamp;
        this.quality = quality;
    }

    @Override
    public Timestamp getTimestamp() {
        return timestamp;
    }

    int getQuality() {
        return quality;
    }

    int getPriority() {
        return priority;
    }

    int getSourceId() {
        return sourceId;
    }

    int getLac() {
        return lac;
    }

    int getCellId() {
        return cellId;
    }

    int getSignal() {
        return signal;
    }

    int getIndex() {
        return index;
    }

    int getPrimaryId() {
        return primaryId;
    }

    int getSecondaryId() {
        return secondaryId;
    }

    double getRank() {
        return rank;
    }

    double getDistance() {
        return distance;
    }

    float getBearing() {
        return bearing;
    }

    boolean isCellBased() {
        return cellBased;
    }

    boolean isFixed() {
        return fixed;
    }

    boolean isReliable() {
        return reliable;
    }
}
