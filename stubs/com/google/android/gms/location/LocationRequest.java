// Stand-in for the fused location request: the time between fixes and the priority.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** The platform's minimum time between fixes: the fastest interval, else the interval. */
    long mMinTime;
    int mPriority;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        if (mMinTime == 0) {
            mMinTime = millis;
        }
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mMinTime = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }
}
