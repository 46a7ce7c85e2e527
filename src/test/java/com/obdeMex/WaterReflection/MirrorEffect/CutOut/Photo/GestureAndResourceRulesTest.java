/*
 * Drives TransformTouchListener with synthetic multi-pointer events on a bare 100x100 view and
 * reads the result back from the view's translation, scale and rotation; it also checks that the
 * background and thumbnail tables of StickerResources line up. send() builds each event from flat
 * x, y pairs, and pinch() chains the five events of a two-finger gesture.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** TransformTouchListener with its TransformGestureDetector, and the background tables of StickerResources. */
@RunWith(RobolectricTestRunner.class)
public class GestureAndResourceRulesTest {

    @Test
    public void oneFingerDragsAndTwoFingersScaleAndTurnAboutTheirFocus() {
        AtomicInteger touchStarts = new AtomicInteger();
        View view = touchable(touchStarts::incrementAndGet);
        send(view, MotionEvent.ACTION_DOWN, 50, 50);
        send(view, MotionEvent.ACTION_MOVE, 70, 60);
        send(view, MotionEvent.ACTION_UP, 70, 60);
        // One finger moving from (50, 50) to (70, 60) translates by the difference, and the
        // listener passed in is told of the touch start once.
        assertEquals(20f, view.getTranslationX(), 0.01f);
        assertEquals(10f, view.getTranslationY(), 0.01f);
        assertEquals(1, touchStarts.get());

        // The parent-space position of local point (20, 20), the pinch's focus both before and
        // after, is kept to prove that the gesture turns and scales about it.
        float[] focus = {20, 20};
        view.getMatrix().mapPoints(focus);
        // Fingers 20 apart horizontally end 40 apart vertically: the distance doubles to scale 2
        // and the line between them turns from 0 to 90 degrees.
        pinch(view, new float[]{10, 20, 30, 20}, new float[]{20, 0, 20, 40});
        assertEquals(2f, view.getScaleX(), 0.001f);
        assertEquals(2f, view.getScaleY(), 0.001f);
        assertEquals(90f, view.getRotation(), 0.01f);
        float[] focusAfter = {20, 20};
        view.getMatrix().mapPoints(focusAfter);
        assertEquals(focus[0], focusAfter[0], 0.01f);
        assertEquals(focus[1], focusAfter[1], 0.01f);
    }

    @Test
    public void pinchScaleStopsAtTheMaximumAndTheMinimum() {
        View view = touchable(null);
        // 4 apart to 100 apart would be scale 25, which stops at 10; then 100 to 0.1 apart would
        // take 10 down to 0.01, which stops at 0.1.
        pinch(view, new float[]{48, 50, 52, 50}, new float[]{0, 50, 100, 50});
        assertEquals(10f, view.getScaleX(), 0.001f);
        pinch(view, new float[]{0, 50, 100, 50}, new float[]{49.95f, 50, 50.05f, 50});
        assertEquals(0.1f, view.getScaleX(), 0.001f);
        assertEquals(0.1f, view.getScaleY(), 0.001f);
    }

    @Test
    public void eachBackgroundHasItsOwnColourSharedWithTheThumbnailAtTheSameIndex() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // 25 backgrounds, each paired by index with a thumbnail of the same centre colour, and no
        // colour repeated.
        assertEquals(25, StickerResources.backgrounds.length);
        assertEquals(StickerResources.backgrounds.length, StickerResources.backgroundThumbnails.length);
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < StickerResources.backgrounds.length; i++) {
            int colour = centre(BitmapFactory.decodeResource(resources, StickerResources.backgrounds[i]));
            assertEquals("background " + i, colour, centre(BitmapFactory.decodeResource(resources, StickerResources.backgroundThumbnails[i])));
            colours.add(colour);
        }
        assertEquals(25, colours.size());
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static View touchable(TouchStartListener listener) {
        View view = new View(RuntimeEnvironment.getApplication());
        // A laid-out size gives the view its default centre pivot, which getMatrix() uses once
        // scale and rotation are applied.
        view.layout(0, 0, 100, 100);
        view.setOnTouchListener(new TransformTouchListener(listener));
        return view;
    }

    /** Two fingers go down at from (x0, y0, x1, y1), move once to `to`, and lift. */
    private static void pinch(View view, float[] from, float[] to) {
        send(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // ACTION_POINTER_DOWN with index 1 in the pointer-index bits marks the second pointer as
        // the one going down; the event carries both positions.
        send(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from);
        send(view, MotionEvent.ACTION_MOVE, to);
        send(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to);
        send(view, MotionEvent.ACTION_UP, to[0], to[1]);
    }

    private static void send(View view, int action, float... xy) {
        // Each pair in xy becomes one pointer whose id equals its index; an odd last value is
        // ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Returned to the pool once dispatched.
        event.recycle();
    }
}
