package com.calretia.pass.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends spaced evenly on a circle that turns slowly around a view in the centre. The friends
 * move along the circle but stay upright.
 */
public class RotatingFriendView extends FrameLayout {
    private static final int ROTATION_TIME = 20000;

    private final List<EmittingFriendCircleView> mChildren = new ArrayList<>();
    private final List<Float> mBaseAngles = new ArrayList<>();
    private float mRotation;
    private ValueAnimator mAnimator;

    public RotatingFriendView(Context context) {
        super(context);
    }

    public RotatingFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCenterView(EmittingFriendCircleView view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Places the friend at index out of count, starting at 12 o'clock and going clockwise.
     */
    public void addChild(EmittingFriendCircleView view, int index, int count) {
        mChildren.add(view);
        mBaseAngles.add(360f * index / count - 90);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void startRotation() {
        mAnimator = ValueAnimator.ofFloat(0, 360);
        mAnimator.setDuration(ROTATION_TIME);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (Float) animation.getAnimatedValue();
                placeChildren();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeChildren();
    }

    /**
     * The circle's radius is a third of the smaller side of this view.
     */
    private void placeChildren() {
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        for (int i = 0; i < mChildren.size(); i++) {
            double angle = Math.toRadians(mBaseAngles.get(i) + mRotation);
            mChildren.get(i).setTranslationX((float) (radius * Math.cos(angle)));
            mChildren.get(i).setTranslationY((float) (radius * Math.sin(angle)));
        }
    }
}
