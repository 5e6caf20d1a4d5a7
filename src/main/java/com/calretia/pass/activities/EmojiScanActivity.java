/*
 * Runs a camera scanner that recognises products through the CraftAR on-device image search,
 * awards points for a recognised item and then hands over to a success screen. Setup in
 * onPostCreate builds a key-to-message map, finds views and wires this activity as the search
 * response handler. onResume then either starts the finder or shows a maxed-out dialog when every
 * scan activity has reached its daily cap. A result passes through searchResults, which locks
 * scanning, checks the matching Scannable and either posts the points, shows a repeat-scan error
 * or resumes searching. A successful post plays a bubble and coin animation, after which
 * moveToReviewScreen finishes this activity and opens the success screen, while three flags shared
 * across these callbacks keep the finder, the post and the animation from running twice at once.
 */
package com.calretia.pass.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.craftar.CraftARActivity;
import com.craftar.CraftARError;
import com.craftar.CraftAROnDeviceIR;
import com.craftar.CraftARResult;
import com.craftar.CraftARSDK;
import com.craftar.CraftARSearchResponseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.animation.ImageSequenceView;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.data.models.ManifestMessage;
import com.calretia.pass.data.models.Scannable;
import com.calretia.pass.fragments.navigation.EmojiNavigationBarFragment;
import com.calretia.pass.managers.AudioManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.managers.tasks.PostMyActivityTask;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.BitmapUtils;
import com.calretia.pass.widget.MaxedOutDialogView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides the search handler role, it receives back and share taps from the navigation bar
 * fragment and the continue tap from the maxed-out dialog; both the back tap and the continue tap
 * end in backWithAnimation, and the share tap does nothing.
 */
public class EmojiScanActivity extends CraftARActivity implements CraftARSearchResponseHandler, EmojiNavigationBarFragment.EmojiNavigationBarActions, MaxedOutDialogView.OnContinueClickedListener {

    private static final String TAG = EmojiScanActivity.class.getSimpleName();

    // UI Elements
    private EmojiNavigationBarFragment mNavigationBarFragment;
    /**
     * Posts the timed steps of the coin animation; it is created with the activity, so it runs
     * them on the looper of the thread that constructed it.
     */
    private Handler mAnimationHandler = new Handler();

    // Animation
    private BaseActivity.AnimType mAnimType = BaseActivity.AnimType.NONE;

    // CraftAR
    private CraftARSDK mCraftARSDK;
    /**
     * Supplies the search controller handed to the SDK; when Instance() returns null the scanner
     * cannot search and the generic error is shown instead.
     */
    private CraftAROnDeviceIR mOnDeviceIR;

    // Data Models
    private Map<String, ManifestMessage> messages = new HashMap<String, ManifestMessage>();
    private Feature mFeature;
    /**
     * Set just before the points post and read later by moveToReviewScreen, so it must be non-null
     * by the time the coin animation ends.
     */
    private Scannable mSuccessfulScannable;

    // Control Variables
    private boolean mIsSavingPoints = false;
    /**
     * True from the start of animateCoinAndBubble until its last delayed step, which also leaves
     * the screen.
     */
    private boolean mIsAnimatingCoin = false;
    /**
     * When true, searchResults ignores incoming results; lockScan and unlockScan keep it in step
     * with the finder being stopped or started.
     */
    private boolean mIsScanLocked = false;

    // Views
    private TextView mPromptText;
    private RelativeLayout mResultLayout;
    private ImageView mBubblePop;
    private View mGoldCoin;
    private View mErrorLayout;
    private TextView mErrorTitleText;
    private TextView mErrorDescriptionText;
    private Button mErrorButton;
    private ViewGroup mErrorIcons;
    private ImageView mErrorIcon1;
    private ImageView mErrorIcon2;

