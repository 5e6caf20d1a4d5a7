/*
 * Runs the main home screen. It starts on a pre-home fragment and switches to the home fragment
 * and its navigation bar through showHomeScreen. That switch happens at once when pre-home was
 * already completed in saved state. It also happens after a delay when a recent pending hangout
 * exists, unless disableTimer cancels it first. Once home is shown, two java.util.Timer phases
 * alternate, each 8000 ms long, and their tasks post back through mTimerHandler. Any touch or key
 * event restarts the inactivity phase. Bubbles run between onResume and onPause.
 */
package com.calretia.pass.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.data.models.Hangout;
import com.calretia.pass.data.models.ManifestMessage;
import com.calretia.pass.fragments.home.HomeFragment;
import com.calretia.pass.fragments.navigation.HomeNavigationBarFragment;
import com.calretia.pass.fragments.prehome.PreHomeFragment;
import com.calretia.pass.managers.BubblesManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.SocialProximityManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeActivity extends BaseActivity implements HomeNavigationBarFragment.HomeNavigationBarActions {
    private static final String PRE_HOME_KEY = "PRE_HOME_KEY";
    /**
     * Milliseconds the pre-home screen waits before switching to home when a recent pending
     * hangout exists.
     */
    private final int HOME_DELAY = 7000;
    /**
     * Length in milliseconds of each timer phase. It is added to the delay given to
     * enableInactivityTimer and is the whole delay of the close-display timer.
     */
    private final int TEASER_INACTIVITY_INTERVAL = 8000;
    public RelativeLayout mHelpOverlay;
    private HomeNavigationBarFragment mHomeNavigationBarFragment;
    private PreHomeFragment mPreHomeFragment;
    private HomeFragment mHomeFragment;
    private FrameLayout mBubblesSurface;
    /**
     * Saved under PRE_HOME_KEY, so a recreated activity goes straight to showHomeScreen instead of
     * the pre-home fragment.
     */
    private Boolean mPreHomeCompleted = false;
    private TimerTask mInActivityTimerTask;
    /**
     * Set true when the delayed switch is scheduled, and cleared by disableTimer or onDestroy so
     * the delayed runnable does nothing. compareAndSet lets only one disableTimer call succeed.
     */
    private AtomicBoolean showHomeScreenTimerEnabled = new AtomicBoolean(false);
    /**
     * Created while onCreate runs on the main thread, so runnables that Timer threads post here
     * run on that thread.
     */
    final Handler mTimerHandler = new Handler();
    private Timer mCloseInactivityDisplayTimer;
    private TimerTask mCloseInactivityDisplayTimerTask;
    private Timer mInactivityTimer;
    private BubblesManager mBubblesManager;
    public Button mCloseOverlayButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mPreHomeCompleted = savedInstanceState.getBoolean(PRE_HOME_KEY);
        }

        setContentView(R.layout.base_activity_translucent_bar_home);

        linkViewElements();
        mBubblesManager = new BubblesManager(this, mBubblesSurface);
        mPreHomeFragment = new PreHomeFragment();
        mHomeFragment = new HomeFragment();
        mHomeNavigationBarFragment = new HomeNavigationBarFragment();
        if (!mPreHomeCompleted) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mPreHomeFragment).commitAllowingStateLoss();
            Hangout hangout = SocialProximityManager.getPendingHangout();
            // The switch is scheduled only for a hangout created less than
            // PreHomeFragment.HANGOUT_PENDING_TIME ago. Otherwise the pre-home fragment stays
            // until something calls showHomeScreen.
            if (hangout != null && TimeUtils.getCurrentDate() - hangout.getDateCreated() < PreHomeFragment.HANGOUT_PENDING_TIME) {
                showHomeScreenTimerEnabled.set(true);
                // The runnable checks the flag again when it runs, so clearing the flag is enough
                // to cancel without removing the callback.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (showHomeScreenTimerEnabled.get()) {
                            showHomeScreen();
                        }
                    }
                }, HOME_DELAY);
            }
        } else {
            showHomeScreen();
        }
    }

    /**
     * Returns true only for the call that finds the delayed switch still pending, and that call
     * also marks pre-home complete. Later calls, or calls when nothing was scheduled, return false
     * and change nothing.
     */
    public boolean disableTimer() {
        boolean result = showHomeScreenTimerEnabled.compareAndSet(true, false);
        if (result) {
            mPreHomeCompleted = true;
        }
        return result;
    }

    private void linkViewElements() {
        mHelpOverlay = (RelativeLayout) findViewById(R.id.tutorial_overlay);
        // Messages are indexed by key so the overlay text can be taken from the
        // Welcome_Drawer_Body entry. A later message with a duplicate key replaces the earlier
        // one.
        List<ManifestMessage> list = ResourceManager.getAllManifestMessages();
        HashMap<String, ManifestMessage> map = new HashMap<String, ManifestMessage>();
        for (ManifestMessage m : list) {
            map.put(m.getKey(), m);
        }
        TextView cameraText = (TextView) (mHelpOverlay.findViewById(R.id.camera_text));
        cameraText.setText(map.get("Welcome_Drawer_Body").getMessage());
        mCloseOverlayButton = (Button) findViewById(R.id.close_button);
        mBubblesSurface = (FrameLayout) findViewById(R.id.bubbles_view);
    }

    public void showHomeScreen() {
        mPreHomeCompleted = true;
        try {

            // If the last fragment the manager holds is already a HomeFragment, this returns
            // early, which also skips the inactivity reset below.
            if (getSupportFragmentManager().getFragments() != null && (getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1)) instanceof HomeFragment) {
                return;
            }
            // commitAllowingStateLoss lets these run after state was saved, such as from the
            // delayed runnable. An IllegalStateException is caught and ignored, and the inactivity
            // cycle below is still reset.
            getSupportFragmentManager().beginTransaction().replace(R.id.nav_container, mHomeNavigationBarFragment).commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out).replace(R.id.container, mHomeFragment).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
        resetInactivity();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PRE_HOME_KEY, mPreHomeCompleted);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to false when the key is absent, which keeps the pre-home path.
        mPreHomeCompleted = savedInstanceState.getBoolean(PRE_HOME_KEY, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBubblesManager.startHomeActivityBubbles();
        // The inactivity cycle runs only after home is shown, so resuming on the pre-home screen
        // starts no timer here.
        if (mPreHomeCompleted) {
            resetInactivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBubblesManager.stopManager();
        // Both timers are cancelled so no task posts to the handler while the activity is paused.
        disableInactivityTimer();
        disableCloseInactivityDisplayTimer();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag first turns any still-pending delayed switch into a no-op.
        showHomeScreenTimerEnabled.set(false);
        super.onDestroy();
    }

    @Override
    public void actionOnRewardsPressed() {
        openModule(RewardsActivity.newInstance(this), AnimType.RIGHT_TO_LEFT);
    }

    @Override
    public void actionOnTabPressed(Feature feature) {
        PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/home").setAction("scan").build());
        Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(feature.getUrl()));
        openModule(mIntent, AnimType.BOTTOM_TO_TOP);
    }

    @Override
    public void actionOnEarnPointsPressed() {
        PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/home").setAction("earnpoints").build());
        openModule(new Intent(this, FeaturesActivity.class), BaseActivity.AnimType.LEFT_TO_RIGHT);

    }

    @Override
    public void actionOnPointsPressed() {
        openModule(new Intent(this, FeedActivity.class), AnimType.TOP_TO_BOTTOM_DISPLACE);

    }

    /**
     * Builds the manager on demand if it does not exist yet, using the surface found in
     * linkViewElements.
     */
    public BubblesManager getBubblesManager() {
        if (mBubblesManager == null) {
            mBubblesManager = new BubblesManager(this, mBubblesSurface);
        }
        return mBubblesManager;
    }

    /**
     * Each call creates a new Timer, so callers cancel the previous one first, as resetInactivity
     * does. With delay 0 the task fires after 8000 ms.
     */
    private void enableInactivityTimer(int delay) {
        mInactivityTimer = new Timer();
        initInactivityTimerTask();
        mInactivityTimer.schedule(mInActivityTimerTask, delay + TEASER_INACTIVITY_INTERVAL);
    }

    /**
     * Timer.cancel drops any scheduled task. Nulling the field makes a repeated call harmless.
     */
    private void disableInactivityTimer() {
        if (mInactivityTimer != null) {
            mInactivityTimer.cancel();
        }
        mInactivityTimer = null;
    }

    /**
     * Unlike the private helpers it does not cancel an existing close-display timer, so the
     * callers in this class disable it first.
     */
    public void enableCloseInactivityDisplayTimer() {
        mCloseInactivityDisplayTimer = new Timer();
        initCloseInactivityDisplayTimerTask();
        mCloseInactivityDisplayTimer.schedule(mCloseInactivityDisplayTimerTask, TEASER_INACTIVITY_INTERVAL);
    }

    private void disableCloseInactivityDisplayTimer() {
        if (mCloseInactivityDisplayTimer != null) {
            mCloseInactivityDisplayTimer.cancel();
        }
        mCloseInactivityDisplayTimer = null;
    }

    /**
     * When the inactivity phase ends, the work moves to the main thread and replaces the
     * inactivity timer with a fresh close-display timer.
     */
    private void initInactivityTimerTask() {
        mInActivityTimerTask = new TimerTask() {
            public void run() {
                mTimerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        disableInactivityTimer();
                        disableCloseInactivityDisplayTimer();
                        enableCloseInactivityDisplayTimer();
                    }

                });
            }
        };
    }

    /**
     * When the close-display phase ends, a new inactivity phase starts, so without input the two
     * phases keep alternating every 8000 ms.
     */
    private void initCloseInactivityDisplayTimerTask() {
        mCloseInactivityDisplayTimerTask = new TimerTask() {
            public void run() {
                mTimerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        disableInactivityTimer();
                        disableCloseInactivityDisplayTimer();
                        enableInactivityTimer(0);
                    }

                });
            }
        };
    }

    /**
     * Cancels both phases and starts a new 8000 ms inactivity phase. It is called when home is
     * shown, on resume after pre-home, and on every input event.
     */
    private void resetInactivity() {
        disableInactivityTimer();
        disableCloseInactivityDisplayTimer();
        enableInactivityTimer(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch restarts the countdown before normal dispatch, even while the pre-home
        // fragment is showing.
        resetInactivity();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        resetInactivity();
        return super.dispatchKeyEvent(event);
    }
}
