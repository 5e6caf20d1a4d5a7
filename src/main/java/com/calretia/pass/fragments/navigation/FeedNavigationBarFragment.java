/*
 * Top bar for a feed screen, with a settings button, a close button and a points display.
 * onCreateView shows the user's raw total at once. onResume then replaces it with the value
 * formatted by StringUtils and listens for PointsUpdateEvent on the bus until onPause. Settings
 * clicks are logged as an analytics event and then, like close clicks, passed to the host through
 * FeedNavigationBarActions.
 */
package com.calretia.pass.fragments.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.helpers.otto.BusHelper;
import com.calretia.pass.helpers.otto.PointsUpdateEvent;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.widget.SofiaBlackTextView;
import com.squareup.otto.Subscribe;

public class FeedNavigationBarFragment extends BaseNavigationBarFragment {

    private LinearLayout mPointsButton;
    private SofiaBlackTextView mPoints;

    private ImageView mCloseButton;
    private ImageView mSettingsButton;

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_navigation_bar_feed, container, false);

        mPointsButton = (LinearLayout) mView.findViewById(R.id.points_container);
        mPoints = (SofiaBlackTextView) mView.findViewById(R.id.points);
        // Uses plain String.valueOf, not formatNumber; this text stays until onResume overwrites
        // it with the formatted total.
        mPoints.setText(String.valueOf(UserManager.getCurrentUser().getTotalPoints()));

        mSettingsButton = (ImageView) mView.findViewById(R.id.settings_button);
        mCloseButton = (ImageView) mView.findViewById(R.id.close_button);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSettingsButton.setColorFilter(Constants.NAV_BAR_ICON_TINT);
        mSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a Google Analytics event with category /home and action settings before
                // the host is told. The hit is therefore queued even if the host then leaves the
                // screen.
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("/home")
                                .setAction("settings")
                                .build()
                );
                ((FeedNavigationBarActions) getActivity()).actionOnSettingsPressed();
            }
        });

        mCloseButton.setColorFilter(Constants.NAV_BAR_ICON_TINT);
        // Both listeners cast the host at click time, so the activity must implement
        // FeedNavigationBarActions or the click throws ClassCastException.
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FeedNavigationBarActions) getActivity()).actionOnBackPressed();
            }
        });


    }

    public void updatePoints(int points){
        mPoints.setText(StringUtils.formatNumber(points));
    }

    @Override
    public void onResume() {
        super.onResume();
        final int points = UserManager.getCurrentUser().getTotalPoints();
        mPoints.setText(StringUtils.formatNumber(points));
        // Registers only while resumed; onPause unregisters, so each register here has a matching
        // unregister.
        BusHelper.getInstance().register(this);
    }
    @Subscribe
    public void answerAvailable(PointsUpdateEvent event) {
        updatePoints(event.mPoints);
    }
    @Override
    public void onPause() {
        super.onPause();
        BusHelper.getInstance().unregister(this);
    }

    public interface FeedNavigationBarActions {

        void actionOnBackPressed();
        void actionOnSettingsPressed();
    }

}
