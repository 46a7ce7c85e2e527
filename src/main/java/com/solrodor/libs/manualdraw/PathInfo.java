package com.solrodor.libs.manualdraw;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents information about a drawn path in a drawing view.
 *
 * <p>This class holds data about the path, including its geometry, paint attributes
 * and a rotation. It also provides methods for manipulating and updating the path.</p>
 */
public class PathInfo {

    private Path path;  // The actual path object that stores the drawing path
    private int index; // Index of the path
    private Paint fillPaint;    // The `Paint` object used for filling the path.
    private Paint strokePaint; // The `Paint` object used for stroking the path.
    private ManualDrawView.ShapeMode mode; // The drawing mode for this path, such as manual, rectangular, or circular.
    private List<RectF> manualRects; // List of rectangles used for manual drawing
    private Region region;   // A `Region` object used to define the path's shape and boundaries.
    /**
     * In degrees. Raised by rotateRight and lowered by rotateLeft with no bound, so it can go
     * negative.
     */
    private int rotation; // Rotation in degrees
    /**
     * Fixed corner for rectangle and oval resizing; must be set before addPoint in those modes or
     * unboxing fails.
     */
    private Float anchorX;   // The X coordinate of the anchor point used when resizing shapes.
    private Float anchorY; // The Y coordinate of the anchor point used when resizing shapes.
    private float scaleX; // The scaling factor in the X direction for the path.
    private float scaleY;  // The scaling factor in the Y direction for the path.
    public int left, top, right, bottom; // Coordinates of the bounding box that encloses the path.
    /**
     * Manual mode needs startX and startY set before addPoint for the same reason.
     */
    private Float startX;
    private Float startY;

    /**
     * Constructs a new `PathInfo` instance.
     *
     * @param path        The `Path` object that defines the drawn shape.
     * @param fillPaint   The paint object for filling the path, which defines fill color, style, etc.
     * @param strokePaint The paint object for stroking the path's outline, which defines the stroke color, width, etc.
     * @param index       The index of the path.
     * @param mode        The mode used for drawing, determining how the path should behave and how it should be manipulated.
     */
    public PathInfo (Path path, Paint fillPaint, Paint strokePaint, int index, ManualDrawView.ShapeMode mode) {
        manualRects = new ArrayList<>();
        region = null;
        rotation = 0;
        anchorX = null;
        anchorY = null;
        scaleX = 1.f;
        scaleY = 1.f;
        startX = null;
        startY = null;
        this.path = path;
        this.fillPaint = fillPaint;
        this.strokePaint = strokePaint;
        this.index = index;
        this.mode = mode;
    }

    public Path getPath () {
        return path;
    }

    public ManualDrawView.ShapeMode getMode () {
        return mode;
    }

    public Paint getFillPaint () {
        return fillPaint;
    }

    public Paint getStrokePaint () {
        return strokePaint;
    }


    public void setAnchorX (Float anchorX) {
        this.anchorX = anchorX;
    }

    public void setAnchorY (Float anchorY) {
        this.anchorY = anchorY;
    }

    public void setStartX (Float startX) {
        this.startX = startX;
    }

    public void setTop (int top) {
        this.top = top;
    }

    public void setLeft (int left) {
        this.left = left;
    }

    public void setRight (int right) {
        this.right = right;
    }

    public void setBottom (int bottom) {
        this.bottom = bottom;
    }

    public void setStartY (Float startY) {
        this.startY = startY;
    }


    public void rotateLeft () {
        rotation--;
    }

    public int getRotation () {
        return rotation;
    }

    public void rotateRight () {
        rotation++;
    }

    public Float getStartX () {
        return startX;
    }

    public Float getStartY () {
        return startY;
    }

    public void addPoint (float x, float y) {
        if (mode == ManualDrawView.ShapeMode.MANUAL) {
            // The rectangle is added before the size check, so the list is never empty there and
            // every point becomes lineTo.
            manualRects.add(new RectF(startX, startY, x, y));
            if (manualRects.size() == 0) {
                path.moveTo(startX, startY);
            } else {
                path.lineTo(x, y);
            }
        } else if (mode == ManualDrawView.ShapeMode.RETANGULAR) {
            resizeRectangle(x, y);
        } else if (mode == ManualDrawView.ShapeMode.CIRCLE) {
            resizeCircle(x, y);
        }
        updateBounds();
    }

