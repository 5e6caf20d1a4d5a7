/*
 * Creates a 50dp dark bubble at a random x position at the bottom of the screen and raises it to
 * just above the top over 3 to 5.5 seconds. While it rises it drifts sideways with the
 * accelerometer reading that the base class keeps in mXAcceleration. The constructor sets mContext
 * before init(). init() runs the base setup (handler, random source, sensor) first, then places
 * the bubble, animates it and schedules its removal.
 */
package com.calretia.pass.widget.bubbles;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.calretia.pass.R;
import com.calretia.pass.utils.BitmapUtils;

public class DarkPoppableBubble extends PoppableBubble {

    public DarkPoppableBubble(Context context) {
        super(context, TYPE_DARK_BUBBLE);
        mContext = (Activity) context;
        init();
    }

    @Override
    protected void init() {
        super.init();
        mBotMargin = BitmapUtils.getScreenHeight(mContext);
        // The added and subtracted 50dp terms cancel, so the start x is a random value in [0,
        // screen width).
        mLeftMargin = mRandom.nextInt(BitmapUtils.getScreenWidth(mContext)) + BitmapUtils.pixelsFromDps(mContext, 50) - BitmapUtils.pixelsFromDps(mContext, 50);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(mLeftMargin, 0, 0, 0);
        params.height = BitmapUtils.pixelsFromDps(mContext, 50);
        params.width = BitmapUtils.pixelsFromDps(mContext, 50);
        this.setLayoutParams(params);

        this.setBackgroundResource(R.drawable.dark_bubble);

        // Lifetime is 3000 to 5499 ms, and the same value drives both the animation and the timed
        // remove().
        mDuration = mRandom.nextInt(2500) + 3000;
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // The drift adds up every frame, so a steady tilt keeps moving the bubble further
                // sideways.
                mLeftMargin = mLeftMargin + (int) mXAcceleration;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                // The top margin goes from screen height minus 25dp at t=0 to -50dp at t=1, which
                // is fully above the screen. With a 1920px screen and 25dp = 75px, t=0.5 gives 960
                // - 37.5 - 75 = 847.
                params.setMargins(mLeftMargin, (int) (mBotMargin - (mBotMargin * interpolatedTime) - ((1 - interpolatedTime) * BitmapUtils.pixelsFromDps(mContext, 25)) - ((BitmapUtils.pixelsFromDps(mContext, 50) * interpolatedTime))), 0, 0);
                setLayoutParams(params);
            }
        };
        anim.setDuration(mDuration);
        this.startAnimation(anim);
        mMainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                remove();
            }
        }, mDuration);
    }
}
