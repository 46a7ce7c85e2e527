package com.solrodor.libs.effects;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Static helpers for 2D screen geometry on integer points; angles are in degrees unless a name
 * says radians.
 */
public class GeometryUtil {
    /**
     * Bounds must satisfy a <= b; if a > b the result is always a, because the max with a is taken
     * last.
     */
    public static double clamp(final double value, final double a, final double b)
    {
        return Math.max(Math.min(b, value), a);
    }

    /**
     * Result always takes the sign of b, so for b > 0 it lies in [0, b); e.g. floorMod(-1, 5) = 4
     * where -1 % 5 = -1. Throws ArithmeticException when b is 0.
     */
    public static int floorMod(final int a, final int b)
    {
        final int result = a % b;
        return (result < 0)?(result + b): result;
    }

    public static double bearing(Point a, Point b) {
        return bearing(a.x, a.y, b.x, b.y);
    }

    /**
     * Returns the angle of a given vector in relation to the origin.
     * @param originX the origin x coordinate or the tail of the vector
     * @param originY the origin y coordinate or the tail of the vector
     * @param pointX the vector head x coordinate
     * @param pointY the vector head y coordinate
     * @return angle in degrees with range [0,360[.
     */
    public static double bearing(double originX, double originY, double pointX, double pointY) {
        final double deltaX = (pointX - originX);
        final double deltaY = (pointY - originY);
        // atan2 gives (-180, 180]; with screen coordinates y grows downward, so angles turn
        // clockwise on screen.
        final double angleInDegrees = (Math.atan2(deltaY, deltaX) * (180 / Math.PI));
        // Shifts negative results into [0, 360); e.g. -90 becomes 270.
        if(angleInDegrees < 0)
            return angleInDegrees + 360;
        return angleInDegrees;
    }

    /**
     * Gets a translated point from the original point given a rotation angle and distance.
     * @param originalPoint The original point to be translated.
     * @param angle The angle in degrees.
     * @param distance The distance in pixels.
     * @return new point
     */
    public static Point offsetPoint(Point originalPoint, double angle, double distance) {
        // Converts degrees to radians in place; the caller's value is unchanged since the
        // parameter is a primitive.
        angle = (angle * Math.PI / 180);
        double relativeX = (distance * Math.cos(angle));
        // Rounds each axis to the nearest pixel, not truncating; e.g. 2.6 becomes 3.
        double offsetX = Math.round(originalPoint.x + relativeX);
        double relativeY = (distance * Math.sin(angle));
        double offsetY = Math.round(originalPoint.y + relativeY);
        return new Point((int) offsetX, (int) offsetY);
    }

    /**
     * Gets the distance between two points.
     * @param x1 for point 1.
     * @param y1 for point 1.
     * @param x2 for point 2.
     * @param y2 for point 2.
     * @return the distance in pixels.
     */
    public static double distance(int x1, int y1, int x2, int y2) {
        double relativeX = x1 - x2;
        double relativeY = y1 - y2;
        // The square root is never negative, so abs has no effect on the result.
        return Math.abs(Math.sqrt(relativeX * relativeX + relativeY * relativeY));
    }

    /**
     * Gets the distance between a point and a line.
     * @param x1 Line coord 1.
     * @param y1 Line coord 2.
     * @param x2 Line coord 3.
     * @param y2 Line coord 4.
     * @param coord Point to calculate distance.
     * @return the distance between the line and the point.
     */
    public static double distanceToLine(double x1, double y1, double x2, double y2, Point coord) {
        // Slope of the line; for a vertical line (x1 == x2) this is infinite or NaN and the result
        // is NaN.
        final double m = (y1 - y2) / (x1 - x2);
        // d and e are the y-intercepts of the line and of a parallel through coord; their gap
        // divided by sqrt(m^2 + 1) is the perpendicular distance.
        final double d = y1 - (m * x1);
        final double e = coord.y - (m * coord.x);
        return Math.abs(e - d) / Math.sqrt(Math.pow(m, 2) + 1);
    }

