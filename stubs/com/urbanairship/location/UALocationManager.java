package com.urbanairship.location;

/** Stand-in for Urban Airship's location manager: keeps whether location updates are enabled. */
public class UALocationManager {
    private boolean mLocationUpdatesEnabled;

    public void setLocationUpdatesEnabled(boolean enabled) {
        mLocationUpdatesEnabled = enabled;
    }
}
