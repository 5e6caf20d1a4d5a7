package com.calretia.pass.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.calretia.pass.R;

/**
 * Share sheets for plain text, invites and the invite image.
 */
public class ShareHelper {

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(context, intent);
    }

    /**
     * Without a custom message the app's standard invite text is shared.
     */
    public static void inviteFriends(Context context, String message) {
        shareText(context, message != null ? message : context.getString(R.string.SharedSocialSharingShareSheetLong));
    }

    /**
     * Shares the message straight to the app whose package or activity name contains platform
     * (e.g. "facebook", "twitter"); when platform is null or no such app is installed, the
     * chooser lists every app that accepts text.
     */
    public static void shareOnSocial(Context context, String message, String platform) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        if (platform != null) {
            String name = platform.toLowerCase();
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
                if (info.activityInfo.packageName.toLowerCase().contains(name)
                        || info.activityInfo.name.toLowerCase().contains(name)) {
                    intent.setPackage(info.activityInfo.packageName);
                    start(context, intent);
                    return;
                }
            }
        }
        startChooser(context, intent);
    }

    /**
     * Offers the image (a content Uri string) with subject and body to e-mail apps.
     */
    public static void sendImageByEmail(Context context, String imageUri, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
        }
        startChooser(context, intent);
    }

    public static void startChooser(Context context, Intent intent) {
        start(context, Intent.createChooser(intent, "Share"));
    }

    /**
     * A context that is not an Activity (the application) needs a new task to start one.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
