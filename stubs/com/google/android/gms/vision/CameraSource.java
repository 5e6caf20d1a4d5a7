// Stand-in for the vision camera source: runs the android.hardware.Camera facing the requested way at the supported
// preview size and frame rate closest to those requested, feeds each preview frame (NV21) to the detector and takes
// pictures with it.
package com.google.android.gms.vision;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.IOException;
import java.util.List;

public class CameraSource {
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] jpeg);
    }

    public static class Builder {
        private final CameraSource mSource = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            mSource.mDetector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            mSource.mRequestedWidth = width;
            mSource.mRequestedHeight = height;
            return this;
        }

        public Builder setFacing(int facing) {
            mSource.mFacing = facing;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mSource.mRequestedFps = fps;
            return this;
        }

        public CameraSource build() {
            return mSource;
        }
    }

    private Detector<?> mDetector;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mRequestedWidth;
    private int mRequestedHeight;
    private float mRequestedFps;
    private Camera mCamera;
    private Size mPreviewSize;

    private CameraSource() {
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (mCamera != null) {
            return this;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras() && mCamera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == mFacing) {
                mCamera = Camera.open(id);
            }
        }
        if (mCamera == null) {
            throw new IOException("No camera facing " + mFacing);
        }
        Camera.Parameters params = mCamera.getParameters();
        Camera.Size size = params.getPreviewSize();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (distance(s.width, s.height, mRequestedWidth, mRequestedHeight)
                        < distance(size.width, size.height, mRequestedWidth, mRequestedHeight)) {
                    size = s;
                }
            }
        }
        params.setPreviewSize(size.width, size.height);
        int fps = (int) (mRequestedFps * 1000);
        int[] range = null;
        List<int[]> ranges = params.getSupportedPreviewFpsRange();
        if (ranges != null) {
            for (int[] r : ranges) {
                if (range == null || distance(r[0], r[1], fps, fps) < distance(range[0], range[1], fps, fps)) {
                    range = r;
                }
            }
        }
        if (range != null) {
            params.setPreviewFpsRange(range[0], range[1]);
        }
        mCamera.setParameters(params);
        mPreviewSize = new Size(size.width, size.height);
        mCamera.setPreviewDisplay(holder);
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                mDetector.receiveFrame(data, mPreviewSize.getWidth(), mPreviewSize.getHeight());
            }
        });
        mCamera.startPreview();
        return this;
    }

    private static int distance(int a, int b, int wantedA, int wantedB) {
        return Math.abs(a - wantedA) + Math.abs(b - wantedB);
    }

    public void stop() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void release() {
        stop();
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public int getCameraFacing() {
        return mFacing;
    }

    public void takePicture(final ShutterCallback shutter, final PictureCallback jpeg) {
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                shutter.onShutter();
            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                jpeg.onPictureTaken(data);
            }
        });
    }
}
