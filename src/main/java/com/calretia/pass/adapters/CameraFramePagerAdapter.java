/*
 * Serves one CameraFrameFragment per MediaAccessory so a pager can swipe between camera frames,
 * with created fragments kept by the FragmentManager as FragmentPagerAdapter does.
 */
package com.calretia.pass.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calretia.pass.data.models.MediaAccessory;
import com.calretia.pass.fragments.camera.CameraFrameFragment;

import java.util.List;

public class CameraFramePagerAdapter extends FragmentPagerAdapter {

    private List<MediaAccessory> mMediaAccessories;

    public CameraFramePagerAdapter(FragmentManager fm, List<MediaAccessory> mediaAccessories) {
        super(fm);
        mMediaAccessories = mediaAccessories;
    }

    @Override
    public Fragment getItem(int position) {
        return CameraFrameFragment.getInstance(mMediaAccessories.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager, so getItem is never asked for a page.
        return mMediaAccessories != null ? mMediaAccessories.size() : 0;
    }
}
