/*
 * Top bar for the home screen, with rewards and earn-points buttons and a tappable points display.
 * Each click goes to the host through HomeNavigationBarActions. A points tap first logs an
 * analytics event that carries the text currently shown. The icons and the trophy drawable under
 * the points text get Constants.NAV_BAR_ICON_TINT. The total is loaded from the current user on
 * resume and then follows PointsUpdateEvent posts while registered between onResume and onPause.
 */
package com.calretia.pass.fragments.navigation;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.helpers.otto.BusHelper;
import com.calretia.pass.helpers.otto.PointsUpdateEvent;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.widget.SofiaBlackTextView;
import com.squareup.otto.Subscribe;

public class HomeNavigationBarFragment extends BaseNavigationBarFragment {

    private ImageView mRewardsButton;
    private ImageView mEarnPointsButton;

    private SofiaBlackTextView mPoints;

    /**
     * The whole points container is the click target, so a tap on the number or on its drawable
     * counts as a points press.
     */
    private LinearLayout mPointsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A local variable despite the m prefix; this fragment keeps no reference to its root
        // view.
        View mView = inflater.inflate(R.layout.fragment_navigation_bar_home, container, false);

        // Rewards ImageView Button.
        mRewardsButton = (ImageView) mView.findViewById(R.id.rewards_button);

        // Points Amount TextView.
        mPoints = (SofiaBlackTextView) mView.findViewById(R.id.points);

        // Points container Button.
        mPointsButton = (LinearLayout) mView.findViewById(R.id.points_container);

        // Earn points ImageView Button.
        mEarnPointsButton = (ImageView) mView.findViewById(R.id.earn_points_button);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRewardsButton.setColorFilter(Constants.NAV_BAR_ICON_TINT);
        mRewardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeNavigationBarActions) getActivity()).actionOnRewardsPressed();
            }
        });

        mPointsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the displayed text, so it carries whatever formatNumber last
                // produced in onResume or updatePoints, not a raw integer.
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("/home")
                                .setAction("points")
                                .setLabel(String.valueOf(mPoints.getText()))
                                .build()
                );
                ((HomeNavigationBarActions) getActivity()).actionOnPointsPressed();
            }
        });

        mEarnPointsButton.setColorFilter(Constants.NAV_BAR_ICON_TINT);
        mEarnPointsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeNavigationBarActions) getActivity()).actionOnEarnPointsPressed();
            }
        });

        // Tint the bottom compound drawable of the points text.
        Drawable trophy = mPoints.getCompoundDrawables()[3];
        // Index 3 is the bottom slot of the left, top, right, bottom array. The layout must set a
        // bottom drawable, or that slot is null and this line throws. SRC_ATOP keeps the
        // drawable's alpha, so only its opaque pixels take the tint.
        trophy.setColorFilter(Constants.NAV_BAR_ICON_TINT, PorterDuff.Mode.SRC_ATOP);
    }

    public void updatePoints(int points){
        mPoints.setText(StringUtils.formatNumber(points));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume, because events posted while paused are missed.
        final int points = UserManager.getCurrentUser().getTotalPoints();
        mPoints.setText(StringUtils.formatNumber(points));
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

    public interface HomeNavigationBarActions {

        void actionOnTabPressed(Feature feature);
        void actionOnRewardsPressed();
        void actionOnPointsPressed();
        void actionOnEarnPointsPressed();

    }
}
