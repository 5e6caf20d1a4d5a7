package com.calretia.pass.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.animation.CircularProgressBarView;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.helpers.ImageHelper;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.widget.SofiaProBlackButton;

/**
 * Home card for a reward: the user's points against the reward's cost as a ring, and a CTA that
 * opens the reward. The ring fills again each time the card is selected.
 */
public class ActionItemRewardProgressFragment extends BaseFragment implements ActionItemInterface {
    private static final String REWARD_ID_KEY = "REWARD_ID_KEY";
    private Reward mReward;
    private CircularProgressBarView mProgressRing;
    private float mProgress;

    public static ActionItemRewardProgressFragment newInstance(Reward reward) {
        ActionItemRewardProgressFragment actionItem = new ActionItemRewardProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putString(REWARD_ID_KEY, reward.getId());
        actionItem.setArguments(bundle);
        return actionItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReward = ResourceManager.getRewardById(getArguments().getString(REWARD_ID_KEY));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action_item_reward_progress, container, false);
        mProgressRing = (CircularProgressBarView) view.findViewById(R.id.progress_ring);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int points = UserManager.getCurrentUser().getTotalPoints();
        int cost = mReward.getNumPoint();
        // Full ring once the points reach the cost.
        mProgress = cost > 0 ? Math.min(1f, (float) points / cost) : 1f;
        final String cta = getString(points >= cost ? R.string.reward_progress_check_it_out : R.string.reward_progress_enter_sweeps);

        ImageHelper.loadImageWithUrl(String.valueOf(mReward.getImage()), view.findViewById(R.id.background), true);
        ((TextView) view.findViewById(R.id.title)).setText(String.valueOf(mReward.getTitle()).toUpperCase());
        ((TextView) view.findViewById(R.id.points)).setText(StringUtils.formatNumber(points) + " / " + StringUtils.formatNumber(cost)
                + " " + getString(R.string.SharedAppPointsSuffixDefault).toUpperCase());
        mProgressRing.setProgress(mProgress);

        SofiaProBlackButton ctaButton = (SofiaProBlackButton) view.findViewById(R.id.cta_button);
        ctaButton.setText(cta.toUpperCase());
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/home")
                        .setAction("module_select")
                        .setLabel("rewardProgress")
                        .setCustomDimension(1, String.valueOf(mReward.getTitle()))
                        .setCustomDimension(2, cta)
                        .build());
                getBaseActivity().openDeeplink("pepsipass://reward/" + mReward.getId());
            }
        });
        view.setDrawingCacheEnabled(true);
    }

    @Override
    public void startAnimation() {
        // A card selected before its view is made has no ring yet; onViewCreated sets its progress.
        if (mProgressRing != null) mProgressRing.setProgressDrawRealTime(0, mProgress, 1800);
    }
}
