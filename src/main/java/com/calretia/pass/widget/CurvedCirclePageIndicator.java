package com.calretia.pass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * CirclePageIndicator whose dots sit on a curve that dips in the middle, like the pendulum arc of
 * the home action items. The outermost dots are raised by two dot radii; the row is centred.
 */
public class CurvedCirclePageIndicator extends CirclePageIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private int mPage;
    private float mPageOffset;

    public CurvedCirclePageIndicator(Context context) {
        super(context);
    }

    public CurvedCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        super.setViewPager(view);
        mPager = view;
        mPage = view.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPage = position;
        mPageOffset = positionOffset;
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mPage = position;
        mPageOffset = 0;
        super.onPageSelected(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Room for the curve below the straight row CirclePageIndicator measures.
        setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight() + (int) Math.ceil(2 * getRadius()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getPageColor());
        for (int i = 0; i < count; i++) {
            drawDot(canvas, i, count, getRadius());
        }
        if (getStrokeWidth() > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(getStrokeWidth());
            mPaint.setColor(getStrokeColor());
            for (int i = 0; i < count; i++) {
                drawDot(canvas, i, count, getRadius() - getStrokeWidth() / 2f);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getFillColor());
        drawDot(canvas, mPage + mPageOffset, count, getRadius());
    }

    /**
     * Dots are 3 radii apart; the height follows a parabola over the row, lowest in the middle.
     */
    private void drawDot(Canvas canvas, float index, int count, float radius) {
        float fromMiddle = index - (count - 1) / 2f;
        float t = fromMiddle / Math.max((count - 1) / 2f, 1);
        float x = getWidth() / 2f + fromMiddle * 3 * getRadius();
        float y = getPaddingTop() + getRadius() + 2 * getRadius() * (1 - t * t);
        canvas.drawCircle(x, y, radius, mPaint);
    }
}
