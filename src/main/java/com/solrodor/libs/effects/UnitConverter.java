package com.solrodor.libs.effects;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels.
 */
public class UnitConverter {

    /**
     * Converts dp to pixels with the display metrics of res, rounded to the nearest int.
     */
    public static int toPixels(Resources res, float dp) {
        // Example: at density 2, 10 dp is 20 px. A result of 10.3 px rounds to 10.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()));
    }
}
