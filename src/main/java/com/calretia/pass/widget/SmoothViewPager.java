package com.calretia.pass.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page changes settle over a fixed, slower duration.
 */
public class SmoothViewPager extends ViewPager {
    private static final int SCROLL_DURATION = 1000;

    public SmoothViewPager(Context context) {
        super(context);
        setSlowScroller();
    }

    public SmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlowScroller();
    }

    /**
     * ViewPager keeps its Scroller private, so a slower one is put in its place by reflection.
     */
    private void setSlowScroller() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
