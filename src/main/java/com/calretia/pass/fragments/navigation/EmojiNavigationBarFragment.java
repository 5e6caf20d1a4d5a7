/*
 * Top bar for an emoji screen, with a close button, an optional share button and a points counter.
 * newInstance stores the share flag in the arguments, and onCreateView reads it back to show or
 * remove the share button. Both button clicks go to the host through EmojiNavigationBarActions.
 * The counter is refreshed from the current user on resume, then from PointsUpdateEvent posts
 * while the fragment is registered on the bus between onResume and onPause.
 */
package com.calretia.pass.fragments.navigation;

import android.app.Fragment;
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

public class EmojiNavigationBarFragment extends Fragment {

    /**
     * Argument key for the share-button flag, used by both newInstance and onCreateView.
     */
    private static final String EXTRA_SHARE_VISIBLE = "extra_share_visible";

    public ImageView mCloseButton;
    public ImageView mShareButton;

    private TextView mPointsAmount;

    private View mView;

    /**
     * Preferred way to create the fragment, because arguments survive re-creation by the framework
     * and constructor parameters do not.
     */
    public static EmojiNavigationBarFragment newInstance(boolean showShareButton) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SHARE_VISIBLE, showShareButton);
        EmojiNavigationBarFragment fragment = new EmojiNavigationBarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_navigation_bar_emoji, container, false);

        mCloseButton = (ImageView) mView.findViewById(R.id.close_button);
        mShareButton = (ImageView) mView.findViewById(R.id.share_button);
        mPointsAmount = (TextView) mView.findViewById(R.id.points_text_view);

        // Defaults to visible, so a fragment created without arguments, or without this key, still
        // shows the share button.
        boolean isShareVisible = true;

        if (getArguments() != null)
            isShareVisible = getArguments().getBoolean(EXTRA_SHARE_VISIBLE, true);

        // Uses GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        if (isShareVisible)
            mShareButton.setVisibility(View.VISIBLE);
        else
            mShareButton.setVisibility(View.GONE);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCloseButton.setColorFilter(Constants.NAV_BAR_ICON_TINT);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EmojiNavigationBarActions)getActivity()).actionOnBackPressed();
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EmojiNavigationBarActions)getActivity()).actionOnSharePressed();
            }
        });
    }

    @Subscribe
    public void onPointsUpdated(PointsUpdateEvent event){
        updatePoints(event.mPoints);
    }

    /**
     * Writes the formatted total to the counter. onCreateView must have run first, since
     * mPointsAmount is null before then.
     */
    public void updatePoints(int points){
        mPointsAmount.setText(StringUtils.formatNumber(points));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the stored total on each resume, because PointsUpdateEvent posts made while
        // paused are not delivered here.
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

    private void hideShareButton() {
        mShareButton.setVisibility(View.GONE);
    }

    public interface EmojiNavigationBarActions {

        void actionOnBackPressed();
        void actionOnSharePressed();

    }
}
