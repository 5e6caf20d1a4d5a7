/*
 * Hosts a two-tab rewards screen that swaps a wishlist fragment and an all-rewards fragment into
 * reward_list_container. Both child fragments are created once in onCreate and reused on every
 * switch, and the wishlist child receives this fragment as its NoRewardsInterface. A tab click
 * sends an analytics event, disables both tabs, starts an 800 ms timer that re-enables them, and
 * then restyles the tabs and replaces the child. The first tab comes from the session mode when it
 * is set; otherwise it depends on whether the wishlist has entries.
 */
package com.calretia.pass.fragments.rewards;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.activities.RewardsActivity;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.pepsi.PepsiApp;

public class RewardsFragment extends BaseFragment implements FavoriteRewardsFragment.NoRewardsInterface {
    private View mView;
    private View mFavoriteTab;
    private View mAllTab;
    private ImageView mFavIcon;
    private TextView mFavText;
    private ImageView mAllIcon;
    private TextView mAllText;

    private FavoriteRewardsFragment mFavoriteRewardsFragment;
    private AllRewardsFragment mAllRewardsFragment;

    /**
     * Runs 800 ms in total. The 100 ms ticks do nothing; only onFinish matters, and it re-enables
     * both tabs.
     */
    private CountDownTimer blockerTimer;
    /**
     * Cached in onCreate, where the fragment is already attached. The cast requires a
     * RewardsActivity host.
     */
    RewardsActivity mRewardsActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and reused on every tab switch instead of being
        // rebuilt.
        mFavoriteRewardsFragment = new FavoriteRewardsFragment(RewardsFragment.this);
        mAllRewardsFragment = new AllRewardsFragment();
        mRewardsActivity = (RewardsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_rewards, container, false);

        mFavoriteTab = mView.findViewById(R.id.fav_tab_button);
        mAllTab = mView.findViewById(R.id.all_tab_button);
        mAllIcon = (ImageView) mView.findViewById(R.id.toggle_all_icon);
        mAllText = (TextView) mView.findViewById(R.id.toggle_all_text);
        mFavIcon = (ImageView) mView.findViewById(R.id.toggle_favorite_icon);
        mFavText = (TextView) mView.findViewById(R.id.toggle_favorite_text);

        // Created in onCreateView, so onFinish works on the tab views of the current view
        // hierarchy.
        blockerTimer = new CountDownTimer(800, 100) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                mAllTab.setEnabled(true);
                mFavoriteTab.setEnabled(true);
            }
        };

        // ######## Track to Analytics ###########
        PepsiApp.tracker.setScreenName("/rewards");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFavoriteTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/rewards")
                        .setAction("view_wishlist")
                        .build());
                // Both tabs stay disabled until the timer finishes, so a further tap on either tab
                // within 800 ms does not reach its click listener.
                mAllTab.setEnabled(false);
                mFavoriteTab.setEnabled(false);
                blockerTimer.start();
                selectFavoriteTab();
            }
        });
        mAllTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/rewards")
                        .setAction("view_all")
                        .build());
                mAllTab.setEnabled(false);
                mFavoriteTab.setEnabled(false);
                blockerTimer.start();
                selectAllTab();
            }
        });

        // A mode of ALL selects the all tab, and any other non-null mode selects favorites.
        if (mRewardsActivity.getSession().getMode() != null) {
            if (mRewardsActivity.getSession().getMode() == RewardsActivity.RewardScreenMode.ALL) {
                selectAllTab();
            } else {
                selectFavoriteTab();
            }
        } else {
            // With no mode set, the wishlist size decides: for example, 2 wishlist rewards opens
            // favorites, and 0 opens all.
            if (ResourceManager.getWishlistRewards().size() > 0)
                selectFavoriteTab();
            else
                selectAllTab();
        }
    }

    /**
     * Restyles both tabs and then replaces the child. selectAllTab uses the same four animation
     * resources in a mirrored order.
     */
    private void selectFavoriteTab() {
        mFavoriteTab.setBackgroundResource(R.drawable.tab_fav_on);
        mFavText.setTextColor(Color.WHITE);
        mFavIcon.setImageResource(R.drawable.tab_fav_icon);

        mAllTab.setBackgroundResource(R.drawable.tab_all_off);
        mAllText.setTextColor(getResources().getColor(R.color.rewards_text_gray));
        mAllIcon.setImageResource(R.drawable.tab_all_icon_off);

        // The transaction runs on the activity's fragment manager. commitAllowingStateLoss lets it
        // commit even after state has been saved, but then the change may not survive a state
        // restore.
        getBaseActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_right_in, R.anim.push_left_out)
                .replace(R.id.reward_list_container, mFavoriteRewardsFragment).commitAllowingStateLoss();
    }

    private void selectAllTab() {
        mFavoriteTab.setBackgroundResource(R.drawable.tab_fav_off);
        mFavText.setTextColor(getResources().getColor(R.color.rewards_text_gray));
        mFavIcon.setImageResource(R.drawable.tab_fav_icon_off);

        mAllTab.setBackgroundResource(R.drawable.tab_all_on);
        mAllText.setTextColor(Color.WHITE);
        mAllIcon.setImageResource(R.drawable.tab_all_icon);

        getBaseActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_right_out)
                .replace(R.id.reward_list_container, mAllRewardsFragment).commitAllowingStateLoss();
    }

    @Override
    public void noFavoritesClicked() {
        // Unlike a tab click, this path sends no event and does not disable the tabs or start the
        // timer.
        selectAllTab();
    }
}
