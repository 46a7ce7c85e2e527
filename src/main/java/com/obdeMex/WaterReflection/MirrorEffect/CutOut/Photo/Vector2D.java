package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.graphics.PointF;

/**
 * A 2D vector on top of PointF, used for the finger-to-finger span of a pinch gesture.
 */
public class Vector2D extends PointF {

    public Vector2D() {
        super();
    }

    public Vector2D(float x, float y) {
        super(x, y);
    }

    /**
     * Signed angle in degrees that turns a onto b, wrapped into [-180, 180]. For example,
     * a = (1, 0) and b = (0, 1) give 90.
     */
    public static float getAngle(Vector2D a, Vector2D b) {
        double angleA = Math.atan2(a.y, a.x);
        double angleB = Math.atan2(b.y, b.x);
        double degrees = Math.toDegrees(angleB - angleA);
        // Each atan2 result lies in [-180, 180], so the difference lies in [-360, 360] and one
        // wrap is enough. Example: a at 170 and b at -170 differ by -340, which wraps to 20.
        if (degrees > 180.0) {
            degrees -= 360.0;
        } else if (degrees < -180.0) {
            degrees += 360.0;
        }
        return (float) degrees;
    }
}