    // =============================================
    // *********************************************
    // Setup
    // *********************************************
    // =============================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller passes its transition style under this key; without it mAnimType stays NONE,
        // and neither transition method overrides anything for NONE.
        Bundle motionExtras = getIntent().getExtras();
        if (motionExtras != null && (motionExtras.get("ANIM_TYPE_KEY")) != null) {
            mAnimType = (BaseActivity.AnimType) motionExtras.get("ANIM_TYPE_KEY");
        }

        mNavigationBarFragment = EmojiNavigationBarFragment.newInstance(false);
        // commitAllowingStateLoss lets the commit go through even if the activity state has
        // already been saved, at the cost of losing this transaction on restore.
        getFragmentManager().beginTransaction().replace(R.id.nav_container, mNavigationBarFragment).commitAllowingStateLoss();
        setUpActivityInAnimation();

        // Every visit is logged as /scanner; a user already at all daily caps is also logged as
        // /scanner/maxxed, so that visit sends two screen views.
        PepsiApp.tracker.setScreenName("/scanner");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (isMaxxedOut()) {
            PepsiApp.tracker.setScreenName("/scanner/maxxed");
            PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    @Override
    public void onPostCreate() {
        // The content view is set here and not in onCreate; every findViewById below depends on it
        // having run first.
        setContentView(R.layout.base_activity_opaque_bar_emoji);

        // Initialize view state
        initManifestMessages();
        initFeature();
        // initViews must precede initARFeature, because a missing recogniser goes straight to
        // showGenericError, which writes to the error views.
        initViews();

        // Initialize AR feature
        initARFeature();
    }

    /**
     * Indexes every manifest message by its key; a duplicate key keeps the message listed last.
     * The prompt and error screens read their texts from this map by fixed keys.
     */
    private void initManifestMessages() {
        List<ManifestMessage> manifestMessages = ResourceManager.getAllManifestMessages();
        for (ManifestMessage message : manifestMessages) {
            messages.put(message.getKey(), message);
        }
    }

    /**
     * Keeps the last feature whose URL contains the scan deep link; with no match mFeature stays
     * null.
     */
    private void initFeature() {
        List<Feature> featureList = ResourceManager.getAllFeatures();
        for (Feature f : featureList) {
            if (f.getUrl() != null && f.getUrl().contains("pepsipass://scan")) {
                mFeature = f;
            }
        }
    }

    private void initViews() {
        mPromptText = (TextView) findViewById(R.id.prompt_text);
        // The prompt bar is shown only when the Scan_Prompt_Body message exists; otherwise it is
        // removed from the layout entirely.
        if (messages.containsKey("Scan_Prompt_Body")) {
            mPromptText.setText(messages.get("Scan_Prompt_Body").getMessage());

            findViewById(R.id.prompt_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.prompt_layout).setVisibility(View.GONE);
        }

        mResultLayout = (RelativeLayout) findViewById(R.id.result_success_layout);

        mBubblePop = (ImageView) findViewById(R.id.bubble_pop);
        mGoldCoin = findViewById(R.id.gold_coin);

        mErrorLayout = findViewById(R.id.error_layout);
        mErrorTitleText = (TextView) findViewById(R.id.error_title_text);
        mErrorDescriptionText = (TextView) findViewById(R.id.error_description_text);
        mErrorButton = (Button) findViewById(R.id.error_button);

        mErrorIcons = (ViewGroup) findViewById(R.id.error_icons);
        mErrorIcon1 = (ImageView) findViewById(R.id.error_icon1);
        mErrorIcon2 = (ImageView) findViewById(R.id.error_icon2);
    }

    private void initARFeature() {
        mCraftARSDK = CraftARSDK.Instance();
        // Only capture starts here; the finder itself is started separately, by unlockScan from
        // onResume when the user is not maxed out.
        mCraftARSDK.startCapture(this);

        mOnDeviceIR = CraftAROnDeviceIR.Instance();
        if (mOnDeviceIR != null) {
            // Routes searches to the on-device recogniser and makes this activity receive its
            // searchResults and searchFailed callbacks.
            mCraftARSDK.setSearchController(mOnDeviceIR.getSearchController());

            mOnDeviceIR.setCraftARSearchResponseHandler(this);
        } else {
            showGenericError();
        }
    }

    /**
     * True only when no scan activity is below its daily maximum. Example: caps of 100 and 50 with
     * 100 and 30 earned give false, because 30 < 50. An empty activity list never enters the loop
     * and yields true.
     */
    private boolean isMaxxedOut() {
        List<Activity> activities = ResourceManager.getActivitiesByType("scan");
        boolean allMaxedOut = true;
        for (Activity act : activities) {
            if (act.getTotalPointsEarnedToday() < act.getMaxPointsPerDay()) {
                allMaxedOut = false;
                break;
            }
        }
        return allMaxedOut;
    }

    /**
     * Runs on every resume, so the check reflects points earned since the last visit; a maxed-out
     * user gets the dialog and the finder is not started here.
     */
    private void initCameraOrMaxedOut() {
        if (isMaxxedOut()) {
            showMaxedOut();
        } else {
            unlockScan();
        }
    }


    // =============================================
    // *********************************************
    // Lifecycle Methods
    // *********************************************
    // =============================================

    @Override
    public void onPause() {
        super.onPause();

        // Stops the finder and raises the lock so no result is handled while the activity is in
        // the background.
        lockScan();
    }

    @Override
    public void onResume() {
        super.onResume();

        initCameraOrMaxedOut();
    }


    // =============================================
    // *********************************************
    // Finder Control
    // *********************************************
    // =============================================

    public void startFinding() {
        mCraftARSDK.startFinder();
    }

    public void stopFinding() {
        mCraftARSDK.stopFinder();
    }


    // =============================================
    // *********************************************
    // Overridden Methods - CraftARSearchResponseHandler
    // *********************************************
    // =============================================

    @Override
    public void onCameraOpenFailed() {
    }

    @Override
    public void onPreviewStarted(int i, int i2) {
    }

    @Override
    public void searchResults(ArrayList<CraftARResult> results, long timeStamp, int extra) {
        // Results arriving while locked, during a post, an error screen or the reward animation,
        // are dropped.
        if (!mIsScanLocked) {
            // Locks first so further result batches are ignored while this one is handled; every
            // branch below either unlocks again or leaves the lock for the post, the error button
            // or the next activity to settle.
            lockScan();

            // Find result with highest score
            int largestScore = 0;
            // Only a score strictly above the running largest replaces the pick, starting from 0,
            // so a batch that is empty or has no positive score leaves highestResult null and
            // scanning resumes.
            CraftARResult highestResult = null;
            for (CraftARResult result : results) {
                if (result.getScore() > largestScore) {
                    largestScore = (int) result.getScore();
                    highestResult = result;
                }
            }

            if (highestResult != null) {
                // The recognised item's name is used as the scannable id; an item unknown to
                // ResourceManager is ignored and scanning resumes.
                Scannable scannable = ResourceManager.getScannableById(highestResult.getItem().getItemName());
                if (scannable != null) {
                    // An item outside its publish or expiry window is skipped without any message,
                    // and the finder restarts.
                    if (!scannable.isValidPublishAndExpiry()) {
                        unlockScan();
                    } else if (scannable.canBeScannedToday()) {
                        mSuccessfulScannable = scannable;
                        // The award is clamped before posting, so the post and the coin show the
                        // same number.
                        int points = getPointsForScannable(scannable);
                        // The coin animation starts from the post's success callback.
                        postScanActivity(scannable, points);
                    } else {
                        // The lock stays on here; the error button's handler is what calls
                        // unlockScan.
                        showNoMoreScansToday(scannable);
                    }
                } else {
                    unlockScan();
                }
            } else {
                unlockScan();
            }
        }
    }

    private void lockScan() {
        mIsScanLocked = true;
        stopFinding();
    }

    /**
     * Clears the lock and restarts the finder; used on resume, after rejected results and by both
     * error buttons.
     */
    private void unlockScan() {
        mIsScanLocked = false;
        startFinding();
    }

    @Override
    public void searchFailed(CraftARError craftARError, int i) {
    }


    // =============================================
    // *********************************************
    // Helpers
    // *********************************************
    // =============================================

    private int getPointsForScannable(Scannable scannable) {
        // Caps the award so today's total for the activity never goes past its daily maximum.
        // Example: a scannable worth 50 with 80 earned and a cap of 100 gives diff 30 and an award
        // of 20; with 40 earned it gives the full 50.
        Activity activity = ResourceManager.getActivityById(scannable.getActivityId());

        int points = 0;
        int pointsToday = activity.getTotalPointsEarnedToday();
        int maxPointsPerDay = activity.getMaxPointsPerDay();
        if (scannable.getPoints() + pointsToday > maxPointsPerDay) {
            int diff = (scannable.getPoints() + pointsToday) - maxPointsPerDay;
            points = scannable.getPoints() - diff;
        } else {
            points = scannable.getPoints();
        }
        return points;
    }

    /**
     * Plays the reward on the handler: after 750 ms the bubble frames start, 500 ms later the
     * sound plays and the coin appears, spins, fades and rises, and 1500 ms after that the views
     * reset and the review screen opens, about 2750 ms after the call.
     */
    public void animateCoinAndBubble(final Scannable scannable, final int points) {
        // postScanActivity's success callback calls this for a scan. The flag lets only the first
        // call run the sequence.
        if (!mIsAnimatingCoin) {
            mIsAnimatingCoin = true;
            TextView coinPoints = (TextView) mResultLayout.findViewById(R.id.coin_points);
            // The format prints the clamped award as a plain integer, for example 20.
            coinPoints.setText(String.format("%1$d", points));
            mResultLayout.setVisibility(View.VISIBLE);

            //Animate bubble
            mAnimationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBubblePop.setVisibility(View.VISIBLE);
                    mBubblePop.bringToFront();
                    mBubblePop.setBackgroundResource(R.drawable.bubble_pop_repeat);
                    // The bubble is shown for a fixed 500 ms; the next step hides it regardless of
                    // how far its frames have played.
                    AnimationDrawable frameAnimation = (AnimationDrawable) mBubblePop.getBackground();
                    frameAnimation.start();

                    // Do the following after animation completes
                    mAnimationHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The sound is played with the application instance rather than the
                            // activity, which finishes about 1500 ms later.
                            AudioManager.playCaching(PepsiApp.getInstance());
                            mBubblePop.setVisibility(View.INVISIBLE);
                            mBubblePop.clearAnimation();

                            // Animate gold coin rotation and rising
                            mGoldCoin.setVisibility(View.VISIBLE);
                            mGoldCoin.bringToFront();

                            // The spin starts 100 ms in, the same offset as the rise, and turns
                            // the coin once around its vertical axis over 500 ms.
                            mAnimationHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Rotate.
                                    ObjectAnimator animation = ObjectAnimator.ofFloat(mGoldCoin, "rotationY", 0.0f, 360f);
                                    animation.setDuration(500);
                                    animation.setRepeatCount(0);
                                    animation.setInterpolator(new LinearInterpolator());
                                    animation.start();
                                }
                            }, 100);

