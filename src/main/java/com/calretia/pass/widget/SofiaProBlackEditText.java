package com.calretia.pass.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText set in the Sofia Pro Black font from the assets.
 */
public class SofiaProBlackEditText extends EditText {

    public SofiaProBlackEditText(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SofiaProBlack.otf"));
    }

    public SofiaProBlackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SofiaProBlack.otf"));
    }
}
