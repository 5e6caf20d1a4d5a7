// Stand-in for a CraftAR search result: the item found and how well the frame matched it (0-100).
package com.craftar;

public class CraftARResult {
    private final CraftARItem mItem;
    private final float mScore;

    CraftARResult(CraftARItem item, float score) {
        mItem = item;
        mScore = score;
    }

    public CraftARItem getItem() {
        return mItem;
    }

    public float getScore() {
        return mScore;
    }
}
