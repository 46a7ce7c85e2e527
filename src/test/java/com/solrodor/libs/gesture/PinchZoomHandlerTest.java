/*
 * Checks the zoom handler's three inputs, step zoom, panning and a two-finger pinch, and the edge
 * flags it reports to a listener. Pinch events put both fingers on one horizontal line so their
 * distance equals the spread argument, which makes each expected scale a ratio of consecutive
 * spreads.
 */
package com.solrodor.libs.gesture;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Step zoom, pan and the pinch gesture of the cut view. */
@RunWith(RobolectricTestRunner.class)
public class PinchZoomHandlerTest {

    /**
     * Pointer ids 0 and 1 keep the two fingers distinct; the first sits at (100, 100) and the
     * second spread pixels to its right.
     */
    private static MotionEvent fingers(int action, float spread) {
        PointerProperties[] props = {new PointerProperties(), new PointerProperties()};
        props[1].id = 1;
        PointerCoords a = new PointerCoords();
        PointerCoords b = new PointerCoords();
        a.x = 100;
        a.y = 100;
        b.x = 100 + spread;
        b.y = 100;
        // Two pointers, no meta or button state, precision 1, and zero device, edge flags, source
        // and flags.
        return MotionEvent.obtain(0, 0, action, 2, props, new PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static PinchZoomHandler.ZoomState move(PinchZoomHandler h, float spread) {
        return h.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, spread));
    }

    @Test
    public void stepsZoomInAndOutAndResetBelowTheMinimum() {
        PinchZoomHandler free = new PinchZoomHandler();
        // Steps are 0.2: 1 goes to 1.2, then two steps out give 0.8. With a minimum of 1 the
        // second step out would reach 0.8, and the scale ends at 1 instead.
        free.zoomIn();
        assertEquals(1.2f, free.getScale(), 1e-4);
        free.zoomOut();
        free.zoomOut();
        assertEquals(0.8f, free.getScale(), 1e-4);

        PinchZoomHandler bounded = new PinchZoomHandler();
        bounded.setMinScale(1f);
        bounded.zoomIn();
        bounded.zoomOut();
        bounded.zoomOut();
        assertEquals(1f, bounded.getScale(), 0);
    }

    @Test
    public void panShiftsTheOffsetUntilReset() {
        PinchZoomHandler h = new PinchZoomHandler();
        h.setOffset(100, 50);
        h.zoomIn();
        h.panX(30);
        h.panY(-5);
        PointF offset = h.computeOffset();
        // The expected offset is the set offset minus that offset times the scale, plus the pan:
        // 100 - 100 × 1.2 + 30 = 10 and 50 - 50 × 1.2 - 5 = -15.
        assertEquals(100 - 120 + 30, offset.x, 1e-3);
        assertEquals(50 - 60 - 5, offset.y, 1e-3);

        h.reset();
        offset = h.computeOffset();
        assertEquals(0, offset.x, 1e-3);
        assertEquals(0, offset.y, 1e-3);
    }

    @Test
    public void pinchScalesByTheFingerSpreadAndIgnoresSpikes() {
        PinchZoomHandler h = new PinchZoomHandler();
        h.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Two moves at the same spread set a baseline, report ZOOM_EQUAL and leave the scale at 1.
        assertEquals(PinchZoomHandler.ZoomState.ZOOM_EQUAL, move(h, 100));
        assertEquals(PinchZoomHandler.ZoomState.ZOOM_EQUAL, move(h, 100));
        assertEquals(1f, h.getScale(), 0);

        // Widening from 100 to 105 multiplies the scale by 1.05.
        assertEquals(PinchZoomHandler.ZoomState.ZOOM_MORE, move(h, 105));
        assertEquals(1.05f, h.getScale(), 1e-4);
        // A jump to 300 is almost three times the last spread and is ignored for scale, yet the
        // next move is measured from it: 285 over 300 is 0.95.
        move(h, 300);
        assertEquals(1.05f, h.getScale(), 1e-4);
        assertEquals(PinchZoomHandler.ZoomState.ZOOM_LESS, move(h, 285));
        assertEquals(1.05f * 0.95f, h.getScale(), 1e-4);
        assertEquals(PinchZoomHandler.ZoomState.NONE, h.onTouchEvent(fingers(MotionEvent.ACTION_UP, 285)));

        PinchZoomHandler bounded = new PinchZoomHandler();
        bounded.setMinScale(1f);
        bounded.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        move(bounded, 100);
        move(bounded, 100);
        move(bounded, 105);
        // From 1.05, 96 over 105 would give about 0.96, below the minimum of 1, so the handler
        // reports NONE and the scale stands at 1.
        assertEquals(PinchZoomHandler.ZoomState.NONE, move(bounded, 96));
        assertEquals(1f, bounded.getScale(), 0);
    }

    @Test
    public void listenerHearsEdgesOnlyWhileZoomed() {
        Map<String, Boolean> flags = new HashMap<>();
        PinchZoomHandler h = new PinchZoomHandler();
        h.setListener(new ControlVisibilityListener() {
            public void setTopEdge(boolean v) { flags.put("top", v); }
            public void setRightEdge(boolean v) { flags.put("right", v); }
            public void setLeftEdge(boolean v) { flags.put("left", v); }
            public void setBottomEdge(boolean v) { flags.put("bottom", v); }
            public void setZoomed(boolean v) { flags.put("zoomed", v); }
            public void setGestureActive(boolean v) { flags.put("gesture", v); }
            public void setReset(boolean v) { flags.put("reset", v); }
        });
        // The content sticks out past the top and the right of a 400 by 300 view but not past the
        // left or bottom, so once zoomed only those two edge flags turn on.
        RectF content = new RectF(5, -5, 450, 200);

        h.updateListener(content, 400, 300);
        // A TreeMap sorts the keys so the printed map compares in a fixed order.
        assertEquals("{bottom=false, gesture=false, left=false, reset=true, right=false, top=false, zoomed=false}",
                new java.util.TreeMap<>(flags).toString());

        h.zoomIn();
        h.updateListener(content, 400, 300);
        assertEquals("{bottom=false, gesture=true, left=false, reset=true, right=true, top=true, zoomed=true}",
                new java.util.TreeMap<>(flags).toString());
    }
}
