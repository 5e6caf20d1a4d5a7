package com.fenbetia;

import java.util.Collection;

/** Follows the states of the location providers. */
public interface StateTracker {
    /** Takes in provider events (null: forget all); true if a tracked state changed. */
    boolean updateStates(Collection<ProviderEvent> events);
}
