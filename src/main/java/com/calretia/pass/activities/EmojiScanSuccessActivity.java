/*
 * Shows the result of a successful scan and lets the user share it. onCreate needs a serialized
 * Scannable extra and finishes without one. It also looks up an optional Activity by id, reads the
 * points, and hands the scannable and points to EmojiScanSuccessFragment. The navigation bar calls
 * back into the two action methods. Sharing builds a title and a body from manifest messages keyed
 * by scannable type, adds an activity-specific share message when one exists, passes everything to
 * ShareManager, and logs an analytics event.
 */
package com.calretia.pass.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.ActivityFeedStatus;
import com.calretia.pass.data.models.ManifestMessage;
import com.calretia.pass.data.models.Scannable;
import com.calretia.pass.fragments.emoji.EmojiScanSuccessFragment;
import com.calretia.pass.fragments.navigation.EmojiNavigationBarFragment;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.ShareManager;
import com.calretia.pass.pepsi.PepsiApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiScanSuccessActivity extends BaseActivity implements EmojiNavigationBarFragment.EmojiNavigationBarActions {
    private static final String TAG = EmojiScanSuccessActivity.class.getSimpleName();

    public static final String EXTRA_ACTIVITY_ID = "extra_activity_id";
    public static final String EXTRA_SCANNABLE = "extra_scannable";
    public static final String EXTRA_POINTS = "extra_points";

    private EmojiNavigationBarFragment mNavigationBarFragment;

    private Activity mActivity;
    private int mPoints;
    private Scannable mScannable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_activity_opaque_bar);

        mNavigationBarFragment = EmojiNavigationBarFragment.newInstance(true);
        // The navigation bar goes through the framework fragment manager while the content uses
        // the support manager. commitAllowingStateLoss lets this commit go ahead even after state
        // has been saved.
        getFragmentManager().beginTransaction().replace(R.id.nav_container, mNavigationBarFragment).commitAllowingStateLoss();

        if (getIntent().hasExtra(EXTRA_SCANNABLE)) {
            mScannable = (Scannable) getIntent().getSerializableExtra(EXTRA_SCANNABLE);
            if (getIntent().hasExtra(EXTRA_ACTIVITY_ID)) {
                String activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
                // mActivity stays null when no id extra is given, and sharing then skips the
                // activity message.
                mActivity = ResourceManager.getActivityById(activityId);
            }

            // Points default to 0 when the extra is absent.
            mPoints = getIntent().getIntExtra(EXTRA_POINTS, 0);

            EmojiScanSuccessFragment fragment = EmojiScanSuccessFragment.newInstance(mScannable, mPoints);

            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        setUpActivityOutAnimation();
    }

    @Override
    public void actionOnBackPressed() {
        onBackPressed();
    }

    @Override
    public void actionOnSharePressed() {
        // Indexes messages by key for the lookups below; with duplicate keys the last one wins.
        List<ManifestMessage> messages = ResourceManager.getAllManifestMessages();
        Map<String, ManifestMessage> messageMap = new HashMap<>();
        for (ManifestMessage message : messages) {
            messageMap.put(message.getKey(), message);
        }

        // Keys are built from the scannable type. A type without its own title or body message
        // falls back to the default keys below.
        String titleKey = "Scan_Success_Title_" + mScannable.getType();
        String bodyKey =  "Scan_Success_Body_" + mScannable.getType();

        String title;
        String description;

        if (messageMap.containsKey(titleKey)) {
            title = messageMap.get(titleKey).getMessage();
        } else {
            title = messageMap.get("Scan_Success_Title_default").getMessage();
        }

        if (messageMap.containsKey(bodyKey)) {
            description = messageMap.get(bodyKey).getMessage();
        } else {
            description = messageMap.get("Scan_Success_Body_default").getMessage();
        }

        String shareMessage = "";

        if (mActivity != null) {
            ActivityFeedStatus entryToShare = null;

            // The first status format whose scannable type matches ignoring case is chosen;
            // formats without a type are skipped.
            for (ActivityFeedStatus activityFeedStatus : mActivity.getStatusFormats()) {
                if (activityFeedStatus.getScannableType() != null && activityFeedStatus.getScannableType().equalsIgnoreCase(mScannable.getType())) {
                    entryToShare = activityFeedStatus;
                    break;
                }
            }

            // Only a non-empty share message replaces the empty default.
            if (entryToShare != null && !TextUtils.isEmpty(entryToShare.getShareMessage())) {
                shareMessage = entryToShare.getShareMessage();
            }

            // The message, possibly still empty, is passed to ShareManager together with the
            // activity id.
            shareMessage = ShareManager.getInstance().getShareMessageForActivity(shareMessage, mActivity.getId());
        }

        ShareManager.getInstance().sharePointEarner(this, title, description, mScannable.getMedia().getDpiUrl(getResources()), mPoints, shareMessage, false);

        // Logs a share event under the "/share" category with the label "scan" after handing off
        // the share.
        PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("/share")
                .setAction("share_success")
                .setLabel("scan")
                .build());
    }
}
