/*
 * Provides the bar shown above an in-app web page, with a close button and, for a reward page, a
 * wishlist heart and a share button. onCreateView looks up the three buttons, and onViewCreated
 * wires close to the host activity's callback. The reward buttons are wired in onActivityCreated,
 * because they need the session that the host activity holds. The heart re-reads the wishlist on
 * every tap, and share sends the reward to the share helper and logs an analytics event.
 */
package com.calretia.pass.fragments.navigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.activities.WebViewActivity;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.ShareManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.sessions.WebViewActivitySession;

public class WebViewNavigationBarFragment extends BaseNavigationBarFragment {
    private View mView;
    private ImageView mBackButton;
    private WebViewActivitySession mWebViewSession;
    private ImageView mFavoriteRewardButton;
    private ImageView mShareButton;
    private Reward mReward;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        mView = inflater.inflate(R.layout.fragment_navigation_bar_web_view, container, false);
        mBackButton = (ImageView) mView.findViewById(R.id.cross);
        mFavoriteRewardButton = (ImageView) mView.findViewById(R.id.heart);
        mShareButton = (ImageView) mView.findViewById(R.id.share_button);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must implement WebViewNavigationBarActions, or this cast throws
        // ClassCastException on the first tap.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WebViewNavigationBarActions) getActivity()).actionOnBackPressed();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a WebViewActivity, because the reward id comes from its session; it is
        // read here, where getActivity() is set.
        mWebViewSession = ((WebViewActivity) getActivity()).getSession();
        // With no reward id, or an id that finds no reward, neither button is made visible or
        // given a listener, so both keep the state the layout gives them.
        if (mWebViewSession.mRewardId != null) {
            mReward = ResourceManager.getRewardById(mWebViewSession.mRewardId);
            if (mReward != null) {
                mFavoriteRewardButton.setVisibility(View.VISIBLE);
                mShareButton.setVisibility(View.VISIBLE);
                Boolean isFavorite = ResourceManager.isRewardWishlisted(mReward);
                // The first icon shows the current wishlist state: heart_on if the reward is
                // already wishlisted.
                mFavoriteRewardButton.setImageResource(isFavorite ? R.drawable.web_heart_on : R.drawable.web_heart_off);
                mFavoriteRewardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // State is read again on each tap rather than taken from the value above,
                        // so repeated taps alternate correctly.
                        Boolean isFavorite = ResourceManager.isRewardWishlisted(mReward);
                        // The icon is set to the state after the toggle before the wishlist
                        // changes: a wishlisted reward shows heart_off and is then removed.
                        mFavoriteRewardButton.setImageResource(isFavorite ? R.drawable.web_heart_off : R.drawable.web_heart_on);
                        if (isFavorite) {
                            ResourceManager.removeRewardFromWishlist(mReward);
                        } else {
                            ResourceManager.addRewardToWishlist(mReward);
                        }
                    }
                });
                mShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareManager.getInstance().shareReward(v.getContext(), mReward);
                        // The event is sent as soon as shareReward returns; nothing here checks
                        // whether the user finished sharing.
                        PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("/share")
                                .setAction("share_success")
                                .setLabel("reward")
                                .build());
                    }
                });
            }
        }
    }

    /**
     * Host activities implement this so that the close button can hand back navigation without
     * this fragment knowing the activity type.
     */
    public interface WebViewNavigationBarActions {

        void actionOnBackPressed();
    }
}
