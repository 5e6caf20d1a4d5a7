// Stand-in for the CraftAR SDK: runs the back camera for a CraftARActivity and, while the finder runs, hands each
// NV21 preview frame to the search controller. A frame can also be fed directly through onPreviewFrame, as the
// camera does.
package com.craftar;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

public class CraftARSDK implements Camera.PreviewCallback {
    private static CraftARSDK sInstance;

    Context mContext;
    private CraftARActivity mActivity;
    private Camera mCamera;
    private int mFrameWidth;
    private int mFrameHeight;
    private SearchController mSearchController;
    private boolean mFinding;

    public static synchronized CraftARSDK Instance() {
        if (sInstance == null) {
            sInstance = new CraftARSDK();
        }
        return sInstance;
    }

    /** Runs r on the main thread, after the current call returns. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void startCapture(CraftARActivity activity) {
        stopCapture(mActivity);
        mActivity = activity;
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            activity.onCameraOpenFailed();
            return;
        }
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mFrameWidth = size.width;
        mFrameHeight = size.height;
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        activity.onPreviewStarted(mFrameWidth, mFrameHeight);
    }

    void stopCapture(CraftARActivity activity) {
        if (activity == mActivity && mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mActivity = null;
        }
    }

    public void setSearchController(SearchController searchController) {
        mSearchController = searchController;
    }

    public void startFinder() {
        mFinding = true;
    }

    public void stopFinder() {
        mFinding = false;
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        if (mFinding && mSearchController != null) {
            mSearchController.onPreviewFrame(frame, mFrameWidth, mFrameHeight);
        }
    }
}
