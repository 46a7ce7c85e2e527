/*
 * Builds colour adjustments for Android drawing. applyHueRotate appends a hue rotation to a
 * ColorMatrix that the caller owns and keeps building. createBrightnessFilter returns a colour
 * filter that lightens with a translucent white overlay or darkens with a translucent black one.
 */
package com.solrodor.libs.effects;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class ColorUtils {
    /**
     * The three luminance weights sum to 1.0, which makes every row of the hue matrix sum to 1, so
     * greys pass through the rotation unchanged.
     */
    private static float LUM_RED = 0.213f;
    private static float LUM_GREEN = 0.715f;
    private static float LUM_BLUE = 0.072f;

    // Clamp the input value into the proper range.
    private static float clamp(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }

    public static void applyHueRotate(ColorMatrix acc, float degrees) {
        // Degrees are clamped to -180..180 and turned into radians, so 90 becomes pi/2 (cos 0, sin
        // 1) and 400 is treated as 180; a result of 0 leaves acc untouched.
        degrees = clamp(degrees, 180f) / 180f * (float) Math.PI;

        if (degrees != 0) {
            float cosVal = (float) Math.cos(degrees);
            float sinVal = (float) Math.sin(degrees);

            float lumR = LUM_RED;
            float lumG = LUM_GREEN;
            float lumB = LUM_BLUE;

            float[] mat = new float[] {
                    lumR + cosVal * (1 - lumR) + sinVal * -lumR,
                    lumG + cosVal * -lumG + sinVal * -lumG,
                    lumB + cosVal * -lumB + sinVal * (1 - lumB), 0, 0,
                    lumR + cosVal * -lumR + sinVal * 0.143f,
                    lumG + cosVal * (1 - lumG) + sinVal * 0.140f,
                    lumB + cosVal * -lumB + sinVal * -0.283f, 0, 0,
                    lumR + cosVal * -lumR + sinVal * -(1 - lumR),
                    lumG + cosVal * -lumG + sinVal * lumG,
                    lumB + cosVal * (1 - lumB) + sinVal * lumB, 0, 0,
                    0, 0, 0, 1, 0,
                    0, 0, 0, 0, 1
            };

            // postConcat applies the rotation after whatever acc already holds.
            acc.postConcat(new ColorMatrix(mat));
        }
    }

    /**
     * Brightness is a percentage: 40 overlays white at alpha 102 (40*255/100), -50 overlays black
     * at alpha 127 after integer division, and 0 gives transparent black, which changes nothing;
     * SRC_ATOP keeps each pixel's alpha while SRC_OVER can raise it.
     */
    public static PorterDuffColorFilter createBrightnessFilter( int brightness ) {
        if (brightness > 0){
            int value = brightness * 255/100;
            return new PorterDuffColorFilter(Color.argb(value, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        } else {
            int value = -brightness * 255/100;
            return new PorterDuffColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
