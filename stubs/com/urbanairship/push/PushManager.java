// Stand-in for the Urban Airship push manager. The channel id is made once (a random UUID) and kept, with the tags
// and the user-notifications flag, in SharedPreferences; each start announces it as the CHANNEL_UPDATED broadcast.
// deliverPush is the stand-in's delivery path: it hands a push to the app's receiver as the RECEIVED broadcast and,
// with user notifications on, first posts a notification whose tap or dismissal sends OPENED or DISMISSED.
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_PUSH = "push";
    static final String EXTRA_NOTIFICATION_ID = "notification_id";
    private static final String NOTIFICATION_CHANNEL = "push";

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private int mLastNotificationId;

    public PushManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
        if (getChannelId() == null) {
            mPrefs.edit().putString("channel_id", UUID.randomUUID().toString()).apply();
        }
        broadcast(new Intent(ACTION_CHANNEL_UPDATED).putExtra(EXTRA_CHANNEL_ID, getChannelId()));
    }

    public String getChannelId() {
        return mPrefs.getString("channel_id", null);
    }

    public Set<String> getTags() {
        return new HashSet<>(mPrefs.getStringSet("tags", Collections.<String>emptySet()));
    }

    public void setTags(Set<String> tags) {
        mPrefs.edit().putStringSet("tags", new HashSet<>(tags)).apply();
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        mPrefs.edit().putBoolean("user_notifications", enabled).apply();
    }

    public void deliverPush(Bundle push) {
        Intent received = new Intent(ACTION_PUSH_RECEIVED).putExtra(EXTRA_PUSH, push);
        if (mPrefs.getBoolean("user_notifications", false)) {
            int id = ++mLastNotificationId;
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(mContext);
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
                builder.setChannelId(NOTIFICATION_CHANNEL);
            }
            manager.notify(id, builder
                    .setSmallIcon(mContext.getApplicationInfo().icon)
                    .setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
                    .setContentText(push.getString("alert"))
                    .setAutoCancel(true)
                    .setContentIntent(notificationIntent(ACTION_NOTIFICATION_OPENED, push, id))
                    .setDeleteIntent(notificationIntent(ACTION_NOTIFICATION_DISMISSED, push, id))
                    .build());
            received.putExtra(EXTRA_NOTIFICATION_ID, id);
        }
        broadcast(received);
    }

    private PendingIntent notificationIntent(String action, Bundle push, int id) {
        Intent intent = new Intent(action).setPackage(mContext.getPackageName())
                .putExtra(EXTRA_PUSH, push).putExtra(EXTRA_NOTIFICATION_ID, id);
        return PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void broadcast(Intent intent) {
        mContext.sendBroadcast(intent.setPackage(mContext.getPackageName()));
    }
}
