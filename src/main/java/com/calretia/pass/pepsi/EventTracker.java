package com.calretia.pass.pepsi;

import android.util.Log;

/**
 * The app's second analytics channel: named events with optional data, written to the log.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    /**
     * eventData may be null, as every caller passes.
     */
    public void event(String eventName, String eventData) {
        Log.i(TAG, eventData == null ? eventName : eventName + " " + eventData);
    }
}
