/*
 * Renders one page of friend pictures in a grid and forwards each tap to the listener given at
 * construction, passing the friend, the tapped cell's screen position and the grid itself. Null
 * entries in the friend list are dropped before display, so grid positions and the friends used
 * for taps stay aligned.
 */
package com.calretia.pass.fragments.onboarding;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.adapters.ImagesGridAdapter;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.pepsi.PepsiApp;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of friend thumbnails. The friend list and listener come only through the two-argument
 * constructor.
 */
@SuppressLint("ValidFragment")
public class GridFragment extends BaseFragment {

    /**
     * Defaults to an empty list, so a fragment built with the no-argument constructor shows an
     * empty grid instead of failing in onViewCreated.
     */
    private List<FacebookFriend> mFacebookFriends = new ArrayList<>();
    private OnFriendSelectedListener mListener;
    private GridView mGridView;

    /**
     * The framework re-creates the fragment through this constructor, with no friends and no
     * listener.
     */
    public GridFragment() {

    }

    public GridFragment(List<FacebookFriend> fbFriends,OnFriendSelectedListener listener) {
        mFacebookFriends = fbFriends;
        mListener = listener;
    }

    public interface OnFriendSelectedListener {
        /**
         * position holds the cell's x and y in screen pixels, as filled by getLocationOnScreen.
         */
        public void passFriendSelected(FacebookFriend fbFriend, int[] position, GridView grid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.grid_view_fragment, container, false);
        mGridView = (GridView) view.findViewById(R.id.facebook_friends_scroll_view) ;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pictures and friends are collected in one pass so index i of imageUrls matches index i
        // of shownFriends; for [A, null, B] the grid shows two cells and position 1 maps to B.
        List<String> imageUrls = new ArrayList<>();
        final List<FacebookFriend> shownFriends = new ArrayList<>();
        for  (FacebookFriend fb : mFacebookFriends) {
            if (fb != null) {
                imageUrls.add(fb.getPicture());
                shownFriends.add(fb);
            }
        }
        mGridView.setAdapter(new ImagesGridAdapter(mContext, imageUrls));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each tap is logged as "refer_tap" before the listener is called.
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/tutorial/friend_referral")
                        .setAction("refer_tap")
                        .build());

                int[] screenPos = new int[2];
                view.getLocationOnScreen(screenPos);
                // The click position indexes into the non-null friends shown in the grid.
                mListener.passFriendSelected(shownFriends.get(position),screenPos,mGridView);
            }
        });
    }

}
