/*
 * Pages through reward categories, building a RewardCategoryFragment for each category only when
 * the pager asks for that position.
 */
package com.calretia.pass.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.fragments.home.RewardCategoryFragment;

import java.util.List;

public class RewardCategoriesViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<RewardCategory> rewardCategories;

    public RewardCategoriesViewPagerAdapter(FragmentManager fm, List<RewardCategory> rewardCategories) {
        super(fm);
        this.rewardCategories = rewardCategories;
    }

    @Override
    public Fragment getItem(int i) {

        RewardCategory rewardCategory = rewardCategories.get(i);
        return RewardCategoryFragment.newInstance(rewardCategory);
    }

    @Override
    public int getCount() {
        return rewardCategories.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone, so notifyDataSetChanged rebuilds all
        // fragments from the current list.
        return POSITION_NONE;
    }
}
