/*
 * Shows one reward category as a page: a tinted circle, an icon, a background image and an
 * upper-cased title. newInstance stores the category in a field, and onViewCreated fills the
 * inflated layout from it. Nothing is filled if the category is missing, as happens when the
 * system recreates the fragment without the factory. startAnimation does nothing, so selecting
 * this page starts no animation.
 */
package com.calretia.pass.fragments.home;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calretia.pass.R;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.fragments.onboarding.RewardsTutorialFragment;
import com.calretia.pass.helpers.ImageHelper;
import com.calretia.pass.widget.SofiaBlackTextView;

/**
 * Fragment to display a Rewards Category
 */

public class RewardCategoryFragment extends BaseFragment implements RewardsTutorialFragment.RewardsCategoryInterface {

    //region Members

    private View mView;
    /**
     * Set only through setRewardCategory; while it is null, onViewCreated leaves the layout as
     * inflated.
     */
    private RewardCategory mRewardCategory;

    //endregion

    //region Setters

    public void setRewardCategory(RewardCategory category) {
        mRewardCategory = category;
    }

    //endregion

    //region Construction

    public static RewardCategoryFragment newInstance(RewardCategory category) {
        // The category is held in a field rather than in a Bundle, so it does not survive the
        // fragment being recreated.
        RewardCategoryFragment actionItemFragment = new RewardCategoryFragment();
        actionItemFragment.setRewardCategory(category);
        return actionItemFragment;
    }

    //endregion

    //region Fragment Lifecycle

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in mView so onViewCreated can look up the overlay, images and title in
        // it.
        mView = inflater.inflate(R.layout.fragment_onboarding_use_points, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Guards every step below, so a fragment without a category shows only the bare layout.
        if (mRewardCategory != null) {

            Drawable drawable = mContext.getResources().getDrawable(R.drawable.circle_background);
            // SRC_ATOP paints the fixed colour over only the drawable's opaque pixels, keeping the
            // circle's shape.
            drawable.setColorFilter(Color.parseColor("#00254c"), PorterDuff.Mode.SRC_ATOP);
            mView.findViewById(R.id.overlay).setBackground(drawable);

            // The icon and the background are each loaded only when their media object is present,
            // using the URL chosen for the screen's density.
            if (mRewardCategory.getMedia() != null)
                ImageHelper.loadImageWithUrl(String.valueOf(mRewardCategory.getMedia().getDpiUrl(getResources())),
                        mView.findViewById(R.id.on_boarding_rewards_category_icon), true);
            if (mRewardCategory.getBackground() != null)
                ImageHelper.loadImageWithUrl(String.valueOf(mRewardCategory.getBackground().getDpiUrl(getResources())),
                        mView.findViewById(R.id.on_boarding_rewards_background), true);

            ((SofiaBlackTextView) mView.findViewById(R.id.on_boarding_rewards_category_title)).setText(String.valueOf(mRewardCategory.getTitle()).toUpperCase());
        }
    }

    //endregion

    //region Implementation

    @Override
    public void startAnimation() {

    }

    //endregion
}
