/*
 * Keeps one editable selection outline, a PathInfo, and turns touch events into drawing, resizing,
 * moving and rotating it on an Android Canvas. touchState drives the flow: 1 while a stroke is
 * drawn, 2 while idle, 3 while a handle is dragged and 4 while the whole shape moves; onTouchEvent
 * moves between these states and draw chooses what to paint from them. In MANUAL mode strokes go
 * into draftShape, which replaces shape on release only if PathInfo judges it large enough; the
 * other modes work on shape directly and leave state 1 only through resume(). beginShape must run
 * before draw, onTouchEvent or the getters, since they dereference shape. Outside state 1, touches
 * are rotated into the shape's frame to match the rotated canvas in draw.
 */
package com.solrodor.libs.manualdraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.R;
import com.solrodor.libs.effects.GeometryUtil;
import com.solrodor.libs.effects.PointRotator;

import java.util.ArrayList;
import java.util.List;

public class ManualDrawView {


    /**
     * Index 0 to 7 into the list from getHandleRects, or -1 when no handle is being dragged; every
     * ACTION_UP resets it.
     */
    private int activeHandle = -1;
    /**
     * Incremented by each beginShape and passed to every new PathInfo.
     */
    private int count = 0;
    private Bitmap rotateLeftIcon, rotateRightIcon;
    /**
     * Previous touch in the shape's rotated frame; when a MANUAL shape is moved, the path is
     * translated by the difference from this point.
     */
    private Point dragStart;
    private ShapeMode mode = ShapeMode.MANUAL;
    private PathInfo draftShape = null;
    private PathInfo shape;
    /**
     * Set once a MANUAL outline large enough has been adopted as shape; setMode clears it, which
     * hides MANUAL handles until another outline closes.
     */
    private boolean shapeClosed = false;

    /**
     * Counts move events at the start of a stroke; addPoint adds nothing until this has passed 3.
     */
    private int pointCounter = 0;
    private Point transformedPoint = null;
    /**
     * Raw, unrotated screen position of the previous event; handle resizing and bounds moves use
     * deltas from it, and null makes the next move only record a position.
     */
    private Point lastTouch = null;
    private int lineWidth = 2;
    private PointF touchPointF = null;
    /**
     * 1 drawing a stroke, 2 idle with handles, 3 dragging a handle, 4 moving the shape. Starts at
     * 1, so the first touch begins a stroke.
     */
    private int touchState = 1;
    /**
     * Zero hides the handle squares and rotate icons in draw, while the shape itself is still
     * painted.
     */
    int drawEnabled = 1;

    public ManualDrawView() {
    }

    /**
     * Only the top-left (0) and top-right (2) handles do anything, and only for non-MANUAL shapes.
     * They turn the shape left or right by one degree and report whether it changed.
     */
    public boolean nudgeShape() {
        if (activeHandle == 0 && mode != ShapeMode.MANUAL) {
            shape.rotateLeft();
            return true;
        } else if (activeHandle == 2 && mode != ShapeMode.MANUAL) {
            shape.rotateRight();
            return true;
        }
        return false;
    }

    public ShapeMode getMode() {
        return mode;
    }

    public void setMode(ShapeMode mode) {
        // shape, draftShape and touchState are left unchanged; only the closed flag is reset.
        this.mode = mode;
        this.shapeClosed = false;
    }


    public void updateShape() {
        if (shape != null) {
            shape.swapPaintColors();
        }
    }

    public PathInfo getShape() {
        return shape;
    }


    /**
     * Like getHandleBounds and resume, this needs beginShape to have run first, because shape
     * starts null.
     */
    public Path getPath() {
        return shape.getPath();
    }

    public Rect getHandleBounds() {
        return shape.getBounds();
    }

    /**
     * Switches to idle, so the next touch hit-tests handles and the body. For RETANGULAR and
     * CIRCLE this is the only way out of state 1, since ACTION_UP changes the state only when a
     * draftShape exists.
     */
    public void resume() {
        touchState = 2;
        shape.rebuildShape();

    }


    /**
     * Read when handles are drawn and when new shapes are made; shapes that already exist keep the
     * paint width they were built with.
     */
    public void setLineWidth(Integer val) {
        this.lineWidth = val.intValue();
    }


