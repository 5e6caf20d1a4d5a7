/*
 * Decides where the app goes on launch. On a rooted device it shows a dialog that cannot be
 * cancelled and can only finish the activity. When a network is available, it starts a sync and a
 * timer at the same time; each completion sets its own flag and calls onContinue, which moves on
 * only once both flags are set. Offline, it sends the user at once to the home or onboarding
 * screen based on the stored session. A launch from a notification also sends an analytics event.
 */
package com.calretia.pass.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calretia.pass.R;
import com.calretia.pass.animation.ImageSequenceView;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.fragments.SplashFragment;
import com.calretia.pass.geofence.LocationManager;
import com.calretia.pass.managers.AnalyticsManager;
import com.calretia.pass.managers.SyncManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.OnBoardingErrorUtils;
import com.calretia.pass.utils.RootUtils;

import java.util.Map;

public class SplashActivity extends BaseActivity {

	/*
	 * ----- Constants -----
	 */
	private static final int LAUNCH_DELAY = 4_000;

	/*
	 * ----- Attributes -----
	 */
	private boolean mSplashFinished;
	private boolean mSyncFinished;

	/**
	 * Created while the activity is constructed on the main thread, so the delayed runnable also
	 * runs there.
	 */
	private Handler mSplashHandler = new Handler();

	private SplashFragment mSplashFragment;

	/*
	 * ----- Activity Life Cycle Methods -----
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_activity_no_bar);

		mSplashFragment = new SplashFragment();

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, mSplashFragment)
				.commit();

		init();

		// Trigger Notification Analytics
		if (getIntent().getExtras() != null) {
			String action = null;
			// An event is sent only when a GAAction extra exists; it goes under the category
			// "notification" with that value as its action.
			if (getIntent().hasExtra("GAAction")) {
				action = getIntent().getStringExtra("GAAction");
			}

			if (action != null) {
				Tracker tracker = PepsiApp.tracker;
				Map<String, String> event = new HitBuilders.EventBuilder()
						.setCategory("notification")
						.setAction(action)
						.build();
				tracker.send(event);
			}
		}

		AnalyticsManager.getInstance().onLaunch(this);
	}

	@Override
	protected void onDestroy() {
		mSplashHandler.removeCallbacksAndMessages(null);
		mSplashFinished = false;
		super.onDestroy();
	}

	/*
	 * ----- Private Methods -----
	 */
	private void init(){
		// On a rooted device neither the sync nor the timer starts, so the activity can only end
		// through the dialog button.
		if (RootUtils.isDeviceRooted()) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.rooted_device_alert_title))
					.setMessage(getString(R.string.rooted_device_alert_message))
					.setPositiveButton(getString(R.string.rooted_device_alert_button), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setCancelable(false)
					.show();
		}else if(isNetworkAvailable()) {
			new SyncManager(new SyncManager.SyncManagerInterface() {
				@Override
				public void onSyncFinished(boolean rejectedTokenError) {
					// On a rejected token mSyncFinished stays false, so the timer on its own can
					// never trigger navigation.
					if (!rejectedTokenError) {
						mSyncFinished = true;
						onContinue();
					} else {
						// After the forced logout, init runs from the start again, including the
						// root check, a new sync and a new delayed runnable; the first one is dropped.
						OnBoardingErrorUtils.forceLogoutOnTokenExpired(SplashActivity.this, new OnBoardingErrorUtils.ForceLogoutListener() {
							@Override
							public void onForcedLogout() {
								mSplashHandler.removeCallbacksAndMessages(null);
								mSplashFinished = false;
								init();
							}
						});
					}
				}
			}).executeSync();

			// Example: the sync finishes after one second, but onContinue returns because the
			// splash flag is false; four seconds after the start the runnable sets it and
			// navigation happens.
			mSplashHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mSplashFinished = true;
					onContinue();
				}
			}, LAUNCH_DELAY);
		}
		else {
			// The offline path needs both session checks, does not look at onboarding completion
			// and does not start location tracking.
			if (UserManager.hasSession() && UserManager.isActiveSession()) {
				openHome();
			}
			else {
				openOnBoarding();
			}
			finish();
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// Proceeds only once both the sync and the splash delay have finished
	private void onContinue() {
		if (mSyncFinished && mSplashFinished) {
			// The online path checks onboarding completion instead of isActiveSession, and starts
			// location tracking before opening home.
			if (UserManager.hasSession() && UserManager.getCurrentUser().getOnboardingCompleted()) {
				LocationManager.getInstance().start();
				openHome();
			} else {
				openOnBoarding();
			}
			// Finishing removes the splash from the back stack, so Back cannot return to it.
			finish();
		}
	}

	private void openOnBoarding() {
		openModule(new Intent(this, OnBoardingActivity.class), AnimType.FADE_OUT_NO_FADE_IN);
	}

	private void openHome() {
		openModule(new Intent(this, HomeActivity.class));
	}

	/**
	 * Needs the splash fragment's view to exist, because getView returns null before the view is
	 * created or after it is destroyed.
	 */
	private void cleanUpAnimations(){
		View splash = mSplashFragment.getView();

		ImageSequenceView imageSequence = (ImageSequenceView) splash.findViewById(R.id.splash_image_sequence);
		imageSequence.setVisibility(View.GONE);
		imageSequence.setBackground(null);
		imageSequence.setBackgroundResource(0);

		ImageSequenceView imageSequenceLogo = (ImageSequenceView) splash.findViewById(R.id.splash_logo);
		imageSequenceLogo.setBackground(null);
		imageSequenceLogo.setBackgroundResource(0);
	}
}
