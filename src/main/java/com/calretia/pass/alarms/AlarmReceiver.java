/*
 * Schedules exact wake-up alarms for stored action items that have both a countdown date and a
 * reminder message, plus a repeating Facebook friend search. When an item alarm fires, onReceive
 * turns its extras into a "flash_sale" notification started through NotificationCenter. The shared
 * instance keeps every PendingIntent it has handed to AlarmManager. That lets cancelAlarms revoke
 * them all before scheduleAlarms rebuilds the set.
 */
package com.calretia.pass.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.services.facebook.FacebookFriendService;
import com.calretia.pass.services.local.NotificationCenter;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    private static AlarmReceiver instance;
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    /**
     * Filled by scheduleAlarms and scheduleFacebookAlarms and emptied by cancelAlarms; it is
     * created only in getInstance.
     */
    private List<PendingIntent> pendingIntents;

    // SINGLETON PATTERN

    public static AlarmReceiver getInstance() {

        // Created lazily; the list is set up together with the instance.
        if (instance == null) {
            instance = new AlarmReceiver();
            instance.pendingIntents = new ArrayList<>();
        }

        return instance;
    }

    // BROADCAST RECEIVER

    @Override
    public void onReceive(Context context, Intent intent) {

        // If no "id" extra is present, a random non-negative int is used as the notification id.
        int id = intent.getIntExtra("id", (int) (Math.random() * Integer.MAX_VALUE));
        String text = intent.getStringExtra("text");
        String label = intent.getStringExtra("label");

        Intent intentNotification = NotificationCenter.createIntent(context, id, text, null, "flash_sale", label, null, null);
        context.startService(intentNotification);
    }

    // PUBLIC

    public void cancelAlarms(Context context) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        for (PendingIntent pendingIntent : pendingIntents) {

            alarmManager.cancel(pendingIntent);
        }

        // Cleared after cancelling so the list does not keep growing across repeated reschedules.
        pendingIntents.clear();
    }

    public void scheduleAlarms(Context context) {

        // Cancelling first stops alarms for items that no longer qualify in the database.
        cancelAlarms(context);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        List<ActionItem> actionItems = new Select()
                .from(ActionItem.class)
                .where(Condition.column("ctaCountdownDate").isNot(null))
                .and(Condition.column("countdownReminderMessage").isNot(null))
                .queryList();

        for (ActionItem actionItem : actionItems) {

            Intent intent = new Intent(context, AlarmReceiver.class);
            // The parsed id is both the notification id and the request code. Each item therefore
            // gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of an
            // item's existing one. A non-numeric id throws NumberFormatException.
            int id = Integer.parseInt(actionItem.getId());
            intent.putExtra("text", actionItem.getCountdownReminderMessage());
            intent.putExtra("id", id);
            intent.putExtra("label", actionItem.getTitle());

            PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntents.add(pi);
            // The countdown date is in seconds, so it is scaled to epoch milliseconds:
            // 1,500,000,000 becomes 1,500,000,000,000.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, actionItem.getCtaCountdownDate().longValue() * 1000L, pi);
        }

        scheduleFacebookAlarms(context);
    }

    public void scheduleFacebookAlarms(Context context) {

        // Both the app session and the Facebook session must be active.
        boolean isUserLoggedIn = UserManager.isActiveSession() && UserManager.isFacebookActiveSession();

        if (!isUserLoggedIn) {
            return;
        }

        Intent intent = new Intent(context, FacebookFriendService.class);
        intent.setAction(FacebookFriendService.ACTION_FIND_FRIENDS);

        // Fixed request code, so every call yields the same PendingIntent.
        PendingIntent pi = PendingIntent.getService(context, FacebookFriendService.REQUEST_CODE, intent, 0);
        pendingIntents.add(pi);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Dropping any earlier schedule for this PendingIntent before re-arming it. The first run
        // is due immediately, at the current time.
        alarmManager.cancel(pi);
        // Repeat the friend search every 12 hours
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), FacebookFriendService.FRIEND_CHECK_DELAY, pi);
    }
}
