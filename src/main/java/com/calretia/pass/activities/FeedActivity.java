/*
 * Shows the point feed screen. onCreate sets the layout and finds the bubbles surface. It places a
 * FeedFragment in the container and then builds a BubblesManager on that surface. Bubbles run only
 * between onResume and onPause. The navigation bar's callbacks either go back or open
 * SettingsActivity after sending an analytics event.
 */
package com.calretia.pass.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.fragments.home.FeedFragment;
import com.calretia.pass.fragments.navigation.FeedNavigationBarFragment;
import com.calretia.pass.managers.BubblesManager;
import com.calretia.pass.pepsi.PepsiApp;

public class FeedActivity extends BaseActivity implements FeedNavigationBarFragment.FeedNavigationBarActions {

    private BubblesManager mBubblesManager;
    private FrameLayout mBubblesSurface;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_activity_translucent_bar_bottom);

        // The bubbles surface must be found before the BubblesManager below is built with it, or
        // the manager would get null.
        linkViewElements();

        getSupportFragmentManager().beginTransaction().replace(R.id.container, new FeedFragment()).commit();

        mBubblesManager = new BubblesManager(this, mBubblesSurface);
    }

    private void linkViewElements() {
        mBubblesSurface = (FrameLayout) findViewById(R.id.bubbles_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is created in onCreate, so it already exists here and in onPause, where it
        // is stopped.
        mBubblesManager.startFeedActivityBubbles();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBubblesManager.stopManager();
    }

    @Override
    public void actionOnBackPressed() {
        onBackPressed();
    }

    @Override
    public void actionOnSettingsPressed() {
        // Sends a settings event under the /pointfeed category, then opens settings with a flip
        // animation.
        PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/pointfeed").setAction("settings").build());
        Intent mIntent = new Intent(this, SettingsActivity.class);
        openModule(mIntent, AnimType.FLIP);
    }

}
