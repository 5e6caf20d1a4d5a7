/*
 * Builds and posts local notifications from the extras of an intent made by createIntent.
 * onHandleIntent unpacks those extras and picks DeepLinkReceiver as the tap target when a
 * deep-link string is present, or SplashActivity when it is not. It passes everything to
 * sendLocalNotification, which builds a big-text notification around the tap PendingIntent from
 * getPendingIntent. It adds a Share action only when both an activity id and a record are present,
 * then posts the notification under the caller's id.
 */
package com.calretia.pass.services.local;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.calretia.pass.R;
import com.calretia.pass.activities.DeepLinkReceiver;
import com.calretia.pass.activities.NotificationShareIntentReceiver;
import com.calretia.pass.activities.SplashActivity;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.ActivityRecord;

public class NotificationCenter extends IntentService {
    public static final String TAG_NOTIFICATION_ID = "id";
    public static final String TAG_NOTIFICATION_CONTENT = "content";
    public static final String TAG_NOTIFICATION_DEEPLINK = "deepLink";
    public static final String TAG_NOTIFICATION_EXTRAACTION = "GAAction";
    public static final String TAG_NOTIFICATION_EXTRALABEL = "GALabel";
    public static final String TAG_NOTIFICATION_TITLE = "title";
    public static final String TAG_NOTIFICATION_ACTIVITY_ID = "activityId";
    public static final String TAG_NOTIFICATION_ACTIVITY_RECORD = "activityRecord";
    public static final String SERVICE_NAME = "NotificationCenter";
    private static final String TAG = NotificationCenter.class.getSimpleName();

    public NotificationCenter() {
        super(SERVICE_NAME);
    }

    /**
     * activity may be null (reminders and friend news have none). record is only stored when
     * non-null, so onHandleIntent's checks decide whether a share action appears.
     */
    public static Intent createIntent(Context context, int id, String content, String deepLink,
                                      String extraAction, String extraLabel, Activity activity, ActivityRecord record) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationCenter.class);
        intent.putExtra(TAG_NOTIFICATION_ID, id);
        intent.putExtra(TAG_NOTIFICATION_CONTENT, content);
        intent.putExtra(TAG_NOTIFICATION_DEEPLINK, deepLink);
        intent.putExtra(TAG_NOTIFICATION_EXTRAACTION, extraAction);
        intent.putExtra(TAG_NOTIFICATION_EXTRALABEL, extraLabel);
        // When activity is null the extra is stored as null, so onHandleIntent reads null for the
        // activity id and no Share action is added.
        intent.putExtra(TAG_NOTIFICATION_ACTIVITY_ID, activity != null ? activity.getId() : null);
        if (record != null) {
            intent.putExtra(TAG_NOTIFICATION_ACTIVITY_RECORD, record);
        }
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // getExtras() is used without a null check, so the intent must carry extras; createIntent
        // always puts at least the id.
        int id = workIntent.getExtras().getInt(TAG_NOTIFICATION_ID);
        String title = workIntent.getExtras().getString(TAG_NOTIFICATION_TITLE);
        String content = workIntent.getExtras().getString(TAG_NOTIFICATION_CONTENT);
        String deepLink = workIntent.getExtras().getString(TAG_NOTIFICATION_DEEPLINK, null);
        String extraAction = workIntent.getExtras().getString(TAG_NOTIFICATION_EXTRAACTION);
        String extraLabel = workIntent.getExtras().getString(TAG_NOTIFICATION_EXTRALABEL);
        String activityId = workIntent.getExtras().getString(TAG_NOTIFICATION_ACTIVITY_ID, null);
        ActivityRecord record = null;
        // The record is read back with getSerializable and cast, so it must have been stored as a
        // Serializable ActivityRecord.
        if (workIntent.hasExtra(TAG_NOTIFICATION_ACTIVITY_RECORD)) {
            record = (ActivityRecord) workIntent.getExtras().getSerializable(TAG_NOTIFICATION_ACTIVITY_RECORD);
        }
        if (deepLink != null) {
            sendLocalNotification(id, content, Uri.parse(deepLink), extraAction, extraLabel, activityId, record,
                    DeepLinkReceiver.class);
        } else {
            sendLocalNotification(id, content, null, extraAction, extraLabel, activityId, record, SplashActivity.class);
        }
    }


    private void sendLocalNotification(int id, String content, Uri deepLink, String extraAction,
                                       String extraLabel, String activityId, ActivityRecord record, Class<?> clazz) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        NotificationManager notifManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        PendingIntent intent = getPendingIntent(deepLink, content, extraAction, extraLabel, clazz);
        // The title always comes from the app-name string resource. setDefaults(-1) sets every
        // flag bit, the same as DEFAULT_ALL, so sound, vibration and lights all use their
        // defaults.
        builder.setContentTitle(getString(R.string.SharedAppNameDefault))
                .setContentText(content)
                .setSmallIcon(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.lollipop_notification_icon : R.drawable.ic_launcher)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setDefaults(-1);

        // With either value null the notification keeps only its tap action.
        if (activityId != null && record != null) {
            Intent notificationIntent = new Intent(this, NotificationShareIntentReceiver.class);

            notificationIntent.putExtra("activity_id", activityId);
            notificationIntent.putExtra("record", record);
            // Using record.hashCode() as the request code keeps share PendingIntents for different
            // records apart. With flags 0, an existing matching PendingIntent is returned as it
            // is, old extras included.
            PendingIntent pendingShareIntent = PendingIntent.getActivity(this, record.hashCode(), notificationIntent, 0);
            builder.addAction(R.drawable.share_arrow, "Share", pendingShareIntent);
        }
        // Accent color and the Lollipop icon are applied only from API 21 on.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(getResources().getColor(R.color.pepsi_dark_blue));
        }
        Notification notification = builder.build();
        // Posting under an id that is already showing replaces that notification.
        notifManager.notify(id, notification);
    }

    private PendingIntent getPendingIntent(Uri deepLink, String content, String extraAction, String extraLabel,
                                           Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        intent.setAction(Intent.ACTION_VIEW);
        if (deepLink != null) {
            intent.setData(deepLink);
        }
        // The literal keys match the values of the TAG_NOTIFICATION_CONTENT, EXTRAACTION and
        // EXTRALABEL constants.
        if (content != null) {
            intent.putExtra("content", content);
        }
        if (extraAction != null) {
            intent.putExtra("GAAction", extraAction);
        }
        if (extraLabel != null) {
            intent.putExtra("GALabel", extraLabel);
        }
        // NEW_TASK lets an activity start from a service context; SINGLE_TOP reuses the target if
        // it is already on top.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.addFlags(flags);
        // Request code 0 with FLAG_UPDATE_CURRENT means tap intents with the same class, action
        // and data share one PendingIntent, and the latest notification overwrites its extras.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
