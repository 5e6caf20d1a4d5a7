package com.calretia.pass.pepsi;

import android.content.Context;
import android.content.SharedPreferences;

import com.calretia.pass.services.receivers.PushConfiguration;

/**
 * Handler for persistent / shared app settings like GPS tracking, Poller etc.
 */
public class PepsiSettings {
    /**
     * Location use preferences, stored by their string value.
     */
    public enum LocationUsePreference {
        /**
         * The string in parentheses is the persisted form, not the constant name. Changing it
         * makes preferences saved earlier read back as null.
         */
        USE_LOCATION_ALWAYS("always"), USE_LOCATION_IN_APP("in_app"), USE_LOCATION_NEVER("never");

        String value;

        LocationUsePreference(String value) {
            this.value = value;
        }

        /**
         * Exact, case-sensitive match on the stored string, so "Always" or a null argument returns
         * null.
         */
        public static LocationUsePreference fromValue(String value) {
            for (LocationUsePreference pref : LocationUsePreference.values()) {
                if (pref.value.equals(value)) {
                    return pref;
                }
            }
            return null;
        }
    }

    private PepsiSettings() {}

    public static void clearSettings(Context ctx) {
        // Removes every key in this file, so every getter falls back to its default. Close
        // friends, the camera tutorial flag and the three notification toggles read true again,
        // the rate-app flag reads false, and timestamps and counters read 0.
        getSharedPreferences(ctx).edit().clear().commit();
    }

    private static SharedPreferences getSharedPreferences(Context ctx) {
        // All settings share this one private preferences file. Changing the name means reading
        // from a new, empty file.
        return ctx.getSharedPreferences("PEPSI_PASS_SETTINGS", Context.MODE_PRIVATE);
    }

    /**
     * Returns true if Urban Airship has been configured for this app
     */
    public static Boolean isConfiguredUrbanAirship(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(Settings.FIRST_TIME_URBAN_AIRSHIP.name(), false);
    }

    public static void setConfiguredUrbanAirship(Context ctx, Boolean value) {
        // commit() writes synchronously on the calling thread, and its result is ignored. Boolean
        // arguments are unboxed for putBoolean, so a null value throws before anything is written.
        // The same holds for every Boolean setter below.
        getSharedPreferences(ctx).edit().putBoolean(Settings.FIRST_TIME_URBAN_AIRSHIP.name(), value).commit();
    }

    /**
     * Returns the setting for close friend notifications
     */
    public static Boolean getCloseFriendsOn(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(Settings.CLOSE_FRIENDS.name(), true);
    }

    public static void setCloseFriendsOn(Context ctx, Boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(Settings.CLOSE_FRIENDS.name(), value).commit();
    }

    /**
     * Returns true if the camera tutorial has never been seen
     */
    public static Boolean getFirstTimeCameraTutorial(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(Settings.FIRST_TIME_CAMERA_TUTORIAL.name(), true);
    }

    public static void setFirstTimeCameraTutorial(Context ctx, Boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(Settings.FIRST_TIME_CAMERA_TUTORIAL.name(), value).commit();
    }

    /**
     * Turns On / Off receiving notifications about new rewards available
     */
    public static void setNotifyNewRewards(Context ctx, Boolean value) {
        // The preference is committed before either push call runs, so the new value stays stored
        // even if a push call throws. Turning this off also disables push notifications as a
        // whole, not only the "marketing" tag.
        getSharedPreferences(ctx).edit().putBoolean(Settings.NOTIFY_NEW_REWARDS.name(), value).commit();
        // Register UA tag
        PushConfiguration.updateUATag("marketing", value);
        PushConfiguration.setPushNotificationEnabled(value);
    }

    public static boolean getNotifyNewRewards(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(Settings.NOTIFY_NEW_REWARDS.name(), true);
    }

    /**
     * Turns On / Off receiving notifications about friends joining (Bubble pops)
     */
    public static void setNotifyFriendsJoin(Context ctx, Boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(Settings.NOTIFY_FRIENDS_JOIN.name(), value).commit();

        // Register UA tag
        PushConfiguration.updateUATag("friend-joined", value);
    }

