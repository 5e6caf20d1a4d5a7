// Stand-in for the Urban Airship push SDK: takeOff sets it up for the application, shared() hands it out.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.location.UALocationManager;
import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship sShared;

    private final Context mContext;
    private final UALocationManager mLocationManager = new UALocationManager();
    private final PushManager mPushManager;

    private UAirship(Application application) {
        mContext = application.getApplicationContext();
        mPushManager = new PushManager(mContext);
    }

    public static void takeOff(Application application) {
        sShared = new UAirship(application);
    }

    public static UAirship shared() {
        if (sShared == null) {
            throw new IllegalStateException("UAirship.takeOff must be called first");
        }
        return sShared;
    }

    public static Context getApplicationContext() {
        return shared().mContext;
    }

    public UALocationManager getLocationManager() {
        return mLocationManager;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }
}