    /**
     * Moves a certain distance towards the target point from the source point.
     * @param from Source point.
     * @param to Target point.
     * @param step Distance to move.
     * @return the moved point.
     */
    public static Point moveTowards(Point from, Point to, double step) {
        // Heading from the bearing in degrees, converted back to radians for cos/sin.
        double radians = toRadians(bearing(from, to));
        // Truncates toward zero rather than rounding, so results can be off by one pixel from
        // offsetPoint. If from equals to, bearing is 0 and the point moves along +x.
        return new Point((int) (from.x + step * Math.cos(radians)), (int) (from.y + step * Math.sin(radians)));

    }

    /**
     * The total of all lines of a path.
     * @param coords Array of coords of line segments.
     * @return The summed up perimeter.
     */
    public static double perimeter(Point[] coords) {
        double perimeter = 0.0;
        // Sums the open chain of segments first; the closing segment is added after the loop.
        for(int i = 0; i < coords.length - 1; i++)
        {
            perimeter += distance(coords[i].x, coords[i].y, coords[i + 1].x, coords[i + 1].y);
        }
        // Closes the path back to the first point; an empty array throws here, and a single point
        // adds 0.
        perimeter += distance(coords[0].x, coords[0].y, coords[coords.length - 1].x, coords[coords.length - 1].y);
        return perimeter;
    }

    /**
     * Moves every non-null point of the array towards the pivot.
     * @param coords Coordinates to move, replaced in place.
     * @param pivot Point to move towards.
     * @param step Distance to move each point.
     */
    public static void moveAllTowards(Point[] coords, Point pivot, double step) {
        for(int i = 0; i < coords.length; i++)
        {
            if(coords[i] == null)
                continue;
            coords[i] = moveTowards(coords[i], pivot, step);
        }
    }

    /**
     * Resamples the closed path into the given number of points spread
     * along its perimeter, closing with the first point when room is left.
     */
    public static Point[] resample(Point[] coords, int partsCount) {
        // Works out the perimeter and the spacing of the points to take
        Point[] resampledPoints = new Point[partsCount];
        // perimeter includes the closing edge, matching the wrap-around segment used in the loop
        // below.
        final double totalPerimeter = perimeter(coords);
        // Spacing between output points; e.g. perimeter 100 and partsCount 4 give 25.
        final double spacing = totalPerimeter / partsCount;
        double nextPointDistance = spacing;
        double travelledDistance = 0;

        // Finds the segment that each point falls on
        int k = 0;
        for(int i = 0; i < coords.length; i++)
        {
            Point line1 = null;
            Point line2 = null;
            // Last index wraps to coords[0] so the closing edge is walked too.
            if(i == coords.length - 1)
            {
                line1 = coords[i];
                line2 = coords[0];
            }
            else
            {
                line1 = coords[i];
                line2 = coords[i + 1];
            }
            double segmentLength = distance(line1.x, line1.y, line2.x, line2.y);
            double distanceAfterSegment = travelledDistance + segmentLength;
            // Emits at most one point per segment, so a segment longer than two spacings still
            // yields only one point and later slots may stay null.
            if(distanceAfterSegment > nextPointDistance)
            {

                resampledPoints[k++] = moveTowards(line1, line2, nextPointDistance - travelledDistance);
                nextPointDistance += spacing;
            }
            travelledDistance = distanceAfterSegment;
        }
        // Fills one spare slot with the first point; any slots still unfilled after that remain
        // null.
        if(k < resampledPoints.length)
            resampledPoints[k++] = coords[0];
        return resampledPoints;
    }

    /**
     * Filter the leftmost point from a list.
     * @param coords Point objects to filter.
     * @return The leftmost point.
     */
    public static Point leftmostPoint(Point... coords) {
        // Sentinel start value: with no arguments this new point at Integer.MAX_VALUE is returned.
        // Ties keep the earliest point.
        Point leftMostPoint = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
        for(Point coord : coords)
        {
            if(coord.x < leftMostPoint.x)
                leftMostPoint = coord;
        }
        return leftMostPoint;
    }

