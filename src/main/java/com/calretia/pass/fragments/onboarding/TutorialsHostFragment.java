/*
 * Builds the onboarding tutorial pager and runs the bubble animation behind it. onCreateView
 * inflates the layout, keeps the pager in a static field and binds a BubblesManager to the bubble
 * surface. onViewCreated marks the tutorial as shown on the hosting OnBoardingActivity and fills
 * the pager with tutorial pages. Two Facebook friend pages come first, but only when the locally
 * stored friend list is not empty. The bubble animation runs only between onResume and onPause.
 */
package com.calretia.pass.fragments.onboarding;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calretia.pass.R;
import com.calretia.pass.activities.OnBoardingActivity;
import com.calretia.pass.adapters.TutorialsAdapter;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.managers.BubblesManager;
import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.widget.SmoothViewPager;

import java.util.ArrayList;
import java.util.List;

public class TutorialsHostFragment extends BaseFragment {
    private View mView;
    private BubblesManager mBubblesManager;
    private FrameLayout mBubblesSurface;
    /**
     * Being static, the pager can be reached without an instance of this fragment; it holds a
     * pager only between onCreateView and onDestroyView and is null otherwise.
     */
    public static SmoothViewPager sViewPager;
    /**
     * Page index selected once the adapter is set, so it must be assigned before onViewCreated
     * runs. Index 0 is the first friend page when friends exist, otherwise the map page.
     */
    public int mItem = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tutorials_host_fragment, container, false);
        sViewPager = (SmoothViewPager) mView.findViewById(R.id.tutorial_pager);
        mBubblesSurface = (FrameLayout) mView.findViewById(R.id.bubbles_view);
        mBubblesManager = new BubblesManager(getBaseActivity(), mBubblesSurface);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new UserManager().fetchMyActivities(null);
        ((OnBoardingActivity)getActivity()).tutorialShown = true;

        List<Fragment> tutorialFragmentList = new ArrayList<>();

        List<FacebookFriend> facebookFriends = FacebookManager.getDBFriends();

        // With zero stored friends the pager has 3 pages (map, selfie, rewards); with any friends
        // it has 5.
        if (facebookFriends.size() > 0) {
            FacebookFriendsTutorialFragment facebookFriendsFragment = new FacebookFriendsTutorialFragment();
            // The friend list is handed to the page through its field before the page goes into
            // the adapter.
            facebookFriendsFragment.facebookFriends = facebookFriends;
            tutorialFragmentList.add(facebookFriendsFragment);
            tutorialFragmentList.add(new FacebookFriendsTutorialFragment2());
        }

        tutorialFragmentList.add(new MapTutorialFragment());
        tutorialFragmentList.add(new SelfieTutorialFragment());
        tutorialFragmentList.add(new RewardsTutorialFragment());

        sViewPager.setAdapter(new TutorialsAdapter(getChildFragmentManager(),tutorialFragmentList));
        sViewPager.setCurrentItem(mItem);

        sViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        new UserManager().checkIfInstallBonusBeenGranted();
        new UserManager().checkIfProximityBonusBeenGranted();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBubblesManager.startFeedActivityBubbles();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBubblesManager.stopManager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference so it does not keep the destroyed view hierarchy reachable.
        sViewPager = null;
    }
}
