package com.calretia.pass.managers;

import android.app.Activity;

import com.adobe.mobile.AudienceManager;
import com.adobe.mobile.Config;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.data.models.User;
import com.calretia.pass.geofence.SHGeofenceVenue;

import java.util.HashMap;
import java.util.Map;

/**
 * Manager class that will be used to send analytics data via Adobe. This class wraps the Adobe
 * functions for convenience and ease of use. If adding new analytics functionality, please
 * create a new method in this class that has a specific event name and use it in
 * the client source.
 *
 */
public class AnalyticsManager {

    /**
     * Variable used to access the singleton instance of the manager.
     */
    private static AnalyticsManager mInstance;

    /**
     * Adobe Audience Manager data provider id.
     */
    private static final String MARKETING_ID = "DPID_PLACEHOLDER";

    /**
     * Root constructor. Prevents instantiation from any other class besides this one.
     */
    private AnalyticsManager() {
        super();
    }

    /**
     * Thread-safe implementation of getting the singleton instance of the manager.
     */
    public static AnalyticsManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops a second
        // thread that also passed the outer check from creating another instance.
        if (mInstance == null) {
            synchronized (AnalyticsManager.class) {
                if (mInstance == null) {
                    mInstance = new AnalyticsManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Creates and sends a 'register' event to Adobe analytics manager. This event lets analytics
     * tools know that the account has been set up.
     *
     * @param user The user to send the 'register' event for.
     */
    public void register(User user) {
        // The user id is set as the DPUUID before the signal is sent, so the event is tied to this
        // account.
        AudienceManager.setDpidAndDpuuid(MARKETING_ID, String.valueOf(user.getId()));
        Map<String, Object> data = new HashMap<>();
        data.put("event", "register");
        trackAdobeSignal(data);
    }

    /**
     * Creates and sends a 'signin' event to Adobe analytics manager. This event lets analytics
     * tools know that an account is being logged into.
     *
     * @param user The user that is being signed in.
     */
    public void signIn(User user) {
        // Same pairing as in register: the user id is set before the signin signal goes out.
        AudienceManager.setDpidAndDpuuid(MARKETING_ID, String.valueOf(user.getId()));
        Map<String, Object> data = new HashMap<>();
        data.put("event", "signin");
        trackAdobeSignal(data);
    }

    /**
     * Creates and sends a 'redemption' event to Adobe analytics manager. This will track reward
     * redemptions.
     *
     * @param reward The reward being redeemed.
     */
    public void redeem(Reward reward) {
        Map<String, Object> data = new HashMap<>();
        data.put("event", "redemption");
        // Only the reward id is sent. The reward must not be null.
        data.put("reward", reward.getId());
        trackAdobeSignal(data);
    }

    /**
     * Creates and sends a 'hangout' event to Adobe analytics manager. This will track the use of
     * hangout sessions.
     */
    public void hangout() {
        Map<String, Object> data = new HashMap<>();
        data.put("event", "hangout");
        trackAdobeSignal(data);
    }

    /**
     * Creates and sends a 'geofence' event to Adobe analytics manager, carrying the campaign
     * of the venue.
     *
     * @param venue The venue that triggered the geofence.
     */
    public void geofence(SHGeofenceVenue venue) {
        Map<String, Object> data = new HashMap<>();
        data.put("event", "geofence");
        // The venue must not be null. Its campaign is sent as the venue value.
        data.put("venue", venue.getCampaign());
        trackAdobeSignal(data);
    }

    /**
     * Internal helper method for signaling events to Adobe.
     *
     * @param data The hash map of data surrounding the event.
     */
    private void trackAdobeSignal(Map<String, Object> data) {
        // No callback is passed, so the outcome of the signal is never observed.
        AudienceManager.signalWithData(data, null);
    }


    /**
     * Helper method for tracking the app launch.
     */
    public void onLaunch(Activity context) {
        trackAdobeLaunch(context);
    }

    /**
     * Helper method for tracking the actual app launch.
     *
     * @param context The activity context.
     */
    private void trackAdobeLaunch(Activity context) {

        Map<String, Object> data = new HashMap<>();
        data.put("app", "android");

        // The SDK gets the application context so it keeps no reference to the Activity. It is set
        // before lifecycle data is collected.
        Config.setContext(context.getApplicationContext());

        // The "app" entry is sent along with the lifecycle data for this launch.
        Config.collectLifecycleData(context, data);

    }
}
