/*
 * Shows a level from 0 to 5 as five slice views: the first slices take their own colours and the
 * rest are tinted grey. The slices come from the inflated layout and are recoloured in place
 * through colour filters on their background drawables.
 */
package com.calretia.pass.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calretia.pass.R;

public class FriendshipLevelProgressView extends LinearLayout {
    private View[] slices = new View[5];
    /**
     * Colour i belongs to slice i, so a position always shows the same colour whatever the
     * progress value.
     */
    private int[] colors = new int[]{
            R.color.friendship_progress_1,
            R.color.friendship_progress_2,
            R.color.friendship_progress_3,
            R.color.friendship_progress_4,
            R.color.friendship_progress_5
    };
    private int grayColor = R.color.friendship_progress_empty;

    public FriendshipLevelProgressView(Context context) {
        super(context);
        init();
    }

    public FriendshipLevelProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FriendshipLevelProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public FriendshipLevelProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_friendship_progress, this);
        slices[0] = findViewById(R.id.slice1);
        slices[1] = findViewById(R.id.slice2);
        slices[2] = findViewById(R.id.slice3);
        slices[3] = findViewById(R.id.slice4);
        slices[4] = findViewById(R.id.slice5);
    }

    /**
     * progress must be 0 to 5: above 5 the first loop indexes past the array, and below 0 the
     * second loop starts at a negative index. For 3, slices 0 to 2 get colours 1 to 3 and slices 3
     * and 4 turn grey.
     */
    public void setProgress(int progress) {
        int i;
        for (i = 0; i < progress; i++) {
            color(i);
        }
        for (i = progress; i < 5; i++) {
            gray(i);
        }
    }

    private void color(int index) {
        Drawable drawable = slices[index].getBackground();
        // SRC_IN keeps the drawable's shape and alpha and replaces its colour with the tint.
        drawable.setColorFilter(getResources().getColor(colors[index]), PorterDuff.Mode.SRC_IN);
        slices[index].setBackground(drawable);
    }

    private void gray(int index) {
        Drawable drawable = slices[index].getBackground();
        drawable.setColorFilter(getResources().getColor(grayColor), PorterDuff.Mode.SRC_IN);
        slices[index].setBackground(drawable);
    }
}