    public static boolean getNotifyFriendsJoin(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(Settings.NOTIFY_FRIENDS_JOIN.name(), true);
    }

    /**
     * Turns On / Off receiving notifications about points earned
     */
    public static void setNotifyEarnPoints(Context ctx, Boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(Settings.NOTIFY_EARN_POINTS.name(), value).commit();

        PushConfiguration.updateUATag("earned-points", value);
    }

    public static boolean getNotifyEarnPoints(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(Settings.NOTIFY_EARN_POINTS.name(), true);
    }

    public static void setNotifyRateApp(Context ctx, Boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(Settings.NOTIFY_RATE_APP.name(), value).commit();
    }

    public static boolean getNotifyRateApp(Context ctx) {
        // Unlike the other notification settings, this one defaults to false.
        return getSharedPreferences(ctx).getBoolean(Settings.NOTIFY_RATE_APP.name(), false);
    }

    /**
     * Saves whether the location poller is started
     */
    public static void setIsLocationPollerStarted(Context ctx, Boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(Settings.LOCATION_POLLER_SET.name(), value).commit();
    }

    public static boolean getIsLocationPollerStarted(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(Settings.LOCATION_POLLER_SET.name(), false);
    }

    @Deprecated
    /**
     * Save the currently active hangout ID
     */
    public static void setActiveHangoutId(Context ctx, long value) {
        getSharedPreferences(ctx).edit().putLong(Settings.ACTIVE_HANGOUT_ID.name(), value).commit();
    }

    @Deprecated
    /**
     * Returns the ID of the currently active hangout
     */
    public static long getActiveHangoutId(Context ctx) {
        // Returns 0 when no ID has been stored.
        return getSharedPreferences(ctx).getLong(Settings.ACTIVE_HANGOUT_ID.name(), 0L);
    }

    /**
     * Saves the time of the last bubble pop
     */
    public static void setLastBubblePop(Context ctx, long value) {
        getSharedPreferences(ctx).edit().putLong(Settings.LAST_BUBBLE_POP.name(), value).commit();
    }

    /**
     * Gets the time of the last bubble pop
     */
    public static long getLastBubblePop(Context ctx) {
        // 0 means no bubble pop has been recorded.
        return getSharedPreferences(ctx).getLong(Settings.LAST_BUBBLE_POP.name(), 0L);
    }

    /**
     * Save the time when the first time actions have been shown
     */
    public static void setFirstTimeActionsShown(Context ctx, long value) {
        getSharedPreferences(ctx).edit().putLong(Settings.FIRST_TIME_ACTIONS_SHOWN.name(), value).commit();
    }

    /**
     * Get the time when the first time actions have been shown
     */
    public static long getFirstTimeActionsShown(Context ctx) {
        // 0 means the actions have never been shown.
        return getSharedPreferences(ctx).getLong(Settings.FIRST_TIME_ACTIONS_SHOWN.name(), 0L);
    }

    /**
     * Save registration to push notifications
     */
    public static void setIsRegisteredForPush(Context ctx, Boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(Settings.REGISTERED_FOR_PUSH.name(), value).commit();
    }

    /**
     * Returns if the app is registered for push notifications
     */
    public static boolean getIsRegisteredForPush(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(Settings.REGISTERED_FOR_PUSH.name(), false);
    }

    /**
     * Save if proximity tracking has been started
     */
    public static void setIsProximityTrackingStarted(Context ctx, Boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(Settings.PROXIMITY_TRACKING_STARTED.name(), value).commit();
    }

    /**
     * Returns if the proximity tracking has been started
     */
    public static boolean getIsProximityTrackingStarted(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(Settings.PROXIMITY_TRACKING_STARTED.name(), false);
    }

    /**
     * Save the last Facebook Friends refresh date
     */
    public static void setLastFacebookFriendsRefreshDate(Context ctx, long value) {
        getSharedPreferences(ctx).edit().putLong(Settings.LAST_FACEBOOK_REFRESH_DATE.name(), value).commit();
    }

