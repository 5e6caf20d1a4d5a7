// Stand-in for the vision multi-processor: one tracker per tracking id, made by the factory when the id first
// appears, updated on each frame it is in, told when it is missing, and done after more than three frames without
// it.
package com.google.android.gms.vision;

import android.util.SparseArray;
import android.util.SparseIntArray;

public class MultiProcessor<T> implements Detector.Processor<T> {
    private static final int MAX_GAP_FRAMES = 3;

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {
        private final Factory<T> mFactory;

        public Builder(Factory<T> factory) {
            mFactory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(mFactory);
        }
    }

    private final Factory<T> mFactory;
    private final SparseArray<Tracker<T>> mTrackers = new SparseArray<>();
    private final SparseIntArray mGaps = new SparseIntArray();

    MultiProcessor(Factory<T> factory) {
        mFactory = factory;
    }

    @Override
    public void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            Tracker<T> tracker = mTrackers.get(id);
            if (tracker == null) {
                tracker = mFactory.create(item);
                mTrackers.put(id, tracker);
                tracker.onNewItem(id, item);
            }
            mGaps.put(id, 0);
            tracker.onUpdate(detections, item);
        }
        for (int i = mTrackers.size() - 1; i >= 0; i--) {
            int id = mTrackers.keyAt(i);
            if (items.indexOfKey(id) < 0) {
                int gap = mGaps.get(id) + 1;
                mGaps.put(id, gap);
                if (gap > MAX_GAP_FRAMES) {
                    mTrackers.valueAt(i).onDone();
                    mTrackers.removeAt(i);
                } else {
                    mTrackers.valueAt(i).onMissing(detections);
                }
            }
        }
    }
}
