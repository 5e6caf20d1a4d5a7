package com.fenbetia;

/** A Wi-Fi access point seen at a time. Natural order: newest first, then by address. */
public final class AccessPoint implements TimedItem, AccessPointComparator, Comparable<AccessPoint> {
    private final String address;
    private final Timestamp timestamp;

    AccessPoint(String address, Timestamp timestamp) {
        this.address = address;
        this.timestamp = timestamp;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String sortKey() {
        return address;
    }

    @Override
    public Timestamp getTimestamp() {
        return timestamp;
    }

    @Override
    public int compareTo(AccessPoint o) {
        final int c = o.timestamp.compareTo(timestamp);
        return c != 0 ? c : address.compareTo(o.address);
    }
}
