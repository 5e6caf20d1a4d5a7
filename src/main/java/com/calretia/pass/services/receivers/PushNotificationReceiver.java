/*
 * Receives Urban Airship push callbacks for channel registration, push receipt, notification open,
 * button tap and dismissal, and logs each through DLog, whose methods do nothing.
 * onNotificationOpened is the only callback that does more than log: it sends an analytics event
 * with category "notification", action "push" and the alert text as its label.
 */
package com.calretia.pass.services.receivers;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.DLog;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

public class PushNotificationReceiver extends BaseIntentReceiver {

    private static final String TAG_NAME = "PushNotification";

    @Override
    protected void onChannelRegistrationSucceeded(Context context, String channelId) {
        DLog.i(TAG_NAME, "Channel registration updated. Channel Id:" + channelId + ".");
    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {
        DLog.i(TAG_NAME, "Channel registration failed.");
    }

    @Override
    protected void onPushReceived(Context context, PushMessage message, int notificationId) {
        DLog.i(TAG_NAME, "Received push notification. Alert: " + message.getAlert()
                + ". Notification ID: " + notificationId);
        DLog.d(TAG_NAME, "NotificationType: " + message.getInteractiveNotificationType() +
                "Payload: " + message.getInteractiveActionsPayload());
    }


    @Override
    protected void onBackgroundPushReceived(Context context, PushMessage message) {
        DLog.i(TAG_NAME, "Received background push message: " + message);
    }

    @Override
    protected boolean onNotificationOpened(Context context, PushMessage message, int notificationId) {
        DLog.i(TAG_NAME, "User clicked notification. Alert: " + message.getAlert());
        PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("notification").setAction("push")
                .setLabel(message.getAlert()).build());
        // Returning false tells the base receiver that no activity was launched here, so its own
        // open handling stays in effect.
        return false;
    }

    @Override
    protected boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId,
                                                 String buttonId, boolean isForeground) {
        DLog.i(TAG_NAME, "User clicked notification button. Button ID: " + buttonId + " " + "Alert: " + message.getAlert());
        // Same return convention as onNotificationOpened; a button tap is only logged and sends no
        // analytics event.
        return false;
    }

    @Override
    protected void onNotificationDismissed(Context context, PushMessage message, int notificationId) {
        DLog.i(TAG_NAME, "Notification dismissed. Alert: " + message.getAlert() +
                ". Notification ID: " + notificationId);
    }
}
