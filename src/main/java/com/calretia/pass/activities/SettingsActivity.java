/*
 * Shows the settings screen with a right-side drawer panel sized to the full screen width. The
 * activity passes itself as the listener to both the settings fragment and the drawer fragment.
 * Through those callbacks the fragments can open, close or lock the drawer, and can pass a friend
 * count to the settings fragment.
 */
package com.calretia.pass.activities;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.FrameLayout;

import com.calretia.pass.R;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.fragments.settings.SettingsDrawerFragment;
import com.calretia.pass.fragments.settings.SettingsFragment;

public class SettingsActivity extends BaseActivity implements SettingsFragment.DrawerOnOffListener, SettingsDrawerFragment.DrawerCloseListener {

	/*
	 * ----- Attributes -----
	 */

	public DrawerLayout mDrawer;
	private FrameLayout mMenuPanel;
	private SettingsFragment mSettingsFragment;

	/*
	 * ----- Activity Life Cycle Methods -----
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_activity_no_bar_drawer);

		// Must follow setContentView, because it looks views up in that layout; the drawer
		// callbacks depend on the two fields it sets.
		linkViewElements();

		mSettingsFragment = new SettingsFragment();
		// The listener is set on the field before the commit.
		mSettingsFragment.mListener = this;

		SettingsDrawerFragment settingsDrawerFragment = new SettingsDrawerFragment();
		settingsDrawerFragment.mListener = this;

		getSupportFragmentManager().beginTransaction().replace(R.id.container, mSettingsFragment).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.right_drawer, settingsDrawerFragment).commit();
	}

	/*
	 * ----- Private Methods -----
	 */

	private void linkViewElements(){
		mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenuPanel = (FrameLayout) findViewById(R.id.right_drawer);

		// The drawer panel spans the full screen width
		int width = getResources().getDisplayMetrics().widthPixels;
		// The cast needs the panel's direct parent to be the DrawerLayout.
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mMenuPanel.getLayoutParams();
		params.width = width;
		mMenuPanel.setLayoutParams(params);
	}

	/*
	 * ----- Interfaces Methods -----
	 */

	// SettingsFragment.DrawerOnOffListener
	@Override
	public void disableDrawer() {
		// Locking it closed stops user gestures from opening the drawer; the panel is also
		// disabled.
		mMenuPanel.setEnabled(false);
		mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	public void openDrawer() {
		mDrawer.openDrawer(mMenuPanel);
	}

	@Override
	public void closeDrawer() {
		mDrawer.closeDrawer(mMenuPanel);
	}

	@Override
	public void setNumberOfFriends(int numberOfFriends) {
		// Forwards the count to the settings fragment instance created in onCreate.
		mSettingsFragment.setNumberOfFriends(numberOfFriends);
	}

}