                            // Fade
                            AnimatorSet animSet = new AnimatorSet();
                            // ObjectAnimator changes the view's real alpha and leaves it at 0
                            // after 1500 ms; the final step sets it back to 1.
                            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mGoldCoin, "alpha", 1.0f, 0.0f);
                            fadeOut.setDuration(1500);
                            animSet.play(fadeOut);
                            animSet.start();

                            // Rising
                            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -140);
                            // A view animation moving the coin 140 px up from 100 ms to 1500 ms;
                            // it does not change the view's layout position, so nothing needs
                            // resetting for it.
                            anim.setStartOffset(100L);
                            anim.setDuration(1400);
                            mGoldCoin.startAnimation(anim);

                            mAnimationHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mGoldCoin.setVisibility(View.INVISIBLE);
                                    // Restores the alpha the fade left at 0, so the coin would be
                                    // visible if shown again.
                                    mGoldCoin.setAlpha(1.0f);
                                    mResultLayout.setVisibility(View.GONE);

                                    // Set only here, at the end of the full sequence. Until then
                                    // any repeated call does nothing.
                                    mIsAnimatingCoin = false; //Unlock!

                                    // The finder stays locked here; moveToReviewScreen finishes
                                    // the activity instead of unlocking.
                                    moveToReviewScreen(points);
                                }
                            }, 1500);
                        }
                    }, 500);
                }
            }, 750);
        }
    }

    /**
     * Picks enter and exit resources by mAnimType; it is called in onCreate so the transition
     * applies to this activity opening. Types not listed, such as NONE, leave the system default.
     */
    protected void setUpActivityInAnimation() {
        switch (mAnimType) {
            case FADE_IN:
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            case FLIP:
                overridePendingTransition(R.anim.fast_flip_in, R.anim.fast_flip_out);
                break;
            case RIGHT_TO_LEFT:
                overridePendingTransition(R.anim.fast_push_right_in, R.anim.fast_do_nothing);
                break;
            case LEFT_TO_RIGHT:
                overridePendingTransition(R.anim.fast_push_left_in, R.anim.fast_do_nothing);
                break;
            case BOTTOM_TO_TOP:
                overridePendingTransition(R.anim.fast_push_bottom_in, R.anim.fast_do_nothing);
                break;
            case TOP_TO_BOTTOM:
                overridePendingTransition(R.anim.fast_push_top_in, R.anim.fast_do_nothing);
                break;
            case TOP_TO_BOTTOM_DISPLACE:
                overridePendingTransition(R.anim.fast_push_top_in, R.anim.fast_push_bottom_out);
                break;
            // Passing 0 means no enter animation; with no break this case falls into default,
            // which only breaks, so the result is the same.
            case FADE_OUT_NO_FADE_IN:
                overridePendingTransition(0, R.anim.abc_fade_out);
            default:
                break;
        }
    }

    /**
     * Mirrors setUpActivityInAnimation for leaving: for directional types the push animation moves
     * to the exit slot and fast_do_nothing to the enter slot, while FADE_IN, FLIP and
     * FADE_OUT_NO_FADE_IN reuse their entering pair.
     */
    protected void setUpActivityOutAnimation() {
        switch (mAnimType) {
            case FADE_IN:
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            case FLIP:
                overridePendingTransition(R.anim.fast_flip_in, R.anim.fast_flip_out);
                break;
            case RIGHT_TO_LEFT:
                overridePendingTransition(R.anim.fast_do_nothing, R.anim.fast_push_right_out);
                break;
            case LEFT_TO_RIGHT:
                overridePendingTransition(R.anim.fast_do_nothing, R.anim.fast_push_left_out);
                break;
            case BOTTOM_TO_TOP:
                overridePendingTransition(R.anim.fast_do_nothing, R.anim.fast_push_bottom_out);
                break;
            case TOP_TO_BOTTOM:
                overridePendingTransition(R.anim.fast_do_nothing, R.anim.fast_push_top_out);
                break;
            case TOP_TO_BOTTOM_DISPLACE:
                overridePendingTransition(R.anim.fast_push_bottom_in, R.anim.fast_push_top_out);
                break;
            case FADE_OUT_NO_FADE_IN:
                overridePendingTransition(0, R.anim.abc_fade_out);
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backWithAnimation();
    }

    protected void backWithAnimation() {
        finish();
        // overridePendingTransition applies to the transition started by the finish() just before
        // it.
        setUpActivityOutAnimation();
    }

    /**
     * Back taps from the navigation bar take the same animated exit as the hardware back key.
     */
    @Override
    public void actionOnBackPressed() {
        onBackPressed();
    }

    @Override
    public void actionOnSharePressed() {
    }


    // =============================================
    // *********************************************
    // Data Loaders
    // *********************************************
    // =============================================

    public void postScanActivity(final Scannable scannable, final int pointsEarned) {
        // mIsSavingPoints stops a second post while one is in flight; it is cleared on success
        // and, after a failure, only when the error button is pressed.
        if (!mIsSavingPoints) {
            showLoadingView();
            mIsSavingPoints = true;
            UserManager manager = new UserManager();
            // The completion may arrive off the main thread, so the view work and flag changes in
            // it are moved onto the UI thread.
            manager.postMyActivity(new PostMyActivityTask.PostMyActivityHighLevelInterface() {
                @Override
                public void onCompletion(final boolean success) {


                    // Run on UI Thread
                    EmojiScanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("/scanner")
                                        .setAction("capture")
                                        .build());
                                Vibrator vibrator = (Vibrator) PepsiApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                                // Buzzes for 500 ms as feedback that the points were saved.
                                vibrator.vibrate(500);
                                // Only the saving flag is cleared before animating; scanning
                                // itself stays locked from searchResults.
                                mIsSavingPoints = false;
                                dismissLoadingView();
                                animateCoinAndBubble(scannable, pointsEarned);
                            } else {
                                // After a failed post the lock from searchResults stays on until
                                // the error button unlocks it.
                                dismissLoadingView();
                                showGenericError();
                            }
                        }
                    });
                }

            }, scannable.getActivityId(), pointsEarned, scannable.getId());
        }
    }

    private void moveToReviewScreen(int points) {
        // Reads the scannable saved in searchResults; the activity is looked up only to pass its
        // id.
        Activity activity = ResourceManager.getActivityById(mSuccessfulScannable.getActivityId());
        Intent intent = new Intent(EmojiScanActivity.this, EmojiScanSuccessActivity.class);
        intent.putExtra("extra_scannable", mSuccessfulScannable);
        intent.putExtra("extra_activity_id", activity.getId());
        intent.putExtra("extra_points", points);
        intent.putExtra("ANIM_TYPE_KEY", BaseActivity.AnimType.FADE_IN);
        // finish() before startActivity removes the scanner from the back stack, so backing out of
        // the success screen does not return here.
        finish();
        startActivity(intent);
    }

    /**
     * Shows the repeat-scan error with the item's image in both icon slots; all three texts come
     * from the manifest map under fixed keys.
     */
    public void showNoMoreScansToday(final Scannable scannable) {
        //Analytics
        PepsiApp.tracker.setScreenName("/scanner/repeat");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Stops only the finder; the lock set in searchResults stays on until the button handler
        // runs unlockScan.
        stopFinding();

        String title = messages.get("Scan_Error_Title_repeat_scan").getMessage();
        String body = messages.get("Scan_Error_Body_repeat_scan").getMessage();
        String button = messages.get("Scan_Error_Button_repeat_scan").getMessage();

        mErrorTitleText.setText(title);
        mErrorDescriptionText.setText(body);
        mErrorButton.setText(button);
        mErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setVisibility(View.GONE);
                mIsSavingPoints = false;
                animateErrorLayoutOut();
                unlockScan();
            }
        });

        // Picasso loads asynchronously, so the icons may appear after the layout has started
        // animating in.
        Picasso.with(this)
                .load(scannable.getMedia().getDpiUrl(getResources()))
                .into(mErrorIcon1);

        Picasso.with(this)
                .load(scannable.getMedia().getDpiUrl(getResources()))
                .into(mErrorIcon2);

        mErrorIcons.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.VISIBLE);

        // true staggers the icons, title, description and button 200 ms apart.
        animateErrorLayoutIn(true);
    }

    /**
     * Reached when the on-device recogniser is missing and when a points post fails; the icon row
     * is hidden, so the entry stagger starts with the title.
     */
    private void showGenericError() {
        //Analytics
        PepsiApp.tracker.setScreenName("/scanner/error");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        stopFinding();

        mResultLayout.setVisibility(View.GONE);

        String title = messages.get("Scan_Error_Title_default").getMessage();
        String body = messages.get("Scan_Error_Body_default").getMessage();
        String button = messages.get("Scan_Error_Button_default").getMessage();

        mErrorTitleText.setText(title);
        mErrorDescriptionText.setText(body);
        mErrorButton.setText(button);
        mErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setVisibility(View.GONE);
                // Clearing mIsSavingPoints here is what allows a new post after a failed save.
                mIsSavingPoints = false;
                animateErrorLayoutOut();
                unlockScan();
            }
        });

        mErrorIcons.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        animateErrorLayoutIn(false);
    }

    /**
     * Fades the whole layout in over 1000 ms while each part slides up 50 px over 400 ms,
     * decelerating. Offsets with icons are 0, 200, 400 and 600 ms for icons, title, description
     * and button; without icons the title starts at 0, so the last slide ends at 1000 ms with
     * icons and 800 ms without.
     */
    private void animateErrorLayoutIn(boolean useIcons) {
        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000);

        TranslateAnimation titleAnim = new TranslateAnimation(0, 0, 50, 0);
        if (useIcons) {
            titleAnim.setStartOffset(200);
        } else {
            titleAnim.setStartOffset(0);
        }
        titleAnim.setDuration(400);
        titleAnim.setInterpolator(new DecelerateInterpolator());

        TranslateAnimation descriptionAnim = new TranslateAnimation(0, 0, 50, 0);
        if (useIcons) {
            descriptionAnim.setStartOffset(400);
        } else {
            descriptionAnim.setStartOffset(200);
        }
        descriptionAnim.setDuration(400);
        descriptionAnim.setInterpolator(new DecelerateInterpolator());

        TranslateAnimation buttonAnim = new TranslateAnimation(0, 0, 50, 0);
        if (useIcons) {
            buttonAnim.setStartOffset(600);
        } else {
            buttonAnim.setStartOffset(400);
        }
        buttonAnim.setDuration(400);
        buttonAnim.setInterpolator(new DecelerateInterpolator());

        if (useIcons) {
            TranslateAnimation iconsAnim = new TranslateAnimation(0, 0, 50, 0);
            iconsAnim.setStartOffset(0);
            iconsAnim.setDuration(400);
            iconsAnim.setInterpolator(new DecelerateInterpolator());
            mErrorIcons.startAnimation(iconsAnim);
        }

        mErrorTitleText.startAnimation(titleAnim);
        mErrorDescriptionText.startAnimation(descriptionAnim);
        mErrorButton.startAnimation(buttonAnim);
        mErrorLayout.startAnimation(fadeIn);
    }

    private void animateErrorLayoutOut() {
        // Reads the icon row's visibility instead of taking a parameter, so the generic error,
        // whose icons are GONE, gets an exit with no stagger.
        boolean useIcons = mErrorIcons.getVisibility() == View.VISIBLE;

        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        // Parts slide 150 px up with acceleration over 400 ms while the layout fades out over 400
        // ms; with icons the same 200 ms stagger as the entry is used, otherwise all start
        // together.
        fadeOut.setDuration(400);

        TranslateAnimation titleAnim = new TranslateAnimation(0, 0, 0, -150);
        if (useIcons) {
            titleAnim.setStartOffset(200);
        } else {
            titleAnim.setStartOffset(0);
        }
        titleAnim.setDuration(400);
        titleAnim.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation descriptionAnim = new TranslateAnimation(0, 0, 0, -150);
        if (useIcons) {
            descriptionAnim.setStartOffset(400);
        } else {
            descriptionAnim.setStartOffset(0);
        }
        descriptionAnim.setDuration(400);
        descriptionAnim.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation buttonAnim = new TranslateAnimation(0, 0, 0, -150);
        if (useIcons) {
            buttonAnim.setStartOffset(600);
        } else {
            buttonAnim.setStartOffset(0);
        }
        buttonAnim.setDuration(400);
        buttonAnim.setInterpolator(new AccelerateInterpolator());

        if (useIcons) {
            TranslateAnimation iconsAnim = new TranslateAnimation(0, 0, 0, -150);
            iconsAnim.setStartOffset(0);
            iconsAnim.setDuration(400);
            iconsAnim.setInterpolator(new AccelerateInterpolator());
            mErrorIcons.startAnimation(iconsAnim);
        }

        mErrorTitleText.startAnimation(titleAnim);
        mErrorDescriptionText.startAnimation(descriptionAnim);
        mErrorButton.startAnimation(buttonAnim);
        mErrorLayout.startAnimation(fadeOut);
    }

    /**
     * A dialog is built on each call but added only if root_view has no MaxedOutDialogView child
     * yet, so repeated resumes never stack dialogs.
     */
    private void showMaxedOut() {
        MaxedOutDialogView maxedOut = new MaxedOutDialogView(EmojiScanActivity.this);
        maxedOut.setOnContinueClickedListener(EmojiScanActivity.this);
        ViewGroup viewGroup = (ViewGroup) EmojiScanActivity.this.findViewById(R.id.root_view);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof MaxedOutDialogView) {
                return;
            }
        }
        viewGroup.addView(maxedOut);
        // The dialog's continue callback arrives in onContinueClicked, which leaves the scanner
        // through the back path.
        maxedOut.animateIn(1000);
    }

    @Override
    public void onContinueClicked() {
        onBackPressed();
    }

    /**
     * Shows the loading overlay and adds a 100 dp square frame animation centred in it; without a
     * loadingView in the layout nothing happens.
     */
    public void showLoadingView() {
        final View loadingView = this.findViewById(R.id.loadingView);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            if (loadingView.findViewById(999) != null) {
                return;
            }
            ImageSequenceView sequence = new ImageSequenceView(this);
            // The fixed id 999 is how dismissLoadingView finds this view again. A call adds one
            // only when none is present.
            sequence.setId(999);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.height = BitmapUtils.pixelsFromDps(this, 100);
            params.width = BitmapUtils.pixelsFromDps(this, 100);
            // -1 is the value RelativeLayout treats as true for rules such as CENTER_IN_PARENT.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            sequence.setLayoutParams(params);
            ((RelativeLayout) loadingView).addView(sequence);
            // The cast on the next line needs this drawable to be an AnimationDrawable.
            sequence.setBackgroundResource(R.drawable.splash_progress__);
            ((AnimationDrawable) sequence.getBackground()).start();
        }
    }

    /**
     * Fades the overlay out after a 200 ms delay; at the end it hides the overlay and removes the
     * frame view added by showLoadingView, so the next show builds a fresh one.
     */
    public void dismissLoadingView() {
        final View loadingView = this.findViewById(R.id.loadingView);
        // Skips an overlay that is already GONE, which is the state a completed dismissal leaves.
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {

            Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            fadeOutAnimation.setStartOffset(200);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Looked up by the id given in showLoadingView.
                    ImageSequenceView sequence = (ImageSequenceView) EmojiScanActivity.this.findViewById(999);
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);

                        if (sequence != null) {
                            sequence.clearAnimation();
                            // Dropping the drawables before removing the view leaves it holding no
                            // frame images.
                            sequence.setBackground(null);
                            sequence.setImageDrawable(null);
                            ((RelativeLayout) loadingView).removeView(sequence);
                        }
                    }
                }
            });
            if (loadingView != null) {
                loadingView.startAnimation(fadeOutAnimation);
            }
        }
    }

}