    public void updateBounds () {
        RectF pathBounds = new RectF();
        path.computeBounds(pathBounds, true);
        region = new Region();
        // The region is clipped to the truncated path bounds and backs contains(); it is rebuilt
        // on every shape change.
        region.setPath(path, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));
        if (mode == ManualDrawView.ShapeMode.MANUAL) {
            this.left = (int) pathBounds.left;
            this.right = (int) pathBounds.right;
            this.top = (int) pathBounds.top;
            this.bottom = (int) pathBounds.bottom;
        }

    }

    public boolean isLargeEnough () {
        // Shapes 10 pixels or less in either direction count as too small.
        return (getBounds().width() > 10 && getBounds().height() > 10);
    }

    public Rect getBounds () {
        RectF pathBounds = new RectF();
        // Uses exact bounds, while updateBounds passes true for the faster estimate, so the two
        // can differ slightly.
        path.computeBounds(pathBounds, false);
        Rect bounds = new Rect();
        pathBounds.round(bounds);
        return bounds;
    }

    public boolean contains (float x, float y) {
        if (region != null) {
            return region.contains((int) x, (int) y);
        }
        return false;
    }

    /**
     * Uses the stored box fields, which only match the path after updateBounds or a shape rebuild.
     */
    public Point getCenter () {
        RectF pathBounds = new RectF(left, top, right, bottom);
        return new Point((int) pathBounds.centerX(), (int) pathBounds.centerY());
    }

    /**
     * Rebuilds the rectangle or oval path from the current bounding box.
     */
    public void rebuildShape () {
        // Manual paths are left as they are here and only their bounds are refreshed.
        if (mode == ManualDrawView.ShapeMode.RETANGULAR) {
            path.reset();
            path.moveTo(left, top);
            path.lineTo(right, top);
            path.lineTo(right, bottom);
            path.lineTo(left, bottom);
            path.close();
        } else if (mode == ManualDrawView.ShapeMode.CIRCLE) {
            RectF rect = new RectF(left, top, right, bottom);
            path.reset();
            path.addOval(rect, Path.Direction.CW);
        }
        updateBounds();
    }

    public void translatePath (int deltaX, int deltaY) {
        Matrix translateMatrix = new Matrix();
        translateMatrix.postTranslate(deltaX, deltaY);
        path.transform(translateMatrix);
        updateBounds();
    }

    public void scalePath (float newScaleX, float newScaleY) {
        Matrix scaleMatrix = new Matrix();

        System.out.println("PathInfo.recreateManualPathScale sx " + scaleX + " ; sy " + scaleY);

        // Remember the current top-left corner of the bounding box
        int oldY = this.top;
        int oldX = this.left;

        // Apply the scaling based on the new scaleX and scaleY
        scaleMatrix.postScale(newScaleX, newScaleY);
        path.transform(scaleMatrix);
        updateBounds();

        // Translate the path back to keep the top-left corner fixed
        translatePath(oldX - this.left, oldY - this.top);
    }

    private void resizeCircle (float x, float y) {
        // Set the oval's bounding box from the anchor and the given point.
        this.left = (int) Math.min(x, anchorX);
        this.top = (int) Math.min(y, anchorY);
        this.right = (int) Math.max(x, anchorX);
        this.bottom = (int) Math.max(y, anchorY);

        rebuildShape();
    }

    private void resizeRectangle (float x, float y) {
        this.left = (int) Math.min(x, anchorX);
        this.top = (int) Math.min(y, anchorY);
        this.right = (int) Math.max(x, anchorX);
        this.bottom = (int) Math.max(y, anchorY);

        rebuildShape();
    }

    /**
     * Swaps the fill and stroke colours in place; these Paint objects may also be used by other
     * paths.
     */
    public void swapPaintColors () {
        int tempColor = fillPaint.getColor();
        fillPaint.setColor(strokePaint.getColor());
        strokePaint.setColor(tempColor);
    }
}
