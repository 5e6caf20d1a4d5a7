// Stand-in for the Play services vision detector: finds items (keyed by tracking id) in each camera frame it
// receives and hands the frame's detections to its processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> mItems;

        Detections(SparseArray<T> items) {
            mItems = items;
        }

        public SparseArray<T> getDetectedItems() {
            return mItems;
        }
    }

    private Processor<T> mProcessor;

    /** Items found in one NV21 frame, keyed by tracking id. */
    protected abstract SparseArray<T> detect(byte[] frame, int width, int height);

    public void setProcessor(Processor<T> processor) {
        mProcessor = processor;
    }

    void receiveFrame(byte[] frame, int width, int height) {
        if (mProcessor != null) {
            mProcessor.receiveDetections(new Detections<>(detect(frame, width, height)));
        }
    }
}
