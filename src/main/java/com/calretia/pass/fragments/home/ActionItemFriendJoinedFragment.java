/*
 * Shows one joined Facebook friend as a card with their name in upper case and their picture.
 * newInstance stores only the friend's id in the fragment arguments. onCreate resolves that id
 * into the friend object through FacebookManager. onCreateView then reads that object, so the
 * lookup has to have run first.
 */
package com.calretia.pass.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.helpers.ImageHelper;
import com.calretia.pass.managers.FacebookManager;

public class ActionItemFriendJoinedFragment extends BaseFragment {
    /**
     * Bundle key that carries the friend id from newInstance to onCreate.
     */
    private static final String FRIEND_ID_KEY = "FRIEND_ID_KEY";
    private FacebookFriend mFBFriend;

    /**
     * Only the id goes into the arguments, not the friend object, so a recreated fragment can look
     * the friend up again from its arguments alone.
     */
    public static ActionItemFriendJoinedFragment newInstance(FacebookFriend fbFriend) {
        ActionItemFriendJoinedFragment actionItem = new ActionItemFriendJoinedFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_ID_KEY, fbFriend.getId());
        actionItem.setArguments(bundle);
        return actionItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so mFBFriend is set by the time the view reads its
        // name and picture.
        mFBFriend = FacebookManager.getFriend(getArguments().getString(FRIEND_ID_KEY));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_action_item_friend_joined, container, false);
        ((TextView) mView.findViewById(R.id.facebook_friends_name)).setText(String.valueOf(mFBFriend.getName()).toUpperCase());
        // String.valueOf turns a null picture into the text "null" rather than passing null to the
        // loader.
        ImageHelper.loadImageWithUrl(String.valueOf(mFBFriend.getPicture()), mView.findViewById(R.id.facebook_friend_image), true);
        // Keeps a cached bitmap of the card once it is drawn.
        mView.setDrawingCacheEnabled(true);
        return mView;
    }
}
