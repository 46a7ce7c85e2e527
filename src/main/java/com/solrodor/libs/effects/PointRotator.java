package com.solrodor.libs.effects;

import android.graphics.Point;

public class PointRotator {

    /**
     * angle is in radians. Callers pass the centre first: the formula turns the second argument
     * about the first (angle 0 returns the second argument), and the int cast truncates.
     */
    public static Point rotatePoint(Point point, Point pivot, double angle)
    {
        int cx = pivot.x;
        int cy = pivot.y;
        int x = point.x;
        int y = point.y;
        double cosA = Math.cos(angle);
        double sinA = Math.sin(angle);
        return new Point((int) (cosA * (cx - x) + sinA * (cy - y) + x), (int) (cosA * (cy - y) - sinA * (cx - x) + y));
    }

}
