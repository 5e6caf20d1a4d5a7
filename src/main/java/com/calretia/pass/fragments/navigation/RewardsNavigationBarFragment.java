/*
 * Top bar for the rewards screen, with a back button and a points counter. onCreateView gives the
 * back icon a fixed RGB tint with SRC_ATOP, and back clicks go to the host through
 * RewardsNavigationBarActions. onCreateView also shows the raw total. onResume replaces it with
 * the formatNumber output and then subscribes to PointsUpdateEvent on the bus until onPause.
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

public class RewardsNavigationBarFragment extends BaseNavigationBarFragment{

    private ImageView mBackButton;
    private TextView mPointsAmount;

    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_navigation_bar_rewards, container, false);

        mBackButton = (ImageView) mView.findViewById(R.id.trophy_back);
        mBackButton.setColorFilter(Color.rgb(117, 133, 155), PorterDuff.Mode.SRC_ATOP);
        mPointsAmount = (TextView) mView.findViewById(R.id.points_text_view);

        mPointsAmount = (TextView) mView.findViewById(R.id.points_text_view);
        // An unformatted value, shown only until onResume sets the formatted one.
        mPointsAmount.setText(String.valueOf(UserManager.getCurrentUser().getTotalPoints()));

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must implement RewardsNavigationBarActions, or this click throws
        // ClassCastException.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RewardsNavigationBarActions)getActivity()).actionOnBackPressed();
            }
        });
    }

    public void updatePoints(int points){
        mPointsAmount.setText(StringUtils.formatNumber(points));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, because events posted while paused do not reach this
        // fragment.
        final int points = UserManager.getCurrentUser().getTotalPoints();
        mPointsAmount.setText(StringUtils.formatNumber(points));
        BusHelper.getInstance().register(this);
    }
    @Subscribe
    public void answerAvailable(PointsUpdateEvent event) {
        updatePoints(event.mPoints);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Without this call the bus would keep a reference and deliver events to a paused
        // fragment.
        BusHelper.getInstance().unregister(this);
    }

    public interface RewardsNavigationBarActions {

        public void actionOnBackPressed();

    }
}
