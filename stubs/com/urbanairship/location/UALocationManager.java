// Stand-in for Urban Airship's location manager: keeps whether location updates are enabled.
package com.urbanairship.location;

public class UALocationManager {
    private boolean mLocationUpdatesEnabled;

    public void setLocationUpdatesEnabled(boolean enabled) {
        mLocationUpdatesEnabled = enabled;
    }
}
