package com.calretia.pass.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager over the onboarding tutorial pages, in the order of the given list.
 */
public class TutorialsAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mTutorials;

    public TutorialsAdapter(FragmentManager fm, List<Fragment> tutorials) {
        super(fm);
        mTutorials = tutorials;
    }

    @Override
    public Fragment getItem(int i) {
        return mTutorials.get(i);
    }

    @Override
    public int getCount() {
        return mTutorials.size();
    }
}
