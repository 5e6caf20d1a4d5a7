/*
 * Shows every reward category in a list, with a footer that offers an earn-points link and a
 * reward-history link. onCreateView inflates the list layout and a separate footer, tints the
 * footer arrows and wires both footer containers to send an analytics event and then navigate.
 * onViewCreated then loads the categories from ResourceManager and binds them. The adapter's
 * mShouldAnimate flag is cleared after the list's first global layout, and the footer is added
 * below the rows.
 */
package com.calretia.pass.fragments.rewards;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.activities.FeaturesActivity;
import com.calretia.pass.activities.RewardsActivity;
import com.calretia.pass.adapters.AllRewardsListAdapter;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.pepsi.PepsiApp;

import java.util.List;

public class AllRewardsFragment extends BaseFragment {

    private View mView;
    private ListView mListView;
    private View mFooterView;
    private AllRewardsListAdapter mAllRewardsListAdapter;

    private LinearLayout mEarnPointsContainer;
    private LinearLayout mRewardsHistoryContainer;

    public AllRewardsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_rewards_all, container, false);
        mListView = (ListView) mView.findViewById(R.id.all_rewards_list);

        // The footer is inflated without a parent because it is not placed in this layout; the
        // ListView attaches it later through addFooterView.
        mFooterView = inflater.inflate(R.layout.fragment_rewards_category_list_footer, null);

        ImageView footerArrow = (ImageView) mFooterView.findViewById(R.id.footer_arrow);
        // SRC_ATOP recolors only the arrow's drawn pixels, and both arrows get the same rgb(103,
        // 134, 162) tint.
        footerArrow.setColorFilter(Color.rgb(103, 134, 162), PorterDuff.Mode.SRC_ATOP);

        ImageView footerArrowPoints = (ImageView) mFooterView.findViewById(R.id.footer_arrow_points);
        footerArrowPoints.setColorFilter(Color.rgb(103, 134, 162), PorterDuff.Mode.SRC_ATOP);

        mEarnPointsContainer = (LinearLayout) mFooterView.findViewById(R.id.earn_points_container);
        mEarnPointsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/rewards")
                        .setAction("earn_points")
                        .build());

                // Opens FeaturesActivity and then finishes the rewards screen. The cast on the
                // next call requires the host to be a RewardsActivity, or it throws
                // ClassCastException.
                Intent i = new Intent(v.getContext(), FeaturesActivity.class);
                getBaseActivity().openModule(i, BaseActivity.AnimType.RIGHT_TO_LEFT);
                ((RewardsActivity) getBaseActivity()).finishWithAnimation();
            }
        });

        mRewardsHistoryContainer = (LinearLayout) mFooterView.findViewById(R.id.reward_history_container);
        mRewardsHistoryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/rewards")
                        .setAction("reward_history")
                        .build());
                // Unlike earn points, reward history is reached through a deep link, and the
                // current activity is left open.
                getBaseActivity().openDeeplink("pepsipass://history");
            }
        });

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mListView and mFooterView are already set when the list is
        // bound.
        showRewardCategories(ResourceManager.getRewardsCategories(true));
    }

    private void showRewardCategories(List<RewardCategory> rewardCategoryList) {
        mAllRewardsListAdapter = new AllRewardsListAdapter(mContext, rewardCategoryList);
        mListView.setAdapter(mAllRewardsListAdapter);
        // The listener removes itself on its first callback, so the flag is cleared once for each
        // call.
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mAllRewardsListAdapter.mShouldAnimate = false;
                        mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );

        mListView.addFooterView(mFooterView);
    }
}
