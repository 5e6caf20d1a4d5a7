// Stand-in for a CraftAR collection item: its name and its reference image, kept as a 16x16 grid of mean luminance.
// A frame matches when its grid is within TOLERANCE of the reference on average; there is no recognition model.
package com.craftar;

import android.graphics.Bitmap;
import android.graphics.Color;

public class CraftARItem {
    private static final int GRID = 16;
    private static final int TOLERANCE = 8;

    private final String mItemName;
    private final int[] mReference;

    CraftARItem(String itemName, Bitmap reference) {
        mItemName = itemName;
        int width = reference.getWidth();
        int height = reference.getHeight();
        int[] pixels = new int[width * height];
        reference.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
        }
        mReference = grid(pixels, width, height);
    }

    public String getItemName() {
        return mItemName;
    }

    /** Mean luminance of each grid cell. */
    static int[] grid(int[] luminance, int width, int height) {
        int[] sums = new int[GRID * GRID];
        int[] counts = new int[GRID * GRID];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cell = y * GRID / height * GRID + x * GRID / width;
                sums[cell] += luminance[y * width + x];
                counts[cell]++;
            }
        }
        for (int i = 0; i < sums.length; i++) {
            sums[i] /= Math.max(counts[i], 1);
        }
        return sums;
    }

    /** Score 0-100 of a frame's grid against the reference, or 0 when it does not match. */
    float score(int[] frameGrid) {
        int difference = 0;
        for (int i = 0; i < frameGrid.length; i++) {
            difference += Math.abs(frameGrid[i] - mReference[i]);
        }
        float mean = (float) difference / frameGrid.length;
        return mean > TOLERANCE ? 0 : 100 * (1 - mean / 255);
    }
}
