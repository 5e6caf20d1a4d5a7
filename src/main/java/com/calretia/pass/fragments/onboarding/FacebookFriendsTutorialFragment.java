/*
 * Runs the friend-referral tutorial step: the friend list is split into pages of sixteen, each
 * page a GridFragment in a ViewPager with a circle indicator, and taps on a friend come back
 * through passFriendSelected. That callback posts the referral, plays a send icon and bubble pop
 * over the tapped cell, flies the grid cells out, then swaps the pager for a panel showing the
 * friend and the bonus points, slid in from the tap point. The Next button advances the static
 * TutorialsHostFragment pager. Location providers are checked on each resume, and an alert is
 * shown when both GPS and network are off.
 */
package com.calretia.pass.fragments.onboarding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calretia.pass.R;
import com.calretia.pass.adapters.FacebookFriendsAdapter;
import com.calretia.pass.animation.ImageSequenceView;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.BitmapUtils;
import com.calretia.pass.utils.OnBoardingErrorUtils;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.widget.RoundedImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FacebookFriendsTutorialFragment extends BaseFragment implements GridFragment.OnFriendSelectedListener {
    /**
     * Page size; the paging loop in onViewCreated closes a page after each sixteenth friend.
     */
    private static final int FRIENDS_PER_GRID = 16;
    /**
     * Must be assigned before onViewCreated runs, since the paging loop reads its size directly.
     */
    public List<FacebookFriend> facebookFriends;
    private Button mNextButton;
    private View mView;
    private ViewPager mFriendsPager;
    private CirclePageIndicator mCirclePageIndicator;
    private LocationManager mManager;
    private Location mLastKnownLocation;
    /**
     * Page fragments handed to FacebookFriendsAdapter; filled only through addFriendsPage.
     */
    private ArrayList<Fragment> mFriendsViews = new ArrayList<>();
    /**
     * One-based number of the page being filled; addFriendsPage increments it, so page n closes at
     * index n*16-1.
     */
    private int mCurrentPageCount = 1;
    /**
     * Referral result panel, made visible and slid in only after a friend is picked.
     */
    private LinearLayout mFriendReferImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        mView = inflater.inflate(R.layout.fragment_facebook_friends_tutorial, container, false);
        mFriendReferImageView = (LinearLayout) mView.findViewById(R.id.friend_refered_image_view);
        mFriendsPager = (ViewPager) mView.findViewById(R.id.friends_pager);
        mNextButton = (Button) mView.findViewById(R.id.next_button);
        mCirclePageIndicator = (CirclePageIndicator) mView.findViewById(R.id.action_help_indicator);
        // Kept for the provider checks in onResume.
        mManager = (LocationManager) this.mContext.getSystemService(Context.LOCATION_SERVICE);

        // The screen name is set before sending, so this screen-view hit is recorded against it
        // each time the view is created.
        PepsiApp.tracker.setScreenName("/tutorial/friend_referral");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder()
                .build());

        return mView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/tutorial/friend_referral")
                        .setAction("next")
                        .build());
                // Advances the static host pager by one page with smooth scrolling.
                TutorialsHostFragment.sViewPager.setCurrentItem(TutorialsHostFragment.sViewPager.getCurrentItem() + 1, true);
            }
        });
        // Friends are copied into pages in order; with 20 friends a page closes at index 15
        // holding 16 friends, and the remaining 4 are left in the interim list.
        List<FacebookFriend> facebookFriendsInterimArray = new ArrayList<>();
        for (int i = 0; i < facebookFriends.size(); i++) {
            FacebookFriend fbFriend = facebookFriends.get(i);
            facebookFriendsInterimArray.add(fbFriend);
            if (i == mCurrentPageCount * FRIENDS_PER_GRID - 1) {
                addFriendsPage(facebookFriendsInterimArray);
                facebookFriendsInterimArray = new ArrayList<>();
            }
        }

        // Adds the leftover partial page: with 20 friends one page covers 16 < 20, so a page of 4
        // is added; with exactly 32, two full pages cover 32 and no empty page is added; with no
        // friends, nothing is added and the adapter gets an empty list.
        if (mFriendsViews.size() * FRIENDS_PER_GRID < facebookFriends.size()) {
            addFriendsPage(facebookFriendsInterimArray);
        }
        mFriendsPager.setAdapter(new FacebookFriendsAdapter(getChildFragmentManager(), mFriendsViews));
        // setViewPager needs the pager to already have its adapter, so this comes after
        // setAdapter.
        mCirclePageIndicator.setViewPager(mFriendsPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With both GPS and network providers off, an alert is shown; otherwise the last known
        // location is read again on every resume.
        if (!mManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            OnBoardingErrorUtils.buildAlertMessageNoGps(mContext);
        } else { //if it's already turned on
            mLastKnownLocation = OnBoardingErrorUtils.getLastKnownLocation(mManager);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void passFriendSelected(final FacebookFriend fbFriend, final int[] positionOnScreen, GridView grid) {
        // The referral is posted at once, before any animation runs.
        addInvitedAcceptedBonus(fbFriend);
        final RoundedImageView mBlueCircle = new RoundedImageView(mContext);
        mBlueCircle.setImageResource(R.drawable.send_button);
        // A 70dp send icon is placed at the tapped cell, lifted 25dp above its top; the bubble
        // view reuses the same params, so both overlap.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BitmapUtils.pixelsFromDps(mContext, 70), BitmapUtils.pixelsFromDps(mContext, 70));
        params.leftMargin = positionOnScreen[0];
        params.topMargin = positionOnScreen[1] - BitmapUtils.pixelsFromDps(mContext, 25);
        final RelativeLayout layout = (RelativeLayout) mView.findViewById(R.id.main_relative_layout);
        layout.addView(mBlueCircle, params);
        final ImageSequenceView bubblePop = new ImageSequenceView(mContext);
        bubblePop.setBackgroundResource(R.drawable.bubble_pop_repeat);
        // The bubble background must be a frame animation for this cast to succeed.
        AnimationDrawable frameAnimation = (AnimationDrawable) bubblePop.getBackground();
        frameAnimation.start();
        Handler handler = new Handler();
        // Hides the bubble after 400 ms so the repeating pop shows only briefly.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bubblePop.setVisibility(View.INVISIBLE);
                bubblePop.clearAnimation();
            }
        }, 400);
        layout.addView(bubblePop, params);


        // Each cell flies out with a staggered start: cell 0 waits 300 ms and cell 3 waits 600 ms.
        for (int i = 0; i < grid.getChildCount(); i++) {
            RelativeLayout child = (RelativeLayout) grid.getChildAt(i);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.flyout);
            anim.setStartOffset(i * 100 + 300);
            child.setAnimation(anim);
            anim.start();
            child.setVisibility(View.GONE);
        }

        handler = new Handler();
        // After 250 ms, the pager and indicator are replaced by the result panel.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                mFriendsPager.setVisibility(View.GONE);
                mCirclePageIndicator.setVisibility(View.GONE);
                mNextButton.setText(getResources().getString(R.string.next));
                RoundedImageView friendImageView = (RoundedImageView) mView.findViewById(R.id.friend_image_view);
                ImageLoader.getInstance().displayImage(fbFriend.getPicture(), friendImageView);
                TextView youAndFriend = (TextView) mView.findViewById(R.id.you_and_friend_text_view);
                // The friend's name is inserted into the success message, and the whole line is
                // upper-cased.
                youAndFriend.setText(String.format(getResources().getString(R.string.OnboardingFriendReferralSuccessMessageDefault), String.valueOf(fbFriend.getName())).toUpperCase());
                int points = 0;
                // Points come from the activity titled "Invite Bonus"; if none is found, the panel
                // shows 0.
                com.calretia.pass.data.models.Activity referralAcceptedBonus = ResourceManager.getActivityByTitle("Invite Bonus");
                if (referralAcceptedBonus != null) {
                    points = referralAcceptedBonus.getPoints();
                }
                TextView pointsTextView = (TextView) mView.findViewById(R.id.points_text_view);
                pointsTextView.setTextColor(Color.WHITE);
                pointsTextView.setText(StringUtils.formatNumber(points));
                TextView points2TextView = (TextView) mView.findViewById(R.id.pts_text_view);
                points2TextView.setTextColor(Color.WHITE);
                points2TextView.setText("PTS");
                Display display = mContext.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                // The start offsets make the panel appear to come from the tapped cell: yStart is
                // 300dp minus the tap y, so a tap at y 600, with 300dp giving 900 px, starts the
                // panel 300 px below its final place.
                int yStart = -(positionOnScreen[1] - BitmapUtils.pixelsFromDps(mContext, 300));
                int xStart;
                // Both branches give x + 45dp - width/2: on a 1080 px wide screen, a tap at x 100,
                // with 45dp giving 135 px, starts the panel 305 px left of its final place.
                if (positionOnScreen[0] < width / 2) {
                    xStart = -(width / 2 - (positionOnScreen[0] + BitmapUtils.pixelsFromDps(mContext, 45)));
                } else {
                    xStart = positionOnScreen[0] + BitmapUtils.pixelsFromDps(mContext, 45) - width / 2;
                }
                mBlueCircle.setVisibility(View.GONE);
                mFriendReferImageView.setVisibility(View.VISIBLE);
                final TranslateAnimation translate = new TranslateAnimation(
                        TranslateAnimation.ABSOLUTE, xStart,
                        TranslateAnimation.ABSOLUTE, 0,
                        TranslateAnimation.ABSOLUTE, yStart,
                        TranslateAnimation.ABSOLUTE, 0);
                translate.setDuration(1000);
                translate.setInterpolator(new DecelerateInterpolator());
                // Fill-after keeps the panel at its end state, which is its laid-out position,
                // since both end offsets are 0.
                translate.setFillAfter(true);
                mFriendReferImageView.setAnimation(translate);
                translate.start();

            }
        }, 250);


    }


    /**
     * Wraps the list as one grid page with this fragment as listener and advances the page
     * counter; the page keeps the list passed in, so the caller starts a fresh list afterwards.
     */
    private void addFriendsPage(List<FacebookFriend> facebookFriends) {
        mFriendsViews.add(new GridFragment(facebookFriends, this));
        mCurrentPageCount++;
    }

    private void addInvitedAcceptedBonus(FacebookFriend fbFriend) {
        // A null friend posts nothing; otherwise a referral for the friend's id is sent, tagged
        // "facebook".
        if (fbFriend != null) {
            UserManager um = new UserManager();
            um.postReferral(null, fbFriend.getId(), "facebook");
        }
    }
}
