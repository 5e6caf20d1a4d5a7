package com.calretia.pass.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView set in the Sofia Pro Black font from the assets.
 */
public class SofiaBlackTextView extends TextView {

    public SofiaBlackTextView(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SofiaProBlack.otf"));
    }

    public SofiaBlackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SofiaProBlack.otf"));
    }
}
