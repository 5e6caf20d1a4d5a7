/*
 * Handles a share action for one activity record, with no layout of its own. onCreate reads the
 * activity id and a serialized ActivityRecord from the intent and looks up the activity and its
 * feed status. It then picks one of three ShareManager calls by the record's friend count. After
 * sharing it sends a share_success analytics event labelled with the activity type. Every path
 * ends in finish(), including when any of these lookups comes back empty.
 */
package com.calretia.pass.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.data.models.ActivityFeedStatus;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.managers.FeedManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.ShareManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;

import java.util.ArrayList;
import java.util.List;

public class NotificationShareIntentReceiver extends Activity {
    /*
     * Bundle extra String "activity_id"
     */
    public static final String EXTRA_ACTIVITY_ID = "activity_id";

    /*
     * Bundle extra ActivityRecord "record"
     */
    public static final String EXTRA_RECORD = "record";

    //region Private Members
    private static final String TAG = NotificationShareIntentReceiver.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The launching intent must carry extras. A missing id gives null here, and the check
        // below turns that into an early finish.
        String actId = intent.getExtras().getString(EXTRA_ACTIVITY_ID);

        ActivityRecord record = null;
        if (intent.hasExtra(EXTRA_RECORD)) {
            record = (ActivityRecord) intent.getSerializableExtra(EXTRA_RECORD);
        }
        // Without an id or a record there is nothing to share, and this finishes and returns.
        if (TextUtils.isEmpty(actId) || record == null) {
            finish();
            return;
        }

        ShareManager manager = ShareManager.getInstance();
        com.calretia.pass.data.models.Activity activity = ResourceManager.getActivityById(actId);
        ActivityFeedStatus activityFeedStatus = FeedManager.getActivityFeedStatusForRecord(record);
        
        
        // The activity and its feed status are both needed for the type, message, title and media
        // used below.
        if (activity == null || activityFeedStatus == null) {
            finish();
            return;
        }


        String type = activity.getType();
        // The text to share is built from the feed status's share message together with the
        // activity id.
        String msg = manager.getShareMessageForActivity(activityFeedStatus.getShareMessage(), actId);
        
        int numPoints = record.getNumPoints();
        // With two or more friends, a group share is built from the feed status title, its media
        // URL and the list of friend ids.
        if (record.getFriendsCount() >= 2 ) {
            String title = activityFeedStatus.getTitle();
            String imageUrl = activityFeedStatus.getMedia().getUrl();

            List<String> fbIds = new ArrayList<>();
            String friendUids = record.getFriendFBUid();
            // The id string is split only when it contains a comma. For example, "a,b" gives two
            // ids, while a single id with no comma leaves the list empty.
            if (friendUids != null && friendUids.contains(",")) {
                String[] friendIds = friendUids.split(",");
                for (String fbId : friendIds) {
                    fbIds.add(fbId);
                }
            }
            manager.shareMultipleFriends(PepsiApp.getInstance(), title, imageUrl, fbIds, msg);
            PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/share").setAction("share_success").setLabel(type).build());

        }
        else if (record.getFriendsCount() == 1) {
            String fbuid = record.getFirstFBFriendId();
            // The points summed over hangouts with that friend are cast to int for the
            // single-friend share.
            int pointTogether = (int) UserManager.getHangoutPointsSumWithFriend(fbuid);
            manager.shareSingleFriend(PepsiApp.getInstance(), pointTogether, fbuid, msg);
            PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/share").setAction("share_success").setLabel(type).build());

        } else {

            // A count of zero or less shares the record's earned points with the title, subtitle
            // and the 3x media URL.
            String title = activityFeedStatus.getTitle();
            String subTitle = activityFeedStatus.getSubtitle();
            String imageUrl = activityFeedStatus.getMedia().getUrl3x();

            manager.sharePointEarner(PepsiApp.getInstance(), title, subTitle, imageUrl, numPoints, msg, true);
            PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/share").setAction("share_success").setLabel(type).build());
        }
        finish();
    }
}
