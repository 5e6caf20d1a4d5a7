package com.calretia.pass.fragments.onboarding;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.adapters.RewardCategoriesViewPagerAdapter;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.BitmapUtils;
import com.calretia.pass.utils.DLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RewardsTutorialFragment extends BaseFragment {
    private Button nextButton;
    private View mView;
    private Timer mTimer;
    private ViewPager rewardsPager;
    private RewardCategoriesViewPagerAdapter viewPagerAdapter;
    private List<RewardCategory> rewardsCategories;


    int rotateSpeed = 4000;
    int counter = 0;
    /**
     * Written on the UI thread but read on the Timer thread in RotateTimerTask, so it is volatile
     * to make a stop visible at the next tick.
     */
    private volatile boolean animate = true;
    private Handler mHandler = new Handler();

    private int mActionItemHeight;
    private int mScreenHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset here because every teardown callback clears the flag.
        animate = true;
        mView = inflater.inflate(R.layout.fragment_rewards_tutorial, container, false);
        linkControls(mView);
        loadData();
        PepsiApp.tracker.setScreenName("/tutorial/rewards");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        return mView;
    }

    private void loadData(){
        rewardsCategories = ResourceManager.getRewardsCategories(false);
        setUpViewPager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/tutorial/rewards").setAction("next").build());
                // Stop rotating before handing over to the host. The host activity must implement
                // RewardsTutorialActions.
                animate = false;
                ((RewardsTutorialActions)getActivity()).actionOnNextButtonPressed();
            }
        });
    }

    private void linkControls(View view){
        nextButton = (Button) view.findViewById(R.id.next_button);
        rewardsPager = (ViewPager) view.findViewById(R.id.rewards_pager);
    }

    private void setUpViewPager(){
        // Set before the adapter and transformer are attached, because transformPage reads both
        // heights.
        mScreenHeight = BitmapUtils.getScreenHeight(mContext);
        mActionItemHeight = Math.round(getResources().getDimension(R.dimen.action_module_item_size));
        viewPagerAdapter = new RewardCategoriesViewPagerAdapter(getChildFragmentManager(), rewardsCategories);
        rewardsPager.setAdapter(viewPagerAdapter);
        rewardsPager.setPageTransformer(true, new PendulumPageTransformer());
    }

    private void loop() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cancel any earlier timer so that only one rotation timer is ever running.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                // A cancelled Timer cannot schedule again, so each restart builds a new one. The
                // first page change comes after rotateSpeed ms (4000), then one every 4000 ms.
                mTimer.schedule(new RotateTimerTask(), rotateSpeed, rotateSpeed);
            }
        }, 100);
    }

    class RotateTimerTask extends TimerTask {

        @Override
        public void run() {
            if (animate) {
                // TimerTask runs on the Timer's own thread, so the page change is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Post-increment, so the first tick selects page 0 and each later tick
                        // selects the next index, wrapping back to page 0 after the last page.
                        if (counter >= viewPagerAdapter.getCount()) {
                            counter = 0;
                        }
                        rewardsPager.setCurrentItem(counter++);
                    }
                });
            }
        }
    }


    @Override
    public void onDestroy() {
        animate = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        animate = false;
        if(mTimer != null){
            mTimer.cancel();
        }
        super.onDestroyView();
        super.onPause();
    }

    @Override
    public void onDetach() {
        animate = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        animate = false;
        mHandler.removeCallbacksAndMessages(null);
        if(mTimer != null){
            mTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        animate = true;
        if(mTimer != null){
            mTimer.cancel();
        }
        loop();
        super.onResume();
    }


    public interface RewardsTutorialActions {
        void actionOnNextButtonPressed();
    }

    public interface RewardsCategoryInterface {
        void startAnimation();
    }

    // Places each page's action item along a circular arc and tilts it according to its position
    public class PendulumPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Position of zero corresponds to the currently active page
            DLog.d("Pepsi2", "PendulumPageTransformer: transformPage(): position = " + position);


            // Only the centred page and its two neighbours are laid out. Pages further off keep
            // their last margins and rotation.
            if (position <= 1.0f && position >= -1.0f) {

                // Fixed offset added to the horizontal distance along the circle
                int topOffset = 6;

                // Radius of the circle the action items travel along
                int radius = mScreenHeight / 4 - mActionItemHeight / 2;

                // The horizontal distance varies linearly with the absolute page position.
                Float x = radius * Math.abs(position) + topOffset;

                // Solve the equation of the circle for the vertical coordinate at that horizontal distance;
                // it is used as the top margin of the action item.
                int yPosition = (int) (Math.sqrt(Math.pow(radius,2) - Math.pow(x,2)));

                RelativeLayout actionItem = (RelativeLayout) view.findViewById(R.id.action_item_container);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionItem.getLayoutParams();
                params.setMargins(0, yPosition, 0, 0);
                actionItem.setLayoutParams(params);

                // Update animation container so it always tracks the same position as the action item holder
                RelativeLayout actionItemAnimation = (RelativeLayout) view.findViewById(R.id.action_item_animation_container);
                // Some page layouts have no animation container.
                if (actionItemAnimation != null){
                    RelativeLayout.LayoutParams animationParams = (RelativeLayout.LayoutParams) actionItemAnimation.getLayoutParams();

                    // Keep the animation container 20dp above the action item, but never above the top edge
                    int minTopMargin = yPosition - BitmapUtils.pixelsFromDps(mContext, 20);
                    minTopMargin = (minTopMargin < 0) ? 0 : minTopMargin;

                    animationParams.setMargins(0, minTopMargin, 0, 0);
                    actionItemAnimation.setLayoutParams(animationParams);
                }

                // Rotate each item along the circumference of the circle, up to 30 degrees; the centered page has no rotation.
                actionItem.setRotation(-30 * position);

                // Bounce the action icon of the centered page.
                if (position == 0){
                    Animation bounceAnim = AnimationUtils.loadAnimation(mContext, R.anim.bounce_action_item);
                    view.startAnimation(bounceAnim);
                }

            }
        }

    }
}
