/*
 * Top bar for a camera screen, with a tinted close button and a live points counter. Clicks go to
 * the host activity through CameraNavigationBarActions, so the host must implement that interface.
 * The counter is filled from the current user's total when the fragment resumes. After that it
 * follows PointsUpdateEvent posts on the shared bus, which it listens to only between onResume and
 * onPause.
 */
package com.calretia.pass.fragments.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.helpers.otto.BusHelper;
import com.calretia.pass.helpers.otto.PointsUpdateEvent;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.utils.StringUtils;
import com.squareup.otto.Subscribe;

public class CameraNavigationBarFragment extends BaseNavigationBarFragment {

    /**
     * Public so the host can reach the close button directly; it is null until onCreateView runs.
     */
    public ImageView mCloseButton;

    private TextView mPointsAmount;

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_navigation_bar_camera, container, false);

        mCloseButton = (ImageView) mView.findViewById(R.id.close_button);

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
                ((CameraNavigationBarActions)getActivity()).actionOnBackPressed();
            }
        });
    }

    public void updatePoints(int points){
        mPointsAmount.setText(StringUtils.formatNumber(points));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the stored total on every resume, so events posted while paused are not missed
        // even though this fragment does not receive them.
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
        BusHelper.getInstance().unregister(this);
    }

    public interface CameraNavigationBarActions {

        void actionOnBackPressed();

    }

}
