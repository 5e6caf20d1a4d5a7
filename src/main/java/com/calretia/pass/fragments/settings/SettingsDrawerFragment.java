/*
 * Shows the signed-in user's Facebook friends in a settings drawer. It also wires the back key and
 * the close button to the host's DrawerCloseListener, and the invite button to an analytics event
 * and a share sheet. Each time the fragment resumes or the Facebook session changes, and a current
 * access token exists, it asks FacebookManager for friends. onCompletion then saves the list,
 * stores the count and updates the label. It notifies the listener and rebuilds the list adapter.
 */
package com.calretia.pass.fragments.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.adapters.FbFriendsListAdapter;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.helpers.ShareHelper;
import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.DLog;

import java.util.List;

public class SettingsDrawerFragment extends BaseFragment implements FacebookManager.GetFBFriendsInterface, FacebookManager.SessionStateInterface {

    /**
     * Set by the host before the back key or close button is used. Those handlers call it
     * directly, while onCompletion checks it for null first.
     */
    public DrawerCloseListener mListener;

    public interface DrawerCloseListener {
        void closeDrawer();
        void setNumberOfFriends(int numberOfFriends);
    }

    private ListView mFriendsListView;

    private View mView;
    private ImageView mCloseButton;
    private Button mInviteFriendsButton;
    private TextView mAmountFriendsTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field because onViewCreated attaches its key handler to mView. It
        // is inflated with attachToRoot false, so the fragment framework adds it to the container
        // itself.
        mView = inflater.inflate(R.layout.fragment_settings_drawer, container, false);

        mCloseButton = (ImageView) mView.findViewById(R.id.close_button);
        mInviteFriendsButton = (Button) mView.findViewById(R.id.invite_more_friends_button);
        mAmountFriendsTextView = (TextView) mView.findViewById(R.id.amount_of_friends_tv);
        mFriendsListView = (ListView) mView.findViewById(R.id.friends_list_view);

        PepsiApp.tracker.setScreenName("/settings/friends");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Handle back button
        mView.setFocusableInTouchMode(true);
        // The view is made focusable in touch mode so it can receive key events. Returning true
        // for back consumes the event, so only the drawer closes. Other keys return false and pass
        // on.
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    mListener.closeDrawer();
                    return true;
                }
                return false;
            }
        });

        // To close the drawer
        mCloseButton.setColorFilter(Color.rgb(122, 208, 235), android.graphics.PorterDuff.Mode.SRC_ATOP);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.closeDrawer();
            }
        });

        mInviteFriendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invite event is sent before the share sheet opens, so it is recorded even if
                // the user cancels sharing.
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/settings/friends")
                        .setAction("invite")
                        .build());
                ShareHelper.shareText(mContext, mContext.getResources().getString(R.string.SharedSocialSharingShareSheetLong));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a current token no request is made, and the list keeps whatever the last
        // completion set.
        if (AccessToken.getCurrentAccessToken() != null) {
            FacebookManager.getFBFriends(SettingsDrawerFragment.this);
        }
    }

    @Override
    public void onSessionStateChange(AccessToken accessToken, Exception exception) {
        if (AccessToken.getCurrentAccessToken() != null) {
            FacebookManager.getFBFriends(SettingsDrawerFragment.this);
        }    }

    @Override
    public void onFacebookError(String e) {
    }

    @Override
    public void onCompletion(List<FacebookFriend> friends) {
        // The reply can arrive after the fragment is detached. getResources() would then throw, so
        // the result is dropped.
        if (!isAdded()) {
            return;
        }

        // A null list leaves the label, the stored count and the adapter unchanged.
        if (friends != null) {
            DLog.d("FACEBOOK RESPONSE", friends.toString());
            FacebookManager.saveFriends(friends);
            // Both arrays are filled in the order of friends, so adapter row i pairs the name and
            // the picture of friend i.
            String[] web = new String[friends.size()];
            String[] imageUrls = new String[friends.size()];

            // Save the amount of friends
            SettingsFragment.mNumberOfFacebookFriends = friends.size();

            // Only a count of exactly 1 uses the singular string. For example, 0 and 3 friends
            // both use the plural format.
            if (friends.size() != 1) {
                mAmountFriendsTextView.setText(String.format(
                        (getResources().getString(R.string.SettingsFriendsTotalFriendsPlural)),
                        friends.size()));
            } else {
                mAmountFriendsTextView.setText(String.format(
                        (getResources().getString(R.string.SettingsFriendsTotalFriendsSingular)),
                        friends.size()));
            }

            if (mListener != null) {
                mListener.setNumberOfFriends(friends.size());
            }

            for (int i = 0; i < friends.size(); i++) {
                FacebookFriend friend = friends.get(i);
                web[i] = friend.getName();
                String imageUrl = friend.getPicture();
                imageUrls[i] = imageUrl;
            }

            // A new adapter is set on every completion, so repeated loads from onResume or a
            // session change replace the list rather than append to it.
            mFriendsListView.setAdapter(new FbFriendsListAdapter(mContext, web, imageUrls));
        }
    }
}
