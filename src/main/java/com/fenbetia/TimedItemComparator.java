package com.fenbetia;

import java.util.Comparator;

/** Orders timed items oldest first. */
final class TimedItemComparator implements Comparator<TimedItem> {
    @Override
    public int compare(TimedItem a, TimedItem b) {
        return a.getTimestamp().compareTo(b.getTimestamp());
    }
}