    public void draw(Canvas canvas, Context mContext) {
        // Rotates about the bounds centre using integer division, e.g. left 10 and right 25 give
        // 17. The negative rotate at the end restores the canvas for the caller.
        canvas.rotate(
                shape.getRotation(),
                (shape.right + shape.left) / 2,
                (shape.bottom + shape.top) / 2);
        // While a MANUAL stroke is in progress only the draft is painted; the current shape shows
        // again once the state leaves 1.
        if (this.draftShape != null && draftShape.getPath() != null && getMode() == ShapeMode.MANUAL && touchState == 1) {
            canvas.drawPath(draftShape.getPath(), draftShape.getFillPaint());
            canvas.drawPath(draftShape.getPath(), draftShape.getStrokePaint());
        } else if (shape.getPath() != null) {
            // Handles appear only outside the drawing state, and for MANUAL only after an outline
            // has been closed.
            if ((getMode() != ShapeMode.MANUAL || (getMode() == ShapeMode.MANUAL && shapeClosed)) && touchState != 1) {
                if (drawEnabled != 0) {
                    Paint paintFill = new Paint();
                    paintFill.setStyle(Paint.Style.FILL);
                    paintFill.setColor(Color.BLACK);
                    Paint paintHandleBorder = new Paint();
                    paintHandleBorder.setStyle(Paint.Style.STROKE);
                    paintHandleBorder.setColor(Color.WHITE);
                    paintHandleBorder.setStrokeWidth(lineWidth * 1.5F);
                    List rects = this.getHandleRects(this.shape);
                    if (this.rotateLeftIcon == null) {
                        this.rotateLeftIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_rotate_left);
                    }

                    if (this.rotateRightIcon == null) {
                        this.rotateRightIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_rotate_right);
                    }

                    // Icons extend five line widths past the handle square on each side, so a line
                    // width of 2 turns a 20 pixel square into a 40 pixel icon.
                    int offset = lineWidth * 5;
                    for (int i = 0; i < rects.size(); ++i) {
                        Rect rect = (Rect) rects.get(i);
                        // For these modes handles 0 and 2 become rotate icons, matching nudgeShape
                        // and moveHandle, which treat those indices as rotation rather than
                        // resizing.
                        if (this.shape.getMode() == ShapeMode.RETANGULAR || this.shape.getMode() == ShapeMode.CIRCLE) {
                            if (i == 0) {
                                canvas.drawBitmap(this.rotateLeftIcon,
                                        new Rect(0, 0, this.rotateLeftIcon.getWidth(), this.rotateLeftIcon.getHeight()),
                                        new Rect(rect.left - offset, rect.top - offset, rect.right + offset, rect.bottom + offset), null);
                                continue;
                            } else {
                                if (i == 2) {
                                    canvas.drawBitmap(this.rotateRightIcon,
                                            new Rect(0, 0, this.rotateRightIcon.getWidth(), this.rotateRightIcon.getHeight()),
                                            new Rect(rect.left - offset, rect.top - offset, rect.right + offset, rect.bottom + offset), null);
                                    continue;
                                }
                            }
                        }
                        canvas.drawRect(rect, paintFill);
                        canvas.drawRect(rect, paintHandleBorder);
                    }
                }
            }
            canvas.drawPath(shape.getPath(), shape.getFillPaint());
            canvas.drawPath(shape.getPath(), shape.getStrokePaint());
        }
        canvas.rotate(-shape.getRotation(),
                (shape.right + shape.left) / 2,
                (shape.bottom + shape.top) / 2);
    }


    /**
     * The half-size is a fifteenth of the smaller side, held between 4 and 8 line widths. Example:
     * line width 2 and a 300 by 150 shape give min(20, 10) = 10, inside 8..16, so each square is
     * 20 wide. The order runs clockwise from top-left, with corners at 0, 2, 4, 6 and edge
     * midpoints at 1, 3, 5, 7.
     */
    private List<Rect> getHandleRects(PathInfo shape) {
        int handleSize = Math.max(lineWidth * 4, Math.min(lineWidth * 8, Math.min((shape.right - shape.left) / 15, (shape.bottom - shape.top) / 15)));

        List handles = new ArrayList();
        handles.add(squareAround(shape.left, shape.top, handleSize));
        handles.add(squareAround((shape.right + shape.left) / 2, shape.top, handleSize));
        handles.add(squareAround((shape.right), shape.top, handleSize));
        handles.add(squareAround((shape.right), (shape.top + shape.bottom) / 2, handleSize));
        handles.add(squareAround((shape.right), (shape.bottom), handleSize));
        handles.add(squareAround((shape.right + shape.left) / 2, shape.bottom, handleSize));
        handles.add(squareAround((shape.left), (shape.bottom), handleSize));
        handles.add(squareAround(shape.left, (shape.top + shape.bottom) / 2, handleSize));
        return handles;
    }

    private Rect squareAround(int x, int y, int distance) {
        return new Rect(x - distance, y - distance, x + distance, y + distance);
    }

    /**
     * Edges that only touch count as intersecting, because every test uses strict greater-than.
     */
    public static boolean intersects(RectF rectF1, RectF rectF2) {
        if ((rectF1.left > rectF2.right) || (rectF2.left > rectF1.right) ||
                (rectF1.top > rectF2.bottom) || (rectF2.top > rectF1.bottom)) {
            return false;
        }
        return true;
    }


    /**
     * Resets the skip counter so each new stroke drops its own first move events, and clears the
     * path so no earlier outline remains.
     */
    private void startStroke(float x, float y, PathInfo pathInfo) {
        pointCounter = 0;
        setPoints(x, y, pathInfo);
        pathInfo.getPath().reset();
        pathInfo.getPath().moveTo(x, y);
    }

    private void setPoints(float x, float y, PathInfo pathInfo) {
        if (pathInfo != null) {
            pathInfo.setStartX(x);
            pathInfo.setStartY(y);
            pathInfo.setAnchorX(x);
            pathInfo.setAnchorY(y);
        }
    }

    /**
     * A touch counts if it lies within twice the handle width of a handle's centre; a half-size of
     * 10 gives width 20 and radius 40. The loop does not stop at the first hit, so when handles of
     * a small shape overlap, the highest index wins.
     */
    private int findHandle(int x, int y) {
        List<Rect> handles = getHandleRects(shape);
        int size = (handles.get(0).right - handles.get(0).left);

        double maxHandleDistance = size * 2;

        int candidate = -1;
        for (int i = 0; i < handles.size(); ++i) {
            Rect handle = handles.get(i);
            double distance = GeometryUtil.distance(handle.centerX(), handle.centerY(), x, y);
            if (distance < maxHandleDistance && distance < Double.MAX_VALUE) {
                candidate = i;
            }
        }
        return candidate;
    }

    /**
     * Non-MANUAL shapes always count as finished. In MANUAL, a draft too small to adopt leaves the
     * answer to whether an earlier outline was closed.
     */
    public boolean isFinished() {
        if (mode != ShapeMode.MANUAL)
            return true;
        if (draftShape == null) {
            return false;
        } else if (!draftShape.isLargeEnough()) {
            return shapeClosed;
        } else {
            return this.shapeClosed && shape.isLargeEnough();
        }
    }

    public PointF getTouchPoint() {
        return touchPointF;
    }


    /**
     * Returns false only for a move in the idle state, so the caller can tell the event changed
     * nothing; every other action returns true.
     */
    public boolean onTouchEvent(MotionEvent event, float scale) {
        float x = event.getX();
        float y = event.getY();
        touchPointF = null;
        // Outside drawing, the shape is drawn rotated by getRotation() degrees around its centre,
        // so touches are rotated the same way before hit testing and dragging.
        if (touchState != 1) {
            // Map the touch point into the rotated frame of the shape
            transformedPoint = PointRotator.rotatePoint(
                    new Point((shape.right + shape.left) / 2, (shape.bottom + shape.top) / 2),
                    new Point((int) x, (int) y),
                    Math.toRadians(shape.getRotation()));
            x = transformedPoint.x;
            y = transformedPoint.y;
        }

        // In MANUAL mode, events act on the draft once one exists and fall back to shape before
        // that.
        PathInfo pathInfo = shape;
        if (getMode() == ShapeMode.MANUAL) {
            pathInfo = (draftShape == null) ? shape : draftShape;
        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (touchState == 1) {
                    startStroke(x, y, pathInfo);
                } else if (touchState == 2) {
                    int ix = (int) x;
                    int iy = (int) y;
                    activeHandle = findHandle(ix, iy);
                    if (activeHandle != -1) {
                        touchState = 3;
                        dragStart = new Point(ix, iy);
                    } else if (pathInfo.contains(x, y)) {
                        touchState = 4;
                        dragStart = new Point(ix, iy);
                    } else if (pathInfo != null && pathInfo.getMode() == ShapeMode.MANUAL) {
                        if (shapeClosed && shape.contains(x, y)) {
                            touchState = 4;
                            dragStart = new Point(ix, iy);
                        } else {
                            beginShape();
                            startStroke(x, y, draftShape);
                            touchPointF = new PointF(x, y);
                        }
                    }
                }
                // Stores raw event coordinates rather than rotated ones, because bounds and handle
                // deltas are taken in screen space.
                lastTouch = new Point((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no preceding down only records a position, so the next move has a
                // delta.
                if (lastTouch == null) {
                    lastTouch = new Point((int) event.getX(), (int) event.getY());
                    break;
                }
                if (touchState == 1) {
                    dragTo(x, y);
                } else if (touchState == 3) {
                    moveHandle(x, y, event.getX(), event.getY());
                    dragStart.x = (int) x;
                    dragStart.y = (int) y;
                } else if (touchState == 4) {
                    // A draft too small to adopt still sits in draftShape, so the move is
                    // redirected to the adopted shape.
                    if (draftShape != null && !draftShape.isLargeEnough()) {
                        pathInfo = shape;
                    }
                    double xDiff = event.getX() - lastTouch.x;
                    double yDiff = event.getY() - lastTouch.y;
                    // Bounds move by the screen delta, while a MANUAL path moves by the rotated
                    // delta from dragStart; with zero rotation the two agree, so a 5 pixel drag to
                    // the right shifts the bounds and the path by 5.
                    pathInfo.left = (int) (pathInfo.left + xDiff);
                    pathInfo.right = (int) (pathInfo.right + xDiff);
                    pathInfo.top = (int) (pathInfo.top + yDiff);
                    pathInfo.bottom = (int) (pathInfo.bottom + yDiff);
                    double moveX = x - dragStart.x;
                    double moveY = y - dragStart.y;
                    if (mode == ShapeMode.MANUAL)
                        pathInfo.translatePath((int) moveX, (int) moveY);
                    pathInfo.rebuildShape();
                    dragStart.x = (int) x;
                    dragStart.y = (int) y;
                } else
                    return false;
                lastTouch = new Point((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Releasing a stroke closes the draft path and returns to idle either way, but
                // only an outline PathInfo judges large enough replaces shape and is marked
                // closed.
                if (touchState == 1) {
                    if (draftShape != null) {
                        draftShape.getPath().close();
                        draftShape.updateBounds();
                        if (!draftShape.isLargeEnough()) {
                            touchState = 2;
                        } else {
                            touchState = 2;
                            shape = draftShape;
                            shapeClosed = true;
                        }
                    }
                } else if (touchState == 3) {
                    touchState = 2;
                } else if (touchState == 4) {
                    touchState = 2;
                }
                lastTouch = null;
                activeHandle = -1;
                break;
            default:
                return true;
        }

        return true;
    }


    /**
     * Moves the active handle by the touch delta and resizes the shape,
     * keeping at least 10 pixels in each dimension.
     */
    private void moveHandle(float x, float y, float canvasTouchX, float canvasTouchY) {
        // Deltas use raw screen coordinates against lastTouch, so a drag changes the bounds by the
        // finger's movement.
        int diffX = (int) (canvasTouchX - lastTouch.x);
        int diffY = (int) (canvasTouchY - lastTouch.y);
        int oldLeft = shape.left;
        int oldRight = shape.right;
        int oldTop = shape.top;
        int oldBottom = shape.bottom;
        switch (this.activeHandle) {
            case 0:
                // For RETANGULAR and CIRCLE, handles 0 and 2 are rotate controls, so they leave
                // the bounds alone.
                if (shape.getMode() != ShapeMode.RETANGULAR && shape.getMode() != ShapeMode.CIRCLE) {
                    shape.left += diffX;
                    shape.top += diffY;
                }
                break;
            case 1:
                shape.top += diffY;
                break;
            case 2:
                if (shape.getMode() != ShapeMode.RETANGULAR && shape.getMode() != ShapeMode.CIRCLE) {
                    shape.right += diffX;
                    shape.top += diffY;
                }
                break;
            case 3:
                shape.right += diffX;
                break;
            case 4:
                shape.right += diffX;
                shape.bottom += diffY;
                break;
            case 5:
                shape.bottom += diffY;
                break;
            case 6:
                shape.left += diffX;
                shape.bottom += diffY;
                break;
            case 7:
                shape.left += diffX;
                break;
        }

        // A change that leaves less than 10 pixels is undone for that axis only. Example: left
        // 100, right 115, handle 7 dragged by +10 gives left 110, and 110 + 10 > 115, so both
        // horizontal edges revert.
        if (shape.left + 10 > shape.right) {
            shape.left = oldLeft;
            shape.right = oldRight;
        }

        if (shape.top + 10 > shape.bottom) {
            shape.top = oldTop;
            shape.bottom = oldBottom;
        }

        if (mode == ShapeMode.MANUAL) {
            float w = shape.right - shape.left;
            float h = shape.bottom - shape.top;

            // Scale factor is new size over old size. Example: old width 100, new 120 gives 1.2.
            // A closed MANUAL shape is more than 10 pixels each way, so there is no division by
            // zero; the empty shape before it has no points to scale.
            float scaleX = w / (oldRight - oldLeft);
            float scaleY = h / (oldBottom - oldTop);

            shape.scalePath(scaleX, scaleY);
        }
        // Rebuilds from the new bounds in every mode, after any MANUAL path has been scaled to fit
        // them.
        shape.rebuildShape();
    }


    /**
     * In MANUAL mode the point goes to the draft created by beginShape; other modes extend the
     * shape itself.
     */
    private void dragTo(float x, float y) {
        if (getMode() == ShapeMode.MANUAL)
            addPoint(draftShape, x, y);
        else
            addPoint(shape, x, y);
    }

    /**
     * When the start is missing, the first point only sets start and anchor. After that,
     * pointCounter steps through 0..3, so four move events are dropped before points are added and
     * reported through touchPointF. The start moves even for dropped events.
     */
    private void addPoint(PathInfo target, float x, float y) {
        if (target != null && (target.getStartX() == null || target.getStartY() == null)) {
            setPoints(x, y, target);
            return;
        }
        // The first few move events of each stroke are skipped before points are added
        if (pointCounter <= 3) {
            pointCounter++;
        } else {
            target.addPoint(x, y);
            touchPointF = new PointF(x, y);
        }

        target.setStartX(x);
        target.setStartY(y);
    }

    /**
     * Both paints dash on and off for two line widths, and the white one is shifted by one dash so
     * its dashes fill the black gaps. Example: width 2 gives 4 on, 4 off, with the white pattern
     * offset by 4.
     */
    private PathInfo newShape() {
        Paint blackDashPaint = new Paint();
        blackDashPaint.setAntiAlias(true);
        blackDashPaint.setStyle(Paint.Style.STROKE);
        blackDashPaint.setColor(Color.BLACK);
        blackDashPaint.setStrokeWidth(this.lineWidth);
        blackDashPaint.setPathEffect(new DashPathEffect(new float[]{(float) (this.lineWidth * 2), (float) (this.lineWidth * 2)}, 0.0f));

        Paint whiteDashPaint = new Paint();
        whiteDashPaint.setAntiAlias(true);
        whiteDashPaint.setStyle(Paint.Style.STROKE);
        whiteDashPaint.setColor(Color.WHITE);
        whiteDashPaint.setStrokeWidth(this.lineWidth);
        whiteDashPaint.setPathEffect(new DashPathEffect(new float[]{
                (float) (this.lineWidth * 2),
                (float) (this.lineWidth * 2)},
                (float) (this.lineWidth * 2)));
        return new PathInfo(new Path(), blackDashPaint, whiteDashPaint, count, this.mode);
    }

    /**
     * Returns true in every state except 1, the stroke-drawing state.
     */
    public boolean isDrawing() {
        return this.touchState != 1;
    }

    /**
     * Enters the drawing state. MANUAL keeps the current shape and starts a new draft beside it;
     * other modes replace the shape and drop any draft.
     */
    public void beginShape() {
        this.count++;
        this.touchState = 1;
        if (this.getMode() == ShapeMode.MANUAL) {
            this.draftShape = this.newShape();
            // Before any outline is closed the current shape is an empty one, so drawing and
            // touching have a shape to work on.
            if (this.shape == null) {
                this.shape = this.newShape();
            }
        } else {
            this.shape = this.newShape();
            this.draftShape = null;
        }
    }

    /**
     * Always returns 0.0, whatever the arguments.
     */
    public double getDistance(float x, float y, short type) {
        return 0.0;
    }

    public RectF getRect() {
        return null;
    }

    public boolean hasSelection() {
        return false;
    }


    /**
     * Only MANUAL draws freehand drafts; RETANGULAR and CIRCLE turn handles 0 and 2 into rotate
     * icons and are the modes nudgeShape acts on.
     */
    public enum ShapeMode {
        RETANGULAR,
        CIRCLE,
        MANUAL
    }

}
