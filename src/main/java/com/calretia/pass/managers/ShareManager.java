package com.calretia.pass.managers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.calretia.pass.R;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.helpers.ShareHelper;
import com.calretia.pass.pepsi.PepsiApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Shares earned points, hangouts and rewards. A share carries its text and, when an image url is
 * given, the downloaded image, and goes through the system chooser. In share messages {FRIEND}
 * stands for the friends' names and {COUNT} for the points, as in the app's other texts.
 */
public class ShareManager {

    private static ShareManager sInstance;

    public static synchronized ShareManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShareManager();
        }
        return sInstance;
    }

    /**
     * A status without its own share message (null or empty) uses the app's short share text. The
     * activity id is not needed for that.
     */
    public String getShareMessageForActivity(String message, String activityId) {
        return TextUtils.isEmpty(message) ? PepsiApp.getInstance().getString(R.string.SharedSocialSharingShareSheetShort) : message;
    }

    /**
     * Falls back to the title and subtitle when there is no message. Callers pass true for
     * records shared later (feed, notification) and false right after a scan; both share the same.
     */
    public void sharePointEarner(Context context, String title, String subtitle, String imageUrl, int points,
                                 String message, boolean fromRecord) {
        String text = TextUtils.isEmpty(message) ? title + (subtitle != null ? "\n" + subtitle : "") : message;
        share(context, title, text.replace("{COUNT}", String.valueOf(points)), imageUrl);
    }

    public void shareMultipleFriends(Context context, String title, String imageUrl, List<String> fbIds, String message) {
        StringBuilder names = new StringBuilder();
        for (String fbId : fbIds) {
            FacebookFriend friend = FacebookManager.getFriend(fbId);
            if (friend != null) {
                names.append(names.length() > 0 ? ", " : "").append(friend.getName());
            }
        }
        share(context, title, message.replace("{FRIEND}", names), imageUrl);
    }

    /**
     * points is the total earned together with the friend, whose picture goes with the share.
     */
    public void shareSingleFriend(Context context, int points, String fbId, String message) {
        FacebookFriend friend = FacebookManager.getFriend(fbId);
        String text = message.replace("{COUNT}", String.valueOf(points));
        if (friend != null) {
            text = text.replace("{FRIEND}", friend.getName());
        }
        share(context, null, text, friend != null ? friend.getPicture() : null);
    }

    public void shareReward(Context context, Reward reward) {
        share(context, reward.getTitle(), reward.getTitle(), reward.getImage());
    }

    /**
     * The image is downloaded and put into the device's pictures so that other apps can read it;
     * if that fails the text is shared alone.
     */
    private void share(final Context context, final String subject, final String text, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            send(context, subject, text, null);
            return;
        }
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), loadedImage, subject, null);
                send(context, subject, text, path != null ? Uri.parse(path) : null);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                send(context, subject, text, null);
            }
        });
    }

    private static void send(Context context, String subject, String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(image != null ? "image/*" : "text/plain");
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
        }
        ShareHelper.startChooser(context, intent);
    }
}
