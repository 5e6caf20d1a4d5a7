package com.calretia.pass.helpers;

import android.content.Intent;

import com.calretia.pass.R;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.services.local.NotificationCenter;
import com.calretia.pass.utils.DLog;
import com.calretia.pass.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Period;
import org.joda.time.PeriodType;

public class FacebookFriendsHelper {

    // --------------------------------
    // interfaces
    // --------------------------------

    public interface UpdateFriendsInterface {
        void onCompletion();

        void onFacebookError(String error);
    }

    // --------------------------------
    // public methods
    // --------------------------------

    public static void updateFriendsAndSendNotifications() {
        updateFriendsAndSendNotifications(null);
    }

    /**
     * The callback only ever receives onCompletion, including on a Facebook error; its
     * onFacebookError is not called from this class.
     */
    public static void updateFriendsAndSendNotifications(final UpdateFriendsInterface updateFriendsInterface) {
        // only update friends if the time window has expired.
        if (!isStale()) {
            if (updateFriendsInterface != null) {
                updateFriendsInterface.onCompletion();
            }
            return;
        }
        // since the time has expired let's reset the refresh interval
        PepsiSettings.setLastFacebookFriendsRefreshDate(PepsiApp.getInstance(), System.currentTimeMillis() / 1000);

        FacebookManager.getFBFriendsWithoutSaving(new FacebookManager.GetFBFriendsInterface() {
            @Override
            public void onCompletion(List<FacebookFriend> fbFriends) {
                // An empty result saves nothing and keeps the local friends as they are.
                if (fbFriends.size() > 0) {
                    // get current list of friends in local database
                    List<FacebookFriend> localFriends = FacebookManager.getDBFriends();

                    // Any exception here skips saveFriends, so the same friends are treated as new
                    // again on the next refresh.
                    try {
                        // determine if any friends of the loggedInUser are on Pepsi Pass but not in the local DB
                        List<String> localFriendsIds = new ArrayList<>();
                        for (int i = 0; i < localFriends.size(); i++) {
                            FacebookFriend dbFriend = localFriends.get(i);
                            localFriendsIds.add(dbFriend.getId());
                        }
                        for (int i = 0; i < fbFriends.size(); i++) {
                            FacebookFriend friend = fbFriends.get(i);
                            if (!localFriendsIds.contains(friend.getId())) {
                                // friend joined, set the proximity flag
                                PepsiSettings.setProximityMustUpdateFriends(PepsiApp.getInstance(), true);

                                String friendIdStr = friend.getId();
                                // Notification id from three digits of the friend id, skipping the
                                // last one: "1234567" gives "456", i.e. 456. An id shorter than
                                // four characters or with non-digits there throws and lands in the
                                // catch.
                                int intId = Integer.parseInt(friendIdStr.substring(friendIdStr.length() - 4, friendIdStr.length() - 1));

                                if (PepsiSettings.getNotifyFriendsJoin(PepsiApp.getInstance())) {
                                    // notify the user that a friend joined
                                    String notifPrompt = PepsiApp.getInstance().getResources().getString(R.string.NotificationsFriendJoinedBodyDefault);
                                    notifPrompt = notifPrompt.replace("{FRIEND}", friend.getName());
                                    Intent intentNotification = NotificationCenter.createIntent(PepsiApp.getInstance(), intId, notifPrompt, null, "friend_joined", null, null, null);
                                    PepsiApp.getInstance().startService(intentNotification);
                                }
                            }
                        }
                        // even if notifications are off, this should set the latest friends at the earliest possible moment
                        FacebookManager.saveFriends(fbFriends);
                    } catch (Exception e) {
                        DLog.d("PEPSI_PASS", "something went wrong process FB friends: " + e.getMessage());
                    }
                }
                if (updateFriendsInterface != null) {
                    updateFriendsInterface.onCompletion();
                }
            }

            @Override
            public void onFacebookError(String error) {
                if (updateFriendsInterface != null) {
                    updateFriendsInterface.onCompletion();
                }
            }
        });
    }

    // --------------------------------
    // private helpers
    // --------------------------------

    private static boolean isStale() {
        // Both dates are epoch seconds; Period takes milliseconds, earlier first.
        Period period = new Period(PepsiSettings.getLastFacebookFriendsRefreshDate(PepsiApp.getInstance()) * 1000L,
                TimeUtils.getCurrentDate() * 1000L, PeriodType.hours());
        return period.getHours() > 12; // refresh rate of 12 hours
    }

}