    /**
     * Get the last Facebook Friends refresh date
     */
    public static long getLastFacebookFriendsRefreshDate(Context ctx) {
        return getSharedPreferences(ctx).getLong(Settings.LAST_FACEBOOK_REFRESH_DATE.name(), 0L);
    }

    /**
     * Resets the Facebook friends refresh date to 0
     */
    public static void invalidateFacebookFriendsRefreshDate(Context ctx) {
        // Writing 0 makes the date indistinguishable from one that was never saved.
        getSharedPreferences(ctx).edit().putLong(Settings.LAST_FACEBOOK_REFRESH_DATE.name(), 0L).commit();
    }

    /**
     * Save the time of last processed activity record
     */
    public static void setLastProcessedActivityRecordDate(Context ctx, long value) {
        getSharedPreferences(ctx).edit().putLong(Settings.LAST_PROCESSED_ACTIVITY_RECORD.name(), value).commit();
    }

    public static long getLastProcessedActivityRecordDate(Context ctx) {
        return getSharedPreferences(ctx).getLong(Settings.LAST_PROCESSED_ACTIVITY_RECORD.name(), 0L);
    }

    /**
     * Save the last score number
     */
    public static void setLastScoreNumber(Context ctx, int value) {
        getSharedPreferences(ctx).edit().putInt(Settings.LAST_SCORE_NUMBER.name(), value).commit();
    }

    public static int getLastScoreNumber(Context ctx) {
        return getSharedPreferences(ctx).getInt(Settings.LAST_SCORE_NUMBER.name(), 0);
    }

    /**
     * Flags whether or not a user must re-detect their proximity friends.
     */
    public static void setProximityMustUpdateFriends(Context ctx, boolean value) {
        getSharedPreferences(ctx).edit().putBoolean(Settings.PROXIMITY_MUST_UPDATE_FRIENDS.name(), value).commit();
    }

    public static boolean getProximityMustUpdateFriends(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(Settings.PROXIMITY_MUST_UPDATE_FRIENDS.name(), false);
    }

    public static LocationUsePreference getLocationUsePreference(Context ctx) {
        String pref =  getSharedPreferences(ctx).getString(Settings.LOCATION_USE_PREFERENCE.name(), null);
        // Returns null both when nothing was ever stored and when the stored string matches no
        // constant.
        return pref != null ? LocationUsePreference.fromValue(pref) : null;
    }

    public static void setLocationUsePreference(Context ctx, LocationUsePreference value) {
        // value must not be null. Its string form ("always", "in_app" or "never") is what gets
        // stored.
        getSharedPreferences(ctx).edit().putString(Settings.LOCATION_USE_PREFERENCE.name(), value.value).commit();
    }

    /**
     * Contains all possible settings
     *
     */
    enum Settings {
        /**
         * Each constant's name() is its storage key. Renaming a constant orphans the value saved
         * under the old name, while reordering constants does not affect stored data.
         */
        FIRST_TIME_URBAN_AIRSHIP,
        FIRST_TIME_ACTIONS_SHOWN,
        FIRST_TIME_CAMERA_TUTORIAL,
        CLOSE_FRIENDS,
        NOTIFY_NEW_REWARDS,
        NOTIFY_FRIENDS_JOIN,
        NOTIFY_EARN_POINTS,
        NOTIFY_RATE_APP,
        LOCATION_POLLER_SET,
        ACTIVE_HANGOUT,
        HANGOUT_REQUEST_PENDING,
        ACTIVE_HANGOUT_ID,
        LAST_BUBBLE_POP,
        REGISTERED_FOR_PUSH,
        PROXIMITY_TRACKING_STARTED,
        LAST_FACEBOOK_REFRESH_DATE,
        LAST_PROCESSED_ACTIVITY_RECORD,
        LAST_SCORE_NUMBER,
        PROXIMITY_MUST_UPDATE_FRIENDS,
        LOCATION_USE_PREFERENCE
    }
}
