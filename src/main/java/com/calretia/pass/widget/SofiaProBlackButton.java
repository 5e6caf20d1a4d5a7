package com.calretia.pass.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button set in the Sofia Pro Black font from the assets.
 */
public class SofiaProBlackButton extends Button {

    public SofiaProBlackButton(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SofiaProBlack.otf"));
    }

    public SofiaProBlackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SofiaProBlack.otf"));
    }
}
