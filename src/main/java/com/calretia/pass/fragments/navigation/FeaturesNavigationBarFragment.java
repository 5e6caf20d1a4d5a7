/*
 * Top bar for a features screen, with a tinted back button and a points counter. The button comes
 * from the layout's back_button view and is held in mCloseButton. Back clicks go to the host
 * through FeaturesNavigationBarActions. This fragment extends BaseFragment directly rather than
 * BaseNavigationBarFragment. The counter is loaded from the current user on resume and updated
 * from PointsUpdateEvent posts while registered between onResume and onPause.
 */
package com.calretia.pass.fragments.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.helpers.otto.BusHelper;
import com.calretia.pass.helpers.otto.PointsUpdateEvent;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.utils.StringUtils;
import com.squareup.otto.Subscribe;

public class FeaturesNavigationBarFragment extends BaseFragment {

    public ImageView mCloseButton;

    private TextView mPointsAmount;

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_navigation_bar_features, container, false);

        mCloseButton = (ImageView) mView.findViewById(R.id.back_button);

        mPointsAmount = (TextView) mView.findViewById(R.id.points_text_view);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCloseButton.setColorFilter(Constants.NAV_BAR_ICON_TINT);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FeaturesNavigationBarActions)getActivity()).actionOnBackPressed();
            }
        });
    }

    @Subscribe
    public void onPointsUpdated(PointsUpdateEvent event){
        updatePoints(event.mPoints);
    }

    public void updatePoints(int points){
        mPointsAmount.setText(StringUtils.formatNumber(points));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The total is read again on each resume, since events posted while paused are not
        // delivered.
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
        // Matches the register call in onResume, so the bus holds this fragment only while it is
        // resumed.
        BusHelper.getInstance().unregister(this);
    }

    public interface FeaturesNavigationBarActions {

        void actionOnBackPressed();
        void onFeatureSelected(Feature feature);

    }
}
