/*
 * Creates a smaller 30dp light bubble at a random x position at the bottom of the screen and
 * raises it to just above the top over 5 to 25 seconds. It drifts sideways with one third of the
 * accelerometer x reading from the base class. The constructor sets mContext before init(). init()
 * runs the base setup first, then sizes the bubble, starts the rise animation and schedules
 * remove() for when the animation ends.
 */
package com.calretia.pass.widget.bubbles;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.calretia.pass.R;
import com.calretia.pass.utils.BitmapUtils;

public class LightPoppableBubble extends PoppableBubble {

    public LightPoppableBubble(Context context){
        super(context, TYPE_LIGHT_BUBBLE);
        mContext = (Activity) context;
        init();
    }

    @Override
    protected void init() {
        super.init();
        mBotMargin = BitmapUtils.getScreenHeight(mContext);
        // The added and subtracted 30dp terms cancel, so the start x is a random value in [0,
        // screen width).
        mLeftMargin = mRandom.nextInt(BitmapUtils.getScreenWidth(mContext)) + BitmapUtils.pixelsFromDps(mContext, 30) - BitmapUtils.pixelsFromDps(mContext, 30);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(mLeftMargin, 0, 0, 0);
        params.height = BitmapUtils.pixelsFromDps(mContext, 30);
        params.width = BitmapUtils.pixelsFromDps(mContext, 30);
        this.setLayoutParams(params);

        this.setBackgroundResource(R.drawable.light_bubble);

        // Lifetime is 5000 to 24999 ms, used for both the animation and the timed removal.
        mDuration = mRandom.nextInt(20000) + 5000;
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // The cast happens before dividing by 3, so readings under 3 in magnitude add no
                // drift. For example, 2.9 becomes 2, and 2 / 3 gives 0.
                mLeftMargin = mLeftMargin + ((int)mXAcceleration)/3;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                // The top margin goes from screen height minus 15dp at t=0 to -30dp at t=1, one
                // full bubble height above the top.
                params.setMargins(mLeftMargin, (int) (mBotMargin - (mBotMargin * interpolatedTime) - ((1 - interpolatedTime) * BitmapUtils.pixelsFromDps(mContext, 15)) - ((BitmapUtils.pixelsFromDps(mContext, 30) * interpolatedTime))), 0, 0);
                setLayoutParams(params);
            }
        };
        anim.setDuration(mDuration);
        startAnimation(anim);
        mMainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                remove();
            }
        }, mDuration);
    }
}
