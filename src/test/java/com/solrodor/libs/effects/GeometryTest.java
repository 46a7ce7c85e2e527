/*
 * Pins the numeric conventions of the geometry helpers with small worked cases: bearings in
 * degrees from 0 up to but not including 360, offsets rounded to whole pixels, a modulo that is
 * not negative for a positive divisor, and closed outlines that count the edge from the last point
 * back to the first.
 */
package com.solrodor.libs.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The geometry helpers behind the cut shapes. */
@RunWith(RobolectricTestRunner.class)
public class GeometryTest {

    private static final Point[] SQUARE = {new Point(0, 0), new Point(10, 0), new Point(10, 10), new Point(0, 10)};

    @Test
    public void anglesStayInRangeAndOffsetsRound() {
        // Straight up in screen coordinates, with y decreasing, gives 270 rather than -90.
        assertEquals(270, GeometryUtil.bearing(0, 0, 0, -10), 1e-9);
        assertEquals(180, GeometryUtil.bearing(0, 0, -10, 0), 1e-9);
        assertEquals(45, GeometryUtil.bearing(new Point(0, 0), new Point(10, 10)), 1e-9);

        // Moving 2.6 at 180 degrees gives x = -2.6, rounded to -3; at 90 degrees from (5, 5), y
        // becomes 7.6, rounded to 8.
        assertEquals(new Point(-3, 0), GeometryUtil.offsetPoint(new Point(0, 0), 180, 2.6));
        assertEquals(new Point(5, 8), GeometryUtil.offsetPoint(new Point(5, 5), 90, 2.6));

        // Java's % would give -1 here; the expected result lies in 0 to 4.
        assertEquals(4, GeometryUtil.floorMod(-1, 5));
        assertEquals(330, GeometryUtil.floorMod(-30, 360));
        assertEquals(2, GeometryUtil.floorMod(7, 5));
        assertEquals(3, GeometryUtil.clamp(5, 0, 3), 0);
        assertEquals(0, GeometryUtil.clamp(-1, 0, 3), 0);
        assertEquals(2, GeometryUtil.clamp(2, 0, 3), 0);
    }

    @Test
    public void closedPathsIncludeTheirClosingEdge() {
        assertEquals(5, GeometryUtil.distance(0, 0, 3, 4), 1e-9);
        assertEquals(40, GeometryUtil.perimeter(SQUARE), 1e-9);
        assertArrayEquals(new Point[]{new Point(5, 0), new Point(10, 5), new Point(5, 10), new Point(0, 5)},
                GeometryUtil.midpoints(SQUARE));

        // Resampling the 40 long outline into 4 points spaces them 10 apart, starting one step
        // after the first corner and ending back on it.
        assertArrayEquals(new Point[]{new Point(10, 0), new Point(10, 10), new Point(0, 10), new Point(0, 0)},
                GeometryUtil.resample(SQUARE, 4));
    }

    @Test
    public void centroidSkipsNullsAndPointsSortByAngleAroundIt() {
        // The null is skipped rather than counted, so the average of (0, 0) and (10, 20) is (5,
        // 10).
        assertEquals(new Point(5, 10), GeometryUtil.centroid(new Point[]{new Point(0, 0), null, new Point(10, 20)}));

        Point[] sorted = GeometryUtil.sortByCentroidBearing(new Point[]{
                new Point(0, 10), null, new Point(10, 0), new Point(0, -10), new Point(-10, 0)});
        // The centroid is (0, 0), so the points come out by bearing 0, 90, 180 and 270, with the
        // null left out.
        assertArrayEquals(new Point[]{new Point(10, 0), new Point(0, 10), new Point(-10, 0), new Point(0, -10)}, sorted);
    }

    @Test
    public void rotatePointTurnsItsSecondArgumentAroundTheFirst() {
        assertEquals(new Point(80, 50), PointRotator.rotatePoint(new Point(50, 50), new Point(80, 50), 0));
        // A quarter turn about (50, 50) takes a point 30 to the right to 30 above, since screen y
        // grows downward.
        assertEquals(new Point(50, 20), PointRotator.rotatePoint(new Point(50, 50), new Point(80, 50), Math.PI / 2));
    }
}
