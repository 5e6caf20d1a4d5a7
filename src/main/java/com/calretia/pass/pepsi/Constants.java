package com.calretia.pass.pepsi;

import android.graphics.Color;

/**
 * App-wide constants. Enum names are sent to and matched against server values, so they must not
 * be renamed.
 */
public class Constants {

    /**
     * Tint of the navigation bar icons.
     */
    public static final int NAV_BAR_ICON_TINT = Color.WHITE;

    /**
     * Token of the on-device image recognition collection synced at start-up.
     */
    public static final String AR_COLLECTION_TOKEN = "scannables";

    /**
     * Sent as the locale query value of the catalog endpoints.
     */
    public enum LocaleType {
        en_US, es_US
    }

    /**
     * Matched, ignoring case, against a feed status's times_of_day.
     */
    public enum TimeOfDay {
        EMPTY, EARLY_MORNING, NOON, EVENING, NIGHT, LATE_NIGHT
    }

    /**
     * Matched, ignoring case, against a feed status's days_of_week.
     */
    public enum DayOfWeek {
        MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
    }

    /**
     * Stored as a feed item's type.
     */
    public enum FeedType {
        HANGOUT
    }
}