    /**
     * Filter the rightmost point from a list.
     * @param coords Point objects to filter.
     * @return The rightmost point.
     */
    public static Point rightmostPoint(Point... coords) {
        // Sentinel start value: with no arguments a point at Integer.MIN_VALUE is returned. Ties
        // keep the earliest point.
        Point rightMostPoint = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
        for(Point coord : coords)
        {
            if(coord.x > rightMostPoint.x)
                rightMostPoint = coord;
        }
        return rightMostPoint;
    }

    /**
     * Combine two arrays of points.
     * @param one first array.
     * @param other second array.
     * @return an array combining one and other.
     */
    public static Point[] concat(Point[] one, Point[] other) {
        // The result holds the same Point references, not copies.
        Point[] newArray = new Point[one.length + other.length];
        System.arraycopy(one, 0, newArray, 0, one.length);
        System.arraycopy(other, 0, newArray, one.length, other.length);
        return newArray;
    }

    /**
     * Get the axis X total length.
     * @param coords coordinates.
     * @return axis X total length.
     */
    public static int width(Point[] coords) {
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        // With an empty array this returns MIN_VALUE - MAX_VALUE, which overflows to 1. A null
        // entry throws.
        for(Point p : coords)
        {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
        }
        return maxX - minX;
    }

    /**
     * Sorts the non-null points by their angle around the centroid.
     * @param coords Array to sort.
     * @return sorted Array.
     */
    public static Point[] sortByCentroidBearing(Point[] coords)
    {
        List<BearingPoint> entries = new ArrayList<>();
        final Point centroid = centroid(coords);
        for(int i = 0; i < coords.length; i++)
        {
            if(coords[i] == null)
                continue;
            BearingPoint dp = new BearingPoint();
            dp.bearing = bearing(centroid.x, centroid.y, coords[i].x, coords[i].y);
            // Copies each point so the returned array shares no Point objects with the input.
            dp.point = new Point(coords[i].x, coords[i].y);
            entries.add(dp);
        }
        Point [] sorted = new Point[entries.size()];
        Collections.sort(entries, new BearingComparator());
        for(int i = 0; i < entries.size(); i++)
        {
            sorted[i] = entries.get(i).point;
        }
        return sorted;
    }

    /**
     * Gets the centroid in a region.
     * @param coords The coords of a region.
     * @return the centroid Point object.
     */
    public static Point centroid(Point[] coords) {
        // Null entries are skipped and not counted. If every entry is null, points is 0: the
        // double division yields NaN, which the int cast turns into 0.
        int points = coords.length;
        double x = 0;
        double y = 0;
        for(int i = 0; i < coords.length; i++)
        {
            if(coords[i] == null)
            {
                points--;
                continue;
            }
            x += coords[i].x;
            y += coords[i].y;
        }
        // Cast truncates toward zero; e.g. an average of -1.5 becomes -1.
        return new Point((int) (x / points), (int) (y / points));
    }

    private static Point midpoint(Point p1, Point p2) {
        // Integer division truncates toward zero, which differs from rounding for odd or negative
        // sums.
        return new Point((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    public static Point[] midpoints(Point[] coords) {
        // result[i] is the midpoint of edge i, including the closing edge from the last point to
        // the first.
        Point[] result = new Point[coords.length];
        for(int i = 0; i < coords.length; i++)
        {
            Point p1 = null;
            Point p2 = null;
            if(i == coords.length - 1)
            {
                p1 = coords[i];
                p2 = coords[0];
            }
            else
            {
                p1 = coords[i];
                p2 = coords[i + 1];
            }
            Point midpoint = midpoint(p1, p2);
            result[i] = midpoint;
        }
        return result;
    }

    public static boolean or(boolean first, boolean second){
        return first || second;
    }

    public static double toRadians(double angle) {
        return angle * Math.PI / 180;
    }

    static class BearingPoint
    {
        double bearing;
        Point point;
    }

    static class BearingComparator implements Comparator<BearingPoint>
    {
        public int compare(BearingPoint b1, BearingPoint b2)
        {
            return Double.compare(b1.bearing, b2.bearing);
        }
    }
}
