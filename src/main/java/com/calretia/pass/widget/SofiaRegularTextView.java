package com.calretia.pass.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView set in the Sofia Pro Regular font from the assets.
 */
public class SofiaRegularTextView extends TextView {

    public SofiaRegularTextView(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SofiaProRegular.otf"));
    }

    public SofiaRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SofiaProRegular.otf"));
    }
}
