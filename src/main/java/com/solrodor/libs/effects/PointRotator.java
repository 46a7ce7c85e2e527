package com.solrodor.libs.effects;

import android.graphics.Point;

public class PointRotator {

    /**
     * angle is in radians. Callers pass the centre first: the formula turns the second argument
     * about the first (angle 0 returns the second argument), and the int cast truncates.
     */
    public static Point rotatePoint(Point center, Point point, double angle)
    {
        int x = point.x;
        int y = point.y;
        int cx = center.x;
        int cy = center.y;
        double cosA = Math.cos(angle);
        double sinA = Math.sin(angle);
        return new Point((int) (cosA * (x - cx) + sinA * (y - cy) + cx), (int) (cosA * (y - cy) - sinA * (x - cx) + cy));
    }

}
