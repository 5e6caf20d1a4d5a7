// Stand-in for a CraftAR collection item: its name and its reference image, kept as a 16x16 grid of the mean
// luminance (Y) and chroma (Cb, Cr) of each cell, as BT.601 gives them in a camera's NV21 frames. A frame matches when
// its grid differs from the reference by at most TOLERANCE per cell on average, the three channels' differences
// added; there is no recognition model.
package com.craftar;

import android.graphics.Bitmap;
import android.graphics.Color;

public class CraftARItem {
    private static final int GRID = 16;
    private static final int TOLERANCE = 30;

    private final String mItemName;
    private final int[] mReference;

    CraftARItem(String itemName, Bitmap reference) {
        mItemName = itemName;
        int width = reference.getWidth();
        int height = reference.getHeight();
        int[] pixels = new int[width * height];
        reference.getPixels(pixels, 0, width, 0, 0, width, height);
        int[][] channels = new int[3][pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int r = Color.red(pixels[i]), g = Color.green(pixels[i]), b = Color.blue(pixels[i]);
            channels[0][i] = (299 * r + 587 * g + 114 * b) / 1000;
            channels[1][i] = (-169 * r - 331 * g + 500 * b) / 1000 + 128;
            channels[2][i] = (500 * r - 419 * g - 81 * b) / 1000 + 128;
        }
        mReference = grid(channels, width, height);
    }

    public String getItemName() {
        return mItemName;
    }

    /** The grid of an NV21 frame: its luminance plane, then one V (Cr), U (Cb) pair for each 2x2 block of pixels. */
    static int[] grid(byte[] nv21, int width, int height) {
        int[][] channels = new int[3][width * height];
        for (int i = 0; i < width * height; i++) {
            int chroma = width * height + i / width / 2 * width + i % width / 2 * 2;
            channels[0][i] = nv21[i] & 0xFF;
            channels[1][i] = nv21[chroma + 1] & 0xFF;
            channels[2][i] = nv21[chroma] & 0xFF;
        }
        return grid(channels, width, height);
    }

    /** Mean of each channel in each grid cell. */
    static int[] grid(int[][] channels, int width, int height) {
        int cells = GRID * GRID;
        int[] sums = new int[channels.length * cells];
        int[] counts = new int[cells];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cell = y * GRID / height * GRID + x * GRID / width;
                counts[cell]++;
                for (int c = 0; c < channels.length; c++) {
                    sums[c * cells + cell] += channels[c][y * width + x];
                }
            }
        }
        for (int i = 0; i < sums.length; i++) {
            sums[i] /= Math.max(counts[i % cells], 1);
        }
        return sums;
    }

    /** Score 0-100 of a frame's grid against the reference, or 0 when it does not match. */
    float score(int[] frameGrid) {
        int difference = 0;
        for (int i = 0; i < frameGrid.length; i++) {
            difference += Math.abs(frameGrid[i] - mReference[i]);
        }
        float mean = (float) difference / (GRID * GRID);
        return mean > TOLERANCE ? 0 : 100 * (1 - mean / (3 * 255));
    }
}
