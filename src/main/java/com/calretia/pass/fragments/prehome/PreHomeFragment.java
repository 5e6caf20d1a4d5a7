/*
 * Shows a pre-home screen that either plays a pending-hangout intro or counts the user's points up
 * from the last score shown, with rising bubble "fizz", before handing over to the home screen.
 * onActivityCreated chooses between the two paths. startBubblesAndFizz starts the point count,
 * which later schedules scheduleEndPreHome, and a generateFizz chain that schedules its next call
 * after each bubble. Every chain shares mFizzCount, which limits the total number of bubbles, and
 * mAllRewardCategories, which supplies images for special bubbles. All timing uses Handler delays
 * on the thread that created each Handler.
 */
package com.calretia.pass.fragments.prehome;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calretia.pass.R;
import com.calretia.pass.activities.HomeActivity;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.Hangout;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.fragments.hangout.ActiveHangoutFragment;
import com.calretia.pass.managers.AudioManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.SocialProximityManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.utils.BitmapUtils;
import com.calretia.pass.utils.DevUtils;
import com.calretia.pass.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PreHomeFragment extends BaseFragment {

    /**
     * Fizz count
     */
    private static final int MAXIMUM_FIZZ_BUBBLES = 75;

    /**
     * Pending time
     */
    public static final int HANGOUT_PENDING_TIME = 30 * 60; //seconds

    /**
     * Hangout waiting animation time
     */
    private static final int TRANSITION_HOME_TIME = 750;

    /**
     * Score count animation time
     */
    private static final int POINTS_ANIMATION_TIME = 3000;

    /**
     * Animation time
     */
    private static final int DURATION_ANIM = 1000;


    /**
     * Filled on the first special bubble from a 45 dp conversion and reused after that.
     */
    private Integer categoryBubbleSizePixels;
    private Integer whiteBubbleSizePixels;
    /**
     * One counter shared by every running fizz chain, so together they stop at the limit rather
     * than each producing that many bubbles.
     */
    private Integer mFizzCount = 0;
    /**
     * Empty until startBubblesAndFizz loads the categories; while it is empty, no special bubble
     * can get an image.
     */
    private List<RewardCategory> mAllRewardCategories = new ArrayList<>();
    private RelativeLayout mBubblesSurface;
    private RelativeLayout mSpecialBubblesSurface;
    private ActiveHangoutFragment mActiveHangoutFragment;
    private RelativeLayout mScoreLayout;
    private RelativeLayout mFizzLayout;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_pre, container, false);

        mBubblesSurface = (RelativeLayout) mView.findViewById(R.id.bubbles_view);
        mSpecialBubblesSurface = (RelativeLayout) mView.findViewById(R.id.special_bubbles_view);
        // Child fragment declared in the layout; the hangout path depends on it being found here.
        mActiveHangoutFragment = (ActiveHangoutFragment) getChildFragmentManager().findFragmentById(R.id.active_hangout);
        mScoreLayout = (RelativeLayout) mView.findViewById(R.id.score_container);
        mFizzLayout = (RelativeLayout) mView.findViewById(R.id.fizz_container);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Hangout hangout = SocialProximityManager.getPendingHangout();
        // Example: a hangout created 600 seconds ago gives 600 < 1800 and takes the hangout path;
        // one created 2000 seconds ago falls through to the plain score path.
        if (hangout != null && TimeUtils.getCurrentDate() - hangout.getDateCreated() < HANGOUT_PENDING_TIME) {
            mActiveHangoutFragment.setOnFinishFragmentListener(new ActiveHangoutFragment.OnFinishFragmentListener() {
                @Override
                public void onFinishFragment() {
                    // The score count and fizz start, and the hangout card slides out, only when
                    // disableTimer returns true.
                    if (((HomeActivity)getActivity()).disableTimer()) {
                        startBubblesAndFizz();
                        mActiveHangoutFragment.startSlideOutAnimation();
                    }
                }
            });

            mFizzLayout.setVisibility(View.VISIBLE);

            // Four fizz chains start at 0, 187, 374 and 561 ms. Because they share mFizzCount,
            // they run in parallel toward the same cap.
            int quantityFizzX = 4;
            for (int i = 0; i < quantityFizzX; i++) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        generateFizz(false);
                    }
                }, 187 * i);
            }

            // After 750 ms the hangout card is shown. The hangout is then marked not pending and
            // saved.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActiveHangoutFragment.startSlideInAnimation();
                    mActiveHangoutFragment.setHangoutId(hangout);
                    mActiveHangoutFragment.show();
                    mActiveHangoutFragment.startActiveHangoutAnimation();
                    hangout.setPending(false);
                    hangout.save(true);
                }
            }, TRANSITION_HOME_TIME);

        } else {
            mActiveHangoutFragment.hide();
            startBubblesAndFizz();
        }
    }

    /**
     * Timeline: the score shrinks and moves up over 1000 ms while fading out from 500 to 1250 ms.
     * The labels fade over 500 ms. The home screen is requested at 1750 ms, after every one of
     * these animations has ended.
     */
    private void scheduleEndPreHome(){
        //Make animation
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);

        // Scales to 27% around the horizontal centre of the view's top edge, so the number shrinks
        // upward.
        ScaleAnimation zoomOutAnim = new ScaleAnimation(1.0f, 0.27f, 1.0f, 0.27f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        zoomOutAnim.setDuration(DURATION_ANIM);
        zoomOutAnim.setInterpolator(new DecelerateInterpolator());
        zoomOutAnim.setFillAfter(true);
        set.addAnimation(zoomOutAnim);

        // Moves the view up by 40% of its parent's height.
        TranslateAnimation offsetAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f + 0,
                Animation.RELATIVE_TO_SELF, 0.0f + 0,
                Animation.RELATIVE_TO_SELF, 0.0f + 0,
                Animation.RELATIVE_TO_PARENT, -0.4f);
        offsetAnim.setDuration(DURATION_ANIM);
        offsetAnim.setFillAfter(true);
        offsetAnim.setInterpolator(new AccelerateInterpolator());

        set.addAnimation(offsetAnim);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
        alphaAnimation.setDuration(750);
        alphaAnimation.setStartOffset(500);
        alphaAnimation.setFillAfter(true);

        set.addAnimation(alphaAnimation);

        (mView.findViewById(R.id.points_number)).startAnimation(set);

        // One animation instance is started on both labels, so they fade together.
        Animation fadeOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.abc_fade_out);
        fadeOutAnim.setFillAfter(true);
        fadeOutAnim.setDuration(500);

        (mView.findViewById(R.id.points_label)).startAnimation(fadeOutAnim);
        (mView.findViewById(R.id.your_current)).startAnimation(fadeOutAnim);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A NullPointerException from this cast or call is logged and not rethrown.
                try {
                    ((HomeActivity) mContext).showHomeScreen();
                } catch (NullPointerException e) {
                    DevUtils.printStacktTrace(e);
                }
            }
        }, 1750);
    }

    /**
     * Counts the score text from one value to the other over 3000 ms, then leaves the screen
     * through scheduleEndPreHome.
     */
    private void startCountAnimation(int from, int to){

        ValueAnimator anim = new ValueAnimator();
        anim.setObjectValues(from, to);
        anim.setDuration(POINTS_ANIMATION_TIME);

        final TextView score = (TextView) mView.findViewById(R.id.points_number);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                score.setText("" + ((Integer)animation.getAnimatedValue()).intValue());
            }
        });

        // The end is scheduled 5000 ms after the count starts, so the final number stays visible
        // for about 2000 ms after the 3000 ms count.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleEndPreHome();
            }
        }, 5000);

        anim.start();
    }

    /**
     * Generate fizz and start animation
     * @param withSpecialBubbles whether reward category bubbles may be generated
     */
    public void generateFizz(final boolean withSpecialBubbles)
    {
        // Posted runnables can fire after the fragment is detached. Returning here also ends the
        // chain, because the next call is never scheduled.
        if (!isAdded())
            return;

        //Random generator
        Random rnd = new Random();

        //Generate random side of screen
        final boolean screenSide = rnd.nextBoolean();

        //Calculate margin for bubble
        int maxMargin = BitmapUtils.getScreenWidth(mContext) / 2;
        // nextInt(maxMargin) gives 0 to maxMargin-1, so the margin ranges from 1 to maxMargin.
        // Example: a 1080 px screen gives maxMargin 540 and a margin of 1 to 540.
        final int sidesMargin = maxMargin - rnd.nextInt(maxMargin);
        // Inclusive range, so a white bubble is 20 to 46 dp across.
        int sizeVariation = getRandomValue(0, 26);

        // Calculate alpha
        final float alpha = (Math.abs(sidesMargin) / (float) maxMargin);

        // Calculate speed animations
        final int animSpeed = rnd.nextInt(750) + 1250;
        // This one Handler runs the add, next-bubble and remove steps for this bubble.
        final Handler handler = new Handler();

        //Make bubble
        final ImageView bubble = new ImageView(mContext);
        boolean isSpecial = false;
        RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // nextFloat is in [0,1), so roughly one bubble in ten is special when special bubbles are
        // allowed.
        if (withSpecialBubbles && rnd.nextFloat() <= 0.1f ){
            isSpecial = true;
            RewardCategory category = null;
            // With no categories, the bubble is still treated as special but gets no image and
            // keeps its WRAP_CONTENT size.
            if (mAllRewardCategories.size() > 0) {
                category = mAllRewardCategories.get(rnd.nextInt(mAllRewardCategories.size()));
            }
            if (category != null) {
                ImageLoader.getInstance().loadImage(String.valueOf(category.getMedia().getDpiUrl(getResources()))
                        , new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The image arrives asynchronously, so the fragment may already be
                                // detached when this runs.
                                if (isAdded())
                                    bubble.setBackground(new BitmapDrawable(getResources(), BitmapUtils.circleImage(loadedImage)));
                            }
                        });
                if (categoryBubbleSizePixels == null)
                    categoryBubbleSizePixels = BitmapUtils.pixelsFromDps(mContext, 45);
                bubbleParams.height = categoryBubbleSizePixels;
                bubbleParams.width = categoryBubbleSizePixels;
            }
        } else {
            bubble.setBackgroundResource(R.drawable.white_bubble);
            int bubbleSizeInPixels = BitmapUtils.pixelsFromDps(mContext, (20 + sizeVariation));
            bubbleParams.height = bubbleSizeInPixels;
            bubbleParams.width = bubbleSizeInPixels;
        }

        //Set margin
        if (screenSide) {
            bubbleParams.leftMargin = sidesMargin;
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            bubbleParams.rightMargin = sidesMargin;
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        bubble.setLayoutParams(bubbleParams);

        //Make animation
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);

        // Runs for 1 ms and is held after it ends, pushing the bubble 1.5 times its own height
        // down so it starts below the bottom edge.
        TranslateAnimation hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f + 0,
                Animation.RELATIVE_TO_PARENT, 0.0f + 0,
                Animation.RELATIVE_TO_SELF, 0.0f + 0,
                Animation.RELATIVE_TO_SELF, +1.5f);
        hideAnim.setDuration(1);
        hideAnim.setFillAfter(true);

        set.addAnimation(hideAnim);

        TranslateAnimation slideAnim;

        if (screenSide) {
            // Moves up by 1.1 times the parent's height, so the bubble travels past the top of its
            // surface.
            slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f + 0,
                    Animation.RELATIVE_TO_SELF, 0.0f + 0,
                    Animation.RELATIVE_TO_SELF, 0.0f + 0,
                    Animation.RELATIVE_TO_PARENT, -1.1f);
        }else {
            slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f + 0,
                    Animation.RELATIVE_TO_SELF, 0.0f + 0,
                    Animation.RELATIVE_TO_SELF, 0.0f + 0,
                    Animation.RELATIVE_TO_PARENT, -1.1f);
        }
        slideAnim.setDuration(animSpeed);
        // Starts right after the 1 ms hide step.
        slideAnim.setStartOffset(1);
        slideAnim.setFillAfter(true);
        slideAnim.setInterpolator(new AccelerateInterpolator(3));

        set.addAnimation(slideAnim);

        if (!isSpecial){
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
            // Plain bubbles fade to half opacity over three quarters of the rise, with integer
            // division done first. Example: 1999 / 4 = 499, and 499 * 3 = 1497 ms.
            alphaAnimation.setDuration(animSpeed/4 * 3);
            alphaAnimation.setStartOffset(1);
            alphaAnimation.setFillAfter(true);
            set.addAnimation(alphaAnimation);
        }

        // Copies the flag into a final variable so the runnable below can read it.
        final boolean special = isSpecial;

        //Start animation and add bubble to relative layout
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!special) {
                    mBubblesSurface.addView(bubble);
                } else {
                    mSpecialBubblesSurface.addView(bubble);
                }
                bubble.startAnimation(set);
            }
        }, rnd.nextInt(150));

        //Start generating the next bubble
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFizzCount++;
                if (mFizzCount < MAXIMUM_FIZZ_BUBBLES)
                    generateFizz(withSpecialBubbles);
            }
        }, 10);

        //Schedule remove bubble
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout bubbleSurface = (RelativeLayout) bubble.getParent();
                bubbleSurface.removeView(bubble);
            }
        }, animSpeed);

    }

    private void startBubblesAndFizz(){

        AudioManager.playFizz(PepsiApp.getInstance());

        // Loaded before any fizz starts, so special bubbles can pick from the list.
        mAllRewardCategories = ResourceManager.getRewardsCategories(false);

        mScoreLayout.setVisibility(View.VISIBLE);
        mFizzLayout.setVisibility(View.VISIBLE);

        int currentScore = PepsiSettings.getLastScoreNumber(mContext);
        int totalPoints = UserManager.getCurrentUser().getTotalPoints();

        // The new total is stored before the animation runs, so the next visit counts from it.
        // Example: last score 120 and total 150 count 120→150, and 150 is saved.
        PepsiSettings.setLastScoreNumber(mContext, totalPoints);

        startCountAnimation(currentScore, totalPoints);

        // Resets the shared counter so this chain gets the full 75 bubbles, even after earlier
        // chains.
        mFizzCount = 0;
        this.generateFizz(false);

    }

    /**
     * Inclusive at both ends: (0, 26) becomes nextInt(27) + 0, giving 0 to 26.
     */
    private int getRandomValue(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }
}
