package com.calretia.pass.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager over ready-made pages of Facebook friends, one fragment per page.
 */
public class FacebookFriendsAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> mPages;

    public FacebookFriendsAdapter(FragmentManager fm, ArrayList<Fragment> pages) {
        super(fm);
        mPages = pages;
    }

    @Override
    public Fragment getItem(int i) {
        return mPages.get(i);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }
}
