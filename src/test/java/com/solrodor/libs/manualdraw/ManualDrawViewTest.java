/*
 * preset() sets a mode, starts a shape, fixes its bounds through the shape's setters and calls
 * resume(). touch() feeds raw MotionEvents to onTouchEvent. The tests then read isFinished,
 * getShape().contains and getHandleBounds to check preset areas, handle resizing, whole-shape
 * moves and when a hand-drawn lasso counts as finished.
 */
package com.solrodor.libs.manualdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cut shapes and how touch edits them. */
@RunWith(RobolectricTestRunner.class)
public class ManualDrawViewTest {

    private static ManualDrawView preset(ManualDrawView.ShapeMode mode, int left, int top, int right, int bottom) {
        ManualDrawView view = new ManualDrawView();
        view.setMode(mode);
        view.beginShape();
        view.getShape().setLeft(left);
        view.getShape().setTop(top);
        view.getShape().setRight(right);
        view.getShape().setBottom(bottom);
        view.resume();
        return view;
    }

    private static void touch(ManualDrawView view, int action, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // Each x, y pair becomes its own event with the same action, so one call can replay a
            // whole drag path.
            view.onTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0), 1f);
        }
    }

    @Test
    public void presetShapesCoverTheirArea() {
        ManualDrawView rectangle = preset(ManualDrawView.ShapeMode.RETANGULAR, 100, 100, 300, 300);
        assertTrue(rectangle.isFinished());
        assertTrue(rectangle.getShape().contains(110, 110));

        ManualDrawView circle = preset(ManualDrawView.ShapeMode.CIRCLE, 100, 100, 300, 300);
        assertTrue(circle.getShape().contains(200, 200));
        // (110, 110) is inside the 100..300 square. It is about 127 pixels from (200, 200), so it
        // lies outside the inscribed circle of radius 100, while the handle bounds stay the full
        // square.
        assertFalse(circle.getShape().contains(110, 110));
        assertEquals(new Rect(100, 100, 300, 300), circle.getHandleBounds());
    }

    @Test
    public void draggingAHandleResizesButKeepsTenPixels() {
        ManualDrawView view = preset(ManualDrawView.ShapeMode.RETANGULAR, 100, 100, 300, 260);
        // Pressing exactly on the bottom-right corner grabs that handle, so the move by 30 and 30
        // shifts only the right and bottom edges.
        touch(view, MotionEvent.ACTION_DOWN, 300, 260);
        touch(view, MotionEvent.ACTION_MOVE, 330, 290);
        assertEquals(new Rect(100, 100, 330, 290), view.getHandleBounds());

        // An x of 100 would leave no width, so the expected right edge stays at 330. The bottom
        // still follows to 300, so each axis is judged on its own.
        touch(view, MotionEvent.ACTION_MOVE, 100, 300);
        touch(view, MotionEvent.ACTION_UP, 100, 300);
        assertEquals(new Rect(100, 100, 330, 300), view.getHandleBounds());
    }

    @Test
    public void draggingInsideMovesTheWholeShape() {
        ManualDrawView view = preset(ManualDrawView.ShapeMode.RETANGULAR, 100, 100, 300, 260);
        // (200, 180) is inside but away from the edges, so the drag of +30, -10 moves all four
        // sides: 100..300 by 100..260 becomes 130..330 by 90..250.
        touch(view, MotionEvent.ACTION_DOWN, 200, 180);
        touch(view, MotionEvent.ACTION_MOVE, 230, 170);
        touch(view, MotionEvent.ACTION_UP, 230, 170);
        assertEquals(new Rect(130, 90, 330, 250), view.getHandleBounds());
        assertTrue(view.getShape().contains(320, 240));
        assertFalse(view.getShape().contains(110, 110));
    }

    @Test
    public void manualLassoIsFinishedOnlyWhenClosedAndLargeEnough() {
        ManualDrawView fresh = new ManualDrawView();
        fresh.beginShape();
        // The fresh view gets one draw onto a 200x200 canvas before any touch. After that, a
        // single tap followed by a new press leaves the shape unfinished.
        fresh.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)), RuntimeEnvironment.getApplication());
        touch(fresh, MotionEvent.ACTION_DOWN, 100, 100);
        touch(fresh, MotionEvent.ACTION_UP, 100, 100);
        touch(fresh, MotionEvent.ACTION_DOWN, 120, 120);
        assertFalse(fresh.isFinished());

        ManualDrawView view = preset(ManualDrawView.ShapeMode.RETANGULAR, 100, 100, 300, 260);
        view.setMode(ManualDrawView.ShapeMode.MANUAL);
        // Switching to MANUAL and calling beginShape drops the finished preset rectangle, so
        // nothing counts as finished until a lasso is drawn.
        view.beginShape();
        assertFalse(view.isFinished());

        touch(view, MotionEvent.ACTION_DOWN, 400, 400);
        // This loop ends 5 pixels from its start but spans only 5x5 pixels, so it is not accepted
        // as a finished shape.
        touch(view, MotionEvent.ACTION_MOVE, 401, 401, 402, 402, 403, 403, 404, 404, 405, 400, 405, 405, 400, 405);
        touch(view, MotionEvent.ACTION_UP, 400, 405);
        assertFalse(view.isFinished());

        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        // A path from (50, 50) round to (50, 150). isFinished stays false during the moves and
        // turns true only on ACTION_UP, after which the shape covers the square 50..150.
        touch(view, MotionEvent.ACTION_MOVE, 52, 50, 54, 50, 56, 50, 58, 50, 150, 50, 150, 150, 50, 150);
        assertFalse(view.isFinished());
        touch(view, MotionEvent.ACTION_UP, 50, 150);
        assertTrue(view.isFinished());
        assertEquals(ManualDrawView.ShapeMode.MANUAL, view.getShape().getMode());
        assertTrue(view.getShape().contains(100, 100));
        assertFalse(view.getShape().contains(200, 100));

        // (150, 100) lies on the lasso's right edge, so it grabs a handle and only the right side
        // moves, to 170. A whole-shape move would have given 70..170 instead.
        touch(view, MotionEvent.ACTION_DOWN, 150, 100);
        touch(view, MotionEvent.ACTION_MOVE, 170, 100);
        touch(view, MotionEvent.ACTION_UP, 170, 100);
        assertEquals(new Rect(50, 50, 170, 150), view.getHandleBounds());
    }
}
