// Stand-in for the vision face detector. It has no face model; it finds faces by one plain rule: each separate
// (4-connected) blob of skin-toned pixels covering at least 1/200 of the frame is a face, with the blob's bounds.
// A pixel is skin-toned when its chroma lies in 77 <= Cb <= 127 and 133 <= Cr <= 173. A face keeps the tracking id of
// the last frame's face whose bounds hold its centre (unless another face of the frame took it), else a new one.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

public class FaceDetector extends Detector<Face> {
    public static final int ALL_CLASSIFICATIONS = 1;
    private static final int MIN_FACE_FRACTION = 200;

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

    private SparseArray<Face> mLastFaces = new SparseArray<>();
    private int mNextId;

    FaceDetector() {
    }

    public boolean isOperational() {
        return true;
    }

    @Override
    protected SparseArray<Face> detect(byte[] frame, int width, int height) {
        // NV21: the luminance plane, then one V (Cr), U (Cb) pair for each 2x2 block of pixels.
        int w = width / 2, h = height / 2;
        boolean[] skin = new boolean[w * h];
        for (int i = 0; i < skin.length; i++) {
            int offset = width * height + i / w * width + i % w * 2;
            int cr = frame[offset] & 0xFF, cb = frame[offset + 1] & 0xFF;
            skin[i] = cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
        }
        SparseArray<Face> faces = new SparseArray<>();
        int[] stack = new int[skin.length];
        for (int i = 0; i < skin.length; i++) {
            if (!skin[i]) {
                continue;
            }
            int n = 0, size = 0, left = w, top = h, right = 0, bottom = 0;
            skin[i] = false;
            stack[n++] = i;
            while (n > 0) {
                int p = stack[--n], x = p % w, y = p / w;
                size++;
                left = Math.min(left, x);
                top = Math.min(top, y);
                right = Math.max(right, x);
                bottom = Math.max(bottom, y);
                for (int q : new int[]{x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1}) {
                    if (q >= 0 && skin[q]) {
                        skin[q] = false;
                        stack[n++] = q;
                    }
                }
            }
            if (size * MIN_FACE_FRACTION >= skin.length) {
                PointF position = new PointF(left * 2, top * 2);
                float faceWidth = (right - left + 1) * 2, faceHeight = (bottom - top + 1) * 2;
                int id = trackingId(faces, position.x + faceWidth / 2, position.y + faceHeight / 2);
                faces.put(id, new Face(id, position, faceWidth, faceHeight));
            }
        }
        mLastFaces = faces;
        return faces;
    }

    private int trackingId(SparseArray<Face> faces, float centreX, float centreY) {
        for (int i = 0; i < mLastFaces.size(); i++) {
            Face last = mLastFaces.valueAt(i);
            PointF p = last.getPosition();
            if (faces.get(last.getId()) == null && centreX >= p.x && centreX <= p.x + last.getWidth()
                    && centreY >= p.y && centreY <= p.y + last.getHeight()) {
                return last.getId();
            }
        }
        return mNextId++;
    }
}
