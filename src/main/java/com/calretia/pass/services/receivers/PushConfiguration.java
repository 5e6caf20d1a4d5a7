/*
 * Starts Urban Airship and manages its push tags and the user-notification switch.
 * initializeUrbanAirship must run first, since the other methods go through UAirship.shared(). It
 * applies the saved rewards-notification preference. While a session exists, and only once thanks
 * to a stored flag, it also subscribes all three tags.
 */
package com.calretia.pass.services.receivers;

import android.app.Application;

import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiSettings;
import com.urbanairship.UAirship;

import java.util.Set;

public class PushConfiguration {
  public static final String TAG_EARNED_POINTS = "earned-points";
  public static final String TAG_FRIEND_JOINED = "friend-joined";
  public static final String TAG_MARKETING = "marketing";

  public static void initializeUrbanAirship(Application app) {
    UAirship.takeOff(app);
    UAirship.shared().getLocationManager().setLocationUpdatesEnabled(true);
    setPushNotificationEnabled(PepsiSettings.getNotifyNewRewards(app));
    if (UserManager.hasSession() && !PepsiSettings.isConfiguredUrbanAirship(app)) {
      // Initial subscription to Urban Airship
      updateUATag(TAG_EARNED_POINTS, true);
      updateUATag(TAG_FRIEND_JOINED, true);
      updateUATag(TAG_MARKETING, true);
      PepsiSettings.setConfiguredUrbanAirship(app, true);
    }
  }

  public static void updateUATag(String tag, boolean register) {
    // The tag set is edited and written back whole with setTags. Adding a tag that is already
    // there, or removing one that is absent, leaves the set unchanged.
    Set<String> tagSet = UAirship.shared().getPushManager().getTags();
    if (register) {
      if (!tagSet.contains(tag))
        tagSet.add(tag);
    } else {
      if (tagSet.contains(tag))
        tagSet.remove(tag);
    }
    UAirship.shared().getPushManager().setTags(tagSet);
  }

  public static void setPushNotificationEnabled(boolean enabled) {
    UAirship.shared().getPushManager().setUserNotificationsEnabled(enabled);
  }
}
