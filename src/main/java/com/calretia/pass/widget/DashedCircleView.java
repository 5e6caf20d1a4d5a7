/*
 * Draws part of a dashed circle that starts at the top and sweeps clockwise by the set angle,
 * inset 5 pixels from the canvas edges. Callers change the sweep with setAngle; onDraw calls
 * invalidate at its end, so another frame follows without any further call.
 */
package com.calretia.pass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DashedCircleView extends View {
    /**
     * -90 degrees puts the start at twelve o'clock, since drawArc measures from three o'clock.
     */
    private static final int START_ANGLE_POINT = -90;
    Canvas mCanvas = null;
    Paint mPaint = null;

    private float angle = 0;
    private int color = 0XFFFF00FF;

    private RectF mRect = null;

    public DashedCircleView(Context context) {
        super(context);
    }

    public DashedCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashedCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvas = canvas;
        // The rectangle and the paint are built on the first draw only, so later size changes and
        // later setColor calls do not reach them.
        if ( mRect == null)
            mRect = new RectF( 5, 5, canvas.getWidth() - 5, canvas.getHeight() - 5);
        if ( mPaint == null) {
            mPaint = new Paint() {{
                // Dashes 14 pixels long with 35 pixel gaps, starting 2 pixels into the pattern.
                DashPathEffect dashPath = new DashPathEffect(new float[]{14, 35}, 2);
                setPathEffect(dashPath);
                setDither(true);
                setStyle(Paint.Style.STROKE);
                setStrokeCap(Paint.Cap.ROUND);
                setStrokeJoin(Paint.Join.ROUND);
                setColor(color);
                setStrokeWidth(8);
                setAntiAlias(true);
            }};
        }
        canvas.drawArc(mRect, START_ANGLE_POINT, angle, false, mPaint);
        invalidate();
    }
}
