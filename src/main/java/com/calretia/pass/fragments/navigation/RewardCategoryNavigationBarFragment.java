/*
 * Top bar for a reward-category screen, with a back button and a points counter. onCreateView
 * tints the back icon with a fixed RGB color rather than the shared nav-bar tint. Back clicks go
 * to the host through RewardCategoryNavigationBarActions. The counter gets no text from code until
 * onResume writes the current user's formatted total. After that, PointsUpdateEvent posts keep it
 * current until onPause.
 */
package com.calretia.pass.fragments.navigation;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.helpers.otto.BusHelper;
import com.calretia.pass.helpers.otto.PointsUpdateEvent;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.utils.StringUtils;
import com.squareup.otto.Subscribe;

public class RewardCategoryNavigationBarFragment extends BaseNavigationBarFragment{

    private ImageView mBackButton;
    private TextView mPointsAmount;

    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_navigation_bar_reward_category, container, false);

        mBackButton = (ImageView) mView.findViewById(R.id.trophy_back);
        // SRC_ATOP applies the color only where the icon is opaque, so its shape is kept.
        mBackButton.setColorFilter(Color.rgb(227, 232, 235), PorterDuff.Mode.SRC_ATOP);
        mPointsAmount = (TextView) mView.findViewById(R.id.points_text_view);

        mPointsAmount = (TextView) mView.findViewById(R.id.points_text_view);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must implement RewardCategoryNavigationBarActions; the cast happens on
        // each click.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RewardCategoryNavigationBarActions) getActivity()).actionOnBackPressed();
            }
        });
    }

    public void updatePoints(int points){
        mPointsAmount.setText(StringUtils.formatNumber(points));
    }

    @Override
    public void onResume() {
        super.onResume();
        final int points = UserManager.getCurrentUser().getTotalPoints();
        mPointsAmount.setText(StringUtils.formatNumber(points));
        // Registration is paired with the unregister in onPause, so updates arrive only while the
        // fragment is resumed.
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

    public interface RewardCategoryNavigationBarActions {

        public void actionOnBackPressed();

    }
}
