/*
 * Lazily created singleton that tracks how many faces a face detector currently sees. It keeps the
 * latest Face per ID and the camera size and facing. onUpdate and onMissing resync the count to
 * the detector's current detections, and onDone subtracts one. All three go through
 * onFaceCountChanged, which clamps at zero and notifies the listener only on a real change.
 * getNumberOfPointsEarned turns the count into points for an Activity.
 */
package com.calretia.pass.managers;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.face.Face;
import com.calretia.pass.data.models.Activity;

import java.util.HashMap;
import java.util.Map;

public class FaceCountManager {
    private static final String TAG = FaceCountManager.class.getSimpleName();

    public static final int MIN_NUM_FACES = 2;

    private static FaceCountManager sInstance;

    private Map<Integer, Face> mFaces = new HashMap<>();
    private int mCameraWidth;
    private int mCameraHeight;
    private int mCameraFacing;
    private int mFaceCount;
    private OnFaceCountChangedListener mListener;

    public static FaceCountManager getInstance() {
        if (sInstance == null) {
            sInstance = new FaceCountManager();
        }
        return sInstance;
    }

    private FaceCountManager() {

    }

    public void setOnFaceCountChangedListener(OnFaceCountChangedListener l) {
        mListener = l;
    }

    public void setCameraWidth(int width) {
        mCameraWidth = width;
    }

    public int getCameraWidth() {
        return mCameraWidth;
    }

    public void setCameraHeight(int height) {
        mCameraHeight = height;
    }

    public int getCameraHeight() {
        return mCameraHeight;
    }

    public void setCameraInfo(int width, int height, int facing) {
        mCameraWidth = width;
        mCameraHeight = height;
        mCameraFacing = facing;
    }

    /**
     * Example: count 1 with delta -3 gives max(-2, 0) = 0. The listener fires with 0, and a later
     * delta of -1 changes nothing and stays silent.
     */
    public void onFaceCountChanged(int delta) {
        int oldCount = mFaceCount;
        int newCount = Math.max(oldCount + delta, 0);

        if(newCount != oldCount) {
            mFaceCount = newCount;

            if (mListener != null) {
                mListener.onFaceCountChanged(mFaceCount);
            }
        }
    }

    public void onNewItem(int faceID, Face face) {
    }

    public void onUpdate(Detector.Detections<Face> detections, Face face) {
        mFaces.put(face.getId(), face);
        // The delta is the detected size minus the current count, so the new count equals the
        // detector's current total rather than being incremented.
        onFaceCountChanged(detections.getDetectedItems().size() - mFaceCount);
    }

    public void onMissing(Detector.Detections<Face> detections, int faceID) {
        mFaces.remove(faceID);
        onFaceCountChanged(detections.getDetectedItems().size() - mFaceCount);
    }

    public void onDone(int faceID) {
        mFaces.remove(faceID);
        // Unlike onUpdate and onMissing, this is a plain decrement, still floored at zero.
        onFaceCountChanged(-1);
    }


    public int getFaceCount() {
        return mFaceCount;
    }

    public Map<Integer, Face> getFaces() {
        return mFaces;
    }

    public int getNumberOfPointsEarned(Activity activity) {
        int count = 0;
        // Points need an activity, at least MIN_NUM_FACES faces, and room left under today's cap.
        if (activity != null && mFaceCount >= MIN_NUM_FACES && activity.getTotalPointsEarnedToday() < activity.getMaxPointsPerDay()) {
            int pointsLeft = Math.max(activity.getMaxPointsPerDay() - activity.getTotalPointsEarnedToday(), 0);
            // Example: cap 100, earned today 90, points 5, faces 3 gives pointsLeft 10 against 5 *
            // 3 = 15, so 10 is returned.
            count = Math.min(pointsLeft, activity.getPoints() * getFaceCount());
        }
        return count;
    }

    public void reset() {
        // The listener is not told about this reset to zero.
        this.mFaceCount = 0;
        this.mFaces.clear();
    }

    public interface OnFaceCountChangedListener {

        void onFaceCountChanged(int faceCount);
    }
}
