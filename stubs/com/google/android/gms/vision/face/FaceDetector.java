// Stand-in for the vision face detector. It has no face model, so it is not operational and finds no face in any
// frame.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

public class FaceDetector extends Detector<Face> {
    public static final int ALL_CLASSIFICATIONS = 1;

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setClassificationType(int classificationType) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }

    FaceDetector() {
    }

    public boolean isOperational() {
        return false;
    }

    @Override
    protected SparseArray<Face> detect(byte[] frame, int width, int height) {
        return new SparseArray<>();
    }
}
