package com.calretia.pass.pepsi;

import android.app.Application;

import com.craftar.CraftARSDK;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calretia.pass.services.receivers.PushConfiguration;
import com.calretia.pass.utils.DevUtils;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * The application. Sets up the database, image loading, the SDKs and both analytics trackers
 * before any screen starts, and serves as the app-wide Context through getInstance().
 */
public class PepsiApp extends Application {

    private static PepsiApp sInstance;

    public static Tracker tracker;
    public static EventTracker kTracker;

    public static PepsiApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        // The database comes first: the push set-up below already reads the stored user.
        FlowManager.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FacebookSdk.setFacebookDomain(System.getProperty("facebook.domain", FacebookSdk.getFacebookDomain()));
        FacebookSdk.sdkInitialize(getApplicationContext());

        tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_GA_TRACKING_ID");
        kTracker = new EventTracker();

        PushConfiguration.initializeUrbanAirship(this);

        // The scan screen can be reached without the online sync, which also initialises it.
        CraftARSDK.Instance().init(getApplicationContext());
    }

    /**
     * Compares the app's version name with minVersion part by part, numerically, so "1.5.3"
     * satisfies "1.5" and "1.4.10" but not "1.10". A missing minVersion is always satisfied;
     * missing or non-numeric parts count as 0.
     */
    public boolean featureAvailableForVersion(String minVersion) {
        if (minVersion == null || minVersion.trim().isEmpty()) {
            return true;
        }
        String[] app = DevUtils.versionName(this).split("\\.");
        String[] min = minVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(app.length, min.length); i++) {
            int a = versionPart(app, i);
            int m = versionPart(min, i);
            if (a != m) {
                return a > m;
            }
        }
        return true;
    }

    private static int versionPart(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
