/*
 * Supplies one detail page fragment for each FeedItem to a ViewPager, picking the fragment class
 * from a marker in the item's description. Because getItemPosition always returns POSITION_NONE,
 * every notifyDataSetChanged makes the pager recreate all its pages from the current list.
 */
package com.calretia.pass.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.fragments.home.FeedDetailPageFragment;
import com.calretia.pass.fragments.home.FeedDetailPageFragmentLevelUp;
import com.calretia.pass.fragments.home.FeedDetailPageFragmentParty;

import java.util.List;

public class FeedViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<FeedItem> mActivityList;

    public FeedViewPagerAdapter(FragmentManager fm, List<FeedItem> list) {
        super(fm);
        mActivityList = list;
    }

    @Override
    public Fragment getItem(int i) {
        // The {FRIEND_STATS} description, matched ignoring case, selects the level-up page, which
        // also receives the index, and {ALL_FRIENDS} selects the party page. Any other
        // description, or a null one, gives the plain detail page.
        FeedItem feedItem = mActivityList.get(i);

        //Select the correct Fragment Screen
        return (feedItem.getDescription() != null && feedItem.getDescription().equalsIgnoreCase("{FRIEND_STATS}")) ?
                FeedDetailPageFragmentLevelUp.newInstance(feedItem, i) :
                (feedItem.getDescription() != null && feedItem.getDescription().equalsIgnoreCase("{ALL_FRIENDS}")) ?
                        FeedDetailPageFragmentParty.newInstance(feedItem) :
                        FeedDetailPageFragment.newInstance(feedItem);
    }

    @Override
    public int getCount() {
        return mActivityList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public FeedItem getFeedItem(int index) {
        return mActivityList.get(index);
    }
}
