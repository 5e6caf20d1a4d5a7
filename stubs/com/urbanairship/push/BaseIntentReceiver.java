// Stand-in for the Urban Airship push receiver: dispatches the broadcasts PushManager sends to the callbacks. An
// opened notification the app does not handle launches the app.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int id = intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1);
        if (PushManager.ACTION_CHANNEL_UPDATED.equals(action)) {
            onChannelRegistrationSucceeded(context, intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID));
            return;
        }
        PushMessage message = new PushMessage(intent.getBundleExtra(PushManager.EXTRA_PUSH));
        if (PushManager.ACTION_PUSH_RECEIVED.equals(action)) {
            if (id < 0) {
                onBackgroundPushReceived(context, message);
            } else {
                onPushReceived(context, message, id);
            }
        } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
            if (!onNotificationOpened(context, message, id)) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        } else if (PushManager.ACTION_NOTIFICATION_DISMISSED.equals(action)) {
            onNotificationDismissed(context, message, id);
        }
    }

    protected abstract void onChannelRegistrationSucceeded(Context context, String channelId);

    protected abstract void onChannelRegistrationFailed(Context context);

    protected abstract void onPushReceived(Context context, PushMessage message, int notificationId);

    protected abstract void onBackgroundPushReceived(Context context, PushMessage message);

    protected abstract boolean onNotificationOpened(Context context, PushMessage message, int notificationId);

    protected abstract boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId,
                                                          String buttonId, boolean isForeground);

    protected abstract void onNotificationDismissed(Context context, PushMessage message, int notificationId);
}
