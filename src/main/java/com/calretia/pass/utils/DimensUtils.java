package com.calretia.pass.utils;

import android.content.Context;

/**
 * Density conversions.
 */
public class DimensUtils {

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
