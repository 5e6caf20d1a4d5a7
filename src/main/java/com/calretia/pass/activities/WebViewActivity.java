/*
 * Shows a URL in a web fragment below a navigation bar. The factories put different sets of extras
 * on the intent. On a fresh start onCreate copies those extras into a serializable session; after
 * recreation the session comes from the saved bundle instead. That same session object is given to
 * the web fragment and saved again in onSaveInstanceState. The system Back first steps back
 * through web history, but the bar's back action closes the activity directly.
 */
package com.calretia.pass.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calretia.pass.R;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.fragments.WebViewFragment;
import com.calretia.pass.fragments.navigation.WebViewNavigationBarFragment;
import com.calretia.pass.sessions.WebViewActivitySession;

public class WebViewActivity extends BaseActivity implements WebViewNavigationBarFragment.WebViewNavigationBarActions {

	/*
	 * ----- Constants -----
	 */
	private static final String URL_KEY = "URL_KEY";
	private static final String CONTROLS_KEY = "CONTROLS_KEY";
	private static final String TRANSFER_KEY = "TRANSFER_KEY";
	private static final String REWARD_ID_KEY = "REWARD_ID_KEY";

	private static final String SESSION_KEY = "SESSION_KEY";

	/*
	 * ----- Attributes -----
	 */
	private WebViewFragment mWebViewFragment;
	private WebViewNavigationBarFragment mWebViewNavBarFragment;
	private WebViewActivitySession mSession;

	/**
	 * CONTROLS_KEY set to true ends up as mDisableControls being true in onCreate.
	 */
	public static Intent newInstance(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(URL_KEY, url);
		intent.putExtra(CONTROLS_KEY, true);
		return intent;
	}

	/**
	 * No controls extra is set, so mDisableControls keeps the new session's value.
	 */
	public static Intent newInstance(Context context, String url, boolean sessionTransfer) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(URL_KEY, url);
		intent.putExtra(TRANSFER_KEY, sessionTransfer);
		return intent;
	}

	public static Intent newInstance(Context context, String url, String rewardId) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(URL_KEY, url);
		intent.putExtra(REWARD_ID_KEY, rewardId);
		intent.putExtra(TRANSFER_KEY, url.startsWith("pepsipass://"));
		return intent;
	}

	public WebViewActivitySession getSession() {
		return mSession;
	}

	/*
	 * ----- Activity Life Cycle Methods -----
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWebViewNavBarFragment = new WebViewNavigationBarFragment();

		// Intent extras are read only on a fresh start; after recreation the saved session holds
		// all the values.
		if (savedInstanceState != null) {
			mSession = (WebViewActivitySession) savedInstanceState.getSerializable(SESSION_KEY);
		} else {
			mSession = new WebViewActivitySession();
			// getExtras is used without a null check; every factory puts at least URL_KEY, so an
			// intent from them always carries extras.
			mSession.mUrl = getIntent().getExtras().getString(URL_KEY);
			// Each optional field is set only when its key is present, so a missing key leaves the
			// session's value; the default arguments apply only if the stored value has the wrong
			// type.
			if (getIntent().getExtras().get(REWARD_ID_KEY) != null) {
				mSession.mRewardId = getIntent().getExtras().getString(REWARD_ID_KEY, "");
			}
			if (getIntent().getExtras().get(CONTROLS_KEY) != null) {
				mSession.mDisableControls = getIntent().getExtras().getBoolean(CONTROLS_KEY, false);
			}
			if (getIntent().getExtras().get(TRANSFER_KEY) != null) {
				mSession.mSessionTransfer = getIntent().getExtras().getBoolean(TRANSFER_KEY, true);
			}
		}

		setContentView(R.layout.base_activity_opaque_bar);

		getSupportFragmentManager().beginTransaction().replace(R.id.nav_container, mWebViewNavBarFragment).commit();
		mWebViewFragment = new WebViewFragment();
		// The fragment gets the same session object that onSaveInstanceState later writes.
		mWebViewFragment.setSession(mSession);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, mWebViewFragment).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(SESSION_KEY, mSession);
		super.onSaveInstanceState(outState);
	}

	/*
	 * ----- Interface Methods -----
	 */
	@Override
	public void actionOnBackPressed() {
		// Leaves without stepping through web history, unlike onBackPressed.
		finish();
		setUpActivityOutAnimation();
	}

	// Navigates back inside the web view history before leaving the activity
	@Override
	public void onBackPressed() {
		// A current index above zero means an earlier page exists: at index 2 Back returns to page
		// 1, and at index 0 the activity handles Back as usual.
		if (mWebViewFragment.getWebView() != null && mWebViewFragment.getWebView().copyBackForwardList().getCurrentIndex() > 0) {
			mWebViewFragment.getWebView().goBack();
		} else {
			super.onBackPressed();
		}
	}
}
