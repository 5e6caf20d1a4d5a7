package com.calretia.pass.entry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.calretia.pass.activities.NotificationShareIntentReceiver;
import com.calretia.pass.activities.SplashActivity;
import com.calretia.pass.alarms.AlarmReceiver;
import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.services.facebook.FacebookFriendService;
import com.calretia.pass.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** Points notification and its share action, countdown reminders, the 12-hour friend refresh and its friend-joined notification. */
public class NotificationTest extends EntryTestBase {

    @Test
    public void pointsNotificationOpensSplashAndShares() throws Exception {
        signUp();
        sync();
        final boolean[] posted = new boolean[1];
        new UserManager().postMyActivity(success -> posted[0] = success, "act_geofence");
        waitFor(() -> posted[0]);
        Notification n = notifications().get(0);
        assertEquals("You earned 30 points at the venue!", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("points_earned", tap.getStringExtra("GAAction"));

        assertEquals("Share", n.actions[0].title);
        Intent share = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildActivity(NotificationShareIntentReceiver.class, share).setup();
        waitFor(() -> shadowOf(PepsiApp.getInstance()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(PepsiApp.getInstance()).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I earned 30 points at the venue!", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("share_success", PepsiApp.tracker.hits.get(PepsiApp.tracker.hits.size() - 1).get("action"));
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) PepsiApp.getInstance().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void countdownAlarmPostsReminder() throws Exception {
        signIn("demo@example.com", "demo1234");
        ActionItem item = new ActionItem();
        item.setId("41");
        item.setTitle("Flash sale");
        item.setCtaCountdownDate(TimeUtils.getCurrentDate() + 3600);
        item.setCountdownReminderMessage("The flash sale ends soon!");
        item.save(false);
        AlarmReceiver.getInstance().scheduleAlarms(PepsiApp.getInstance());
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (a.getTriggerAtMs() == item.getCtaCountdownDate() * 1000) reminder = a;
        }
        reminder.operation.send();
        waitFor(() -> shadowOf(PepsiApp.getInstance()).peekNextStartedService() != null);
        List<Notification> posted = notifications();
        assertEquals("The flash sale ends soon!", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, posted.get(0).actions == null ? 0 : posted.get(0).actions.length);
    }

    @Test
    public void friendRefreshRunsOnlyAfterTwelveHoursAndAnnouncesNewFriends() throws Exception {
        signIn("demo@example.com", "demo1234");
        facebookSession("100001");
        AlarmReceiver.getInstance().scheduleFacebookAlarms(PepsiApp.getInstance());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(12 * 3600000L, alarm.getIntervalMs());
        Intent refresh = shadowOf(alarm.operation).getSavedIntent();
        long now = TimeUtils.getCurrentDate();
        for (long hours : new long[]{11, 13}) {
            PepsiSettings.setLastFacebookFriendsRefreshDate(PepsiApp.getInstance(), now - hours * 3600);
            Robolectric.buildIntentService(FacebookFriendService.class, refresh).create().handleIntent();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            long last = PepsiSettings.getLastFacebookFriendsRefreshDate(PepsiApp.getInstance());
            assertEquals(hours + " h", hours > 12, last >= now);
        }
        // Dana's three Graph friends are all new here: each is announced (under one notification id) and stored.
        waitFor(() -> FacebookManager.getDBFriends().size() == 3);
        assertEquals("Lee Later just joined. Hang out to earn points!", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
