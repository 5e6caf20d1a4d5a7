/*
 * Shows the wishlist rewards in a sticky-header list, or an empty-state panel when there are none.
 * onCreateView finds the views, adds a tinted footer and reports a screen view. onViewCreated
 * wires the footer's earn-points link and the empty panel, which hands control back to the host
 * through NoRewardsInterface. onResume reloads the wishlist and builds a new adapter each time,
 * passing this fragment as the adapter's LastRewardRemovedInterface. lastRewardRemoved swaps to
 * the empty panel with an animation.
 */
package com.calretia.pass.fragments.rewards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.adapters.FavoriteRewardsListAdapterNew;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.PepsiAnimationUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The listener comes through the constructor rather than arguments, which lint flags. The framework
 * re-creates the fragment through the empty constructor, without a listener, before the host
 * replaces it.
 */
@SuppressLint("ValidFragment")
public class FavoriteRewardsFragment extends BaseFragment implements FavoriteRewardsListAdapterNew.LastRewardRemovedInterface {
    /**
     * Set only by the one-argument constructor. With the empty constructor it stays null, so the
     * empty-panel click would throw NullPointerException.
     */
    private NoRewardsInterface mListener;
    private View mView;
    private LinearLayout mNoFavoriteLayout;
    private StickyListHeadersListView mListView;
    private RelativeLayout mEarnPointsContainer;
    private FavoriteRewardsListAdapterNew mFavoriteRewardsListAdapter;

    public FavoriteRewardsFragment() {
    }

    public FavoriteRewardsFragment(NoRewardsInterface listener) {
        this.mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_rewards_favorite, container, false);

        mNoFavoriteLayout = (LinearLayout) mView.findViewById(R.id.favorites_empty);
        mListView = (StickyListHeadersListView) mView.findViewById(R.id.favorite_rewards_list);
        // The footer is inflated with the activity's inflater service rather than the inflater
        // parameter.
        LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater2.inflate(R.layout.listview_favorite_rewards_footer, null, false);

        ImageView footerArrowPoints = (ImageView) footerView.findViewById(R.id.arrow);
        footerArrowPoints.setColorFilter(Color.rgb(103, 134, 162), PorterDuff.Mode.SRC_ATOP);
        // The footer is added here, before any adapter exists, since the adapter is first set in
        // onResume.
        mListView.addFooterView(footerView);

        mEarnPointsContainer = (RelativeLayout) footerView.findViewById(R.id.list_view_footer_earn_points);


        // A screen view is reported each time the view is created, not on each resume.
        PepsiApp.tracker.setScreenName("/rewards/wishlist");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listeners are attached here because the views they use were looked up in
        // onCreateView.
        mEarnPointsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/rewards/wishlist")
                        .setAction("earn_points")
                        .build());
                getBaseActivity().openDeeplink("pepsipass://earn-points");
            }
        });

        mNoFavoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.noFavoritesClicked();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the visible state and a new adapter are rebuilt from the
        // current ResourceManager wishlist each time the fragment is shown.
        setUpListView(ResourceManager.getWishlistRewards());
    }

    private void setUpListView(List<Reward> result) {
        // Show message if no favorites
        if (result == null || result.size() == 0) {
            // A null result and an empty result are treated the same way, and both show the empty
            // panel.
            mListView.setVisibility(View.GONE);
            mNoFavoriteLayout.setVisibility(View.VISIBLE);
        } else {
            mNoFavoriteLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            // Passing this lets the adapter call lastRewardRemoved on this fragment.
            mFavoriteRewardsListAdapter = new FavoriteRewardsListAdapterNew(mContext, result, this);
            mListView.setAdapter(mFavoriteRewardsListAdapter);

            // A one-shot listener: after the first layout it clears the new adapter's
            // mShouldAnimate flag and unregisters itself.
            mListView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mFavoriteRewardsListAdapter.mShouldAnimate = false;
                            mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
            );
        }
    }

    @Override
    public void lastRewardRemoved() {
        mListView.setVisibility(View.GONE);
        mNoFavoriteLayout.setVisibility(View.VISIBLE);
        mNoFavoriteLayout.startAnimation(PepsiAnimationUtils.getCellAnimationRewardWishlist(1));
    }

    /**
     * RewardsFragment implements this to switch to the all-rewards tab when the empty panel is
     * tapped.
     */
    public interface NoRewardsInterface {
        void noFavoritesClicked();
    }
}
