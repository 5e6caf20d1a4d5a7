package com.calretia.pass.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.vision.CameraSource;

import java.util.HashSet;
import java.util.Set;

/**
 * View laid over the camera preview that draws a set of graphics given in preview-frame
 * coordinates, scaled to this view and mirrored for the front camera. Graphics are added and
 * removed from the detector's thread, so the set is guarded by a lock.
 */
public class GraphicOverlay extends View {
    private final Object mLock = new Object();
    private final Set<Graphic> mGraphics = new HashSet<>();
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mFacing;

    /**
     * Something drawn on the overlay; its coordinates are converted with the overlay's helpers.
     */
    public abstract static class Graphic {
        private GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float scaleX(float horizontal) {
            return horizontal * mOverlay.getWidth() / mOverlay.mPreviewWidth;
        }

        public float scaleY(float vertical) {
            return vertical * mOverlay.getHeight() / mOverlay.mPreviewHeight;
        }

        public float translateX(float x) {
            return mOverlay.mFacing == CameraSource.CAMERA_FACING_FRONT ? mOverlay.getWidth() - scaleX(x) : scaleX(x);
        }

        public float translateY(float y) {
            return scaleY(y);
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(Graphic graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(Graphic graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * Size of the preview frames the graphics' coordinates refer to, and the camera's facing.
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            mFacing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            if (mPreviewWidth == 0 || mPreviewHeight == 0) {
                return;
            }
            for (Graphic graphic : mGraphics) {
                graphic.draw(canvas);
            }
        }
    }
}
