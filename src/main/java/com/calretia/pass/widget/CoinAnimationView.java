/*
 * Plays a timed reward sequence: a result panel shows a points value or free text, a bubble pops
 * with a frame animation, then a gold coin appears, spins, fades and rises while a sound plays.
 * Each stage is scheduled with postDelayed on one Handler from inside the previous stage. At the
 * end the view either removes itself from its parent or only hides the panel, depending on
 * mRemoveOnComplete.
 */
package com.calretia.pass.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.managers.AudioManager;
import com.calretia.pass.pepsi.PepsiApp;

public class CoinAnimationView extends RelativeLayout {
    private final static String TAG = CoinAnimationView.class.getSimpleName();
    /**
     * Upward travel of the coin in pixels; it is used negated because screen y grows downward.
     */
    public final static int TRANSLATE_Y = 140;

    private View mGoldCoin;
    private RelativeLayout mResultLayout;
    private ImageView mBubblePop;
    /**
     * Bound to the looper of the thread that constructs the view; every delayed stage runs there.
     */
    private Handler mAnimationHandler = new Handler();
    private View mPtnsLabel;
    /**
     * Starts true and only the three-argument overload changes it, so later calls without the flag
     * reuse the last value.
     */
    private boolean mRemoveOnComplete = true;

    public CoinAnimationView(Context context) {
        this(context, null);
    }

    public CoinAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_coin_bubble, this);

        mResultLayout = (RelativeLayout)findViewById(R.id.result_success_layout);
        mResultLayout.setVisibility(View.INVISIBLE);

        mBubblePop = (ImageView)findViewById(R.id.bubble_pop);
        mGoldCoin  = findViewById(R.id.gold_coin);

        mBubblePop.setVisibility(View.INVISIBLE);
        mGoldCoin.setVisibility(View.INVISIBLE);

        mPtnsLabel = findViewById(R.id.pts_label);
    }

    public void animateCoinAndBubble(int pointsEarned, int startDelay, boolean removeOnComplete) {
        mRemoveOnComplete = removeOnComplete;
        animateCoinAndBubble(pointsEarned, startDelay);
    }

    /**
     * The points are formatted as a plain decimal in the default locale, e.g. 25 becomes "25", and
     * the points label is shown; the sequence begins startDelay milliseconds later.
     */
    public void animateCoinAndBubble(int pointsEarned, int startDelay) {
        ((TextView)mResultLayout.findViewById(R.id.coin_points)).setText(
                String.format("%1$d", pointsEarned));
        mPtnsLabel.setVisibility(View.VISIBLE);
        mAnimationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doAnimations();
            }
        }, startDelay);
    }

    /**
     * Shows arbitrary text in place of a number and hides the points label with GONE so it takes
     * no space.
     */
    public void animateCoinAndBubble(String value, int startDelay) {
        ((TextView)mResultLayout.findViewById(R.id.coin_points)).setText(value);
        mPtnsLabel.setVisibility(View.GONE);
        mAnimationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doAnimations();
            }
        }, startDelay);
    }

    /**
     * Timeline from this call: panel at 0 ms, bubble at 750 ms, sound and coin at 1250 ms, spin
     * from 1350 to 1850 ms, completion at 2750 ms.
     */
    private void doAnimations() {
        mResultLayout.setVisibility(View.VISIBLE);
        mAnimationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBubblePop.setVisibility(View.VISIBLE);
                mBubblePop.bringToFront();
                // The background is set first because the next line casts it to AnimationDrawable.
                mBubblePop.setBackgroundResource(R.drawable.bubble_pop_repeat);
                AnimationDrawable frameAnimation = (AnimationDrawable) mBubblePop.getBackground();
                frameAnimation.start();

                mAnimationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.playCaching(PepsiApp.getInstance());
                        mBubblePop.setVisibility(View.INVISIBLE);
                        mBubblePop.clearAnimation();

                        mGoldCoin.setVisibility(View.VISIBLE);
                        mGoldCoin.bringToFront();

                        mAnimationHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator animation = ObjectAnimator.ofFloat(mGoldCoin, "rotationY", 0.0f, 360f);
                                animation.setDuration(500);
                                animation.setRepeatCount(0);
                                animation.setInterpolator(new LinearInterpolator());
                                animation.start();
                            }
                        }, 100);

                        // The fade lasts 1500 ms, equal to the completion delay below, so the coin
                        // is fully transparent when it is hidden.
                        AnimatorSet animSet = new AnimatorSet();
                        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mGoldCoin, "alpha", 1f, 0f);
                        fadeOut.setDuration(1500);
                        animSet.play(fadeOut);
                        animSet.start();

                        // Starts 100 ms in and lasts 1400 ms, so the rise ends at 1500 ms with the
                        // fade; as a view animation it moves only the drawing, not the layout
                        // position.
                        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -TRANSLATE_Y);
                        anim.setStartOffset(100);
                        anim.setDuration(1400);
                        mGoldCoin.startAnimation(anim);

                        mAnimationHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleAnimationComplete();
                            }
                        }, 1500);
                    }
                }, 500);
            }
        }, 750);
    }

    /**
     * Alpha goes back to 1 because the fade leaves it at 0, which would keep the coin invisible on
     * the next run. Removal needs a parent; when detached or when removal is off, only the panel
     * is hidden so the view can play again.
     */
    private void handleAnimationComplete() {
        mGoldCoin.setVisibility(View.INVISIBLE);
        mGoldCoin.setAlpha(1f);
        if (mRemoveOnComplete && getParent() != null) {
            mResultLayout.setVisibility(View.GONE);
            ((ViewGroup) getParent()).removeView(CoinAnimationView.this);
        } else {
            mResultLayout.setVisibility(View.INVISIBLE);
        }
    }
}
