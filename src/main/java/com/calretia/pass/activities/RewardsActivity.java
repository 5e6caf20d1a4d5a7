/*
 * Runs the rewards screen. It keeps a serializable session that records the chosen screen mode,
 * and exposes that session through getSession. The session is written in onSaveInstanceState and
 * read back in onCreate, so the mode survives when the activity is recreated. The activity places
 * a navigation bar and a rewards list fragment, then turns callbacks from the bar and from both
 * list adapters into navigation to other activities.
 */
package com.calretia.pass.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calretia.pass.R;
import com.calretia.pass.adapters.AllRewardsListAdapter;
import com.calretia.pass.adapters.FavoriteRewardsListAdapterNew;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.fragments.navigation.RewardsNavigationBarFragment;
import com.calretia.pass.fragments.rewards.RewardsFragment;
import com.calretia.pass.sessions.RewardActivitySession;

import java.io.Serializable;

public class RewardsActivity extends BaseActivity implements
		RewardsNavigationBarFragment.RewardsNavigationBarActions, AllRewardsListAdapter.AllRewardsListAdapterActions, FavoriteRewardsListAdapterNew.FavoriteRewardsListAdapterActions {

	private RewardActivitySession mSession;

	private static final String SESSION_KEY = "SESSION_KEY";

	public static Intent newInstance(Context context) {
		return new Intent(context, RewardsActivity.class);
	}

	/**
	 * The mode is stored under the enum's class name, and onCreate reads the extra back under that
	 * same key.
	 */
	public static Intent newInstance(Context context, RewardScreenMode mode) {
		Intent intent = new Intent(context, RewardsActivity.class);
		intent.putExtra(RewardScreenMode.class.getName(), mode);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored session takes precedence over the intent, so the intent extra is only read on
		// a fresh start; without the extra, the mode stays whatever a new session holds.
		if (savedInstanceState != null) {
			mSession = (RewardActivitySession) savedInstanceState.getSerializable(SESSION_KEY);
		} else {
			mSession = new RewardActivitySession();
			if(getIntent().getSerializableExtra(RewardScreenMode.class.getName()) != null) {
				mSession.setMode((RewardScreenMode) getIntent().getSerializableExtra(RewardScreenMode.class.getName()));
			}
		}

		setContentView(R.layout.base_activity_opaque_bar);

		// Both replace calls run on every onCreate, including after recreation, so new fragment
		// instances replace any restored ones.
		getSupportFragmentManager().beginTransaction().replace(R.id.nav_container, new RewardsNavigationBarFragment()).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, new RewardsFragment()).commit();
	}

	/*
	 * ----- Interfaces Methods -----
	 */

	// RewardsNavigationBarFragment.RewardsNavigationBarActions
	@Override
	public void actionOnBackPressed() {
		onBackPressed();
	}

	// AllRewardsListAdapter.AllRewardsListAdapterActions
	@Override
	public void actionOnRowPressed(String categoryId) {
		// Each row carries a category id, which is forwarded to the category screen.
		openModule(RewardCategoryActivity.newInstance(this, categoryId), BaseActivity.AnimType.BOTTOM_TO_TOP);
	}

	/*
	 * ----- Getters & Setters -----
	 */
	public RewardActivitySession getSession() {
		return mSession;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(SESSION_KEY, mSession);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Passed as an intent extra and kept in the session, so it must stay serializable.
	 */
	public enum RewardScreenMode implements Serializable {
		FAVORITE,
		ALL
	}

	@Override
	public void actionOnRewardPressed(String url, String rewardId) {
		// The reward's url and id go to the web view factory, which also decides from the url
		// scheme whether session transfer is on.
		openModule(WebViewActivity.newInstance(this, url, rewardId), AnimType.BOTTOM_TO_TOP);
	}

	/**
	 * Calls finish first and then sets up the out animation.
	 */
	public void finishWithAnimation() {
		finish();
		setUpActivityOutAnimation();
	}

}
