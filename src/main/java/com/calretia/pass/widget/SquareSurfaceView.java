/*
 * Measures itself to a fixed 3:4 shape, taller than wide in portrait and wider than tall in
 * landscape, fitted inside the size the parent offers. It also holds a camera reference given
 * through setCamera.
 */
package com.calretia.pass.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SquareSurfaceView extends SurfaceView {

    /**
     * Ratio of the short side to the long side.
     */
    private static final double ASPECT_RATIO = 0.75;
    public static final String TAG = SquareSurfaceView.class.getSimpleName();

    private Camera mCamera;

    public SquareSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public SquareSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquareSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init (Context context) {
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width  = MeasureSpec.getSize(widthMeasureSpec);
        boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        if(isPortrait){
            // Shrinks whichever side is too long, so neither result exceeds the offered size.
            // Portrait 1080 by 1920: 1080 is not above 1440, so height becomes 1080 / 0.75 = 1440.
            if (width > height * ASPECT_RATIO) {
                width = (int) (height * ASPECT_RATIO + 0.5);
            } else {
                height = (int) (width / ASPECT_RATIO + 0.5);
            }
        } else {
            // Landscape mirrors this: 1920 by 1080 gives a width of 1440.
            if (height > width * ASPECT_RATIO) {
                height = (int) (width * ASPECT_RATIO + 0.5);
            } else {
                width = (int) (height / ASPECT_RATIO + 0.5);
            }
        }
        setMeasuredDimension(width, height);
    }


    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    public void setCamera(Camera camera) {
        this.mCamera = camera;
    }
}
