/*
 * Checks CutView's cropped bitmap against a photo shown one view pixel per photo pixel and
 * centred, so the photo's top-left sits at view (50, 50) and its blue block at view 100..200 by
 * 90..170. setUp sizes and lays out the view, then hands it the photo. Each test picks a shape
 * mode and reads getCroppedBitmap, and tearDown calls releaseTimers after each one.
 */
package com.solrodor.libs.manualdraw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * CutView.getCroppedBitmap on a 200x160 red photo whose middle half (x 50..150, y 40..120) is
 * blue, centred in a 300x260 view: the preset shape covers exactly that blue part.
 */
@RunWith(RobolectricTestRunner.class)
public class CutViewCropTest {

    private CutView view;

    @Before
    public void setUp() {
        view = new CutView(Robolectric.setupActivity(Activity.class));
        // Measure and layout give the view its 300x260 size before the photo is set. Centring then
        // leaves 50 pixels on each side, so photo (x, y) sits at view (x + 50, y + 50).
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(260, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 260);
        Bitmap photo = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 50; x < 150; x++) {
            for (int y = 40; y < 120; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        view.setImageBitmap(photo);
    }

    @After
    public void tearDown() {
        view.releaseTimers();
    }

    @Test
    public void rectangleCropKeepsTheInsideAndFollowsTheShape() {
        // Before any touch the preset rectangle matches the blue block, so the crop is 100x80 and
        // blue out to both corners.
        view.setDrawMode(ManualDrawView.ShapeMode.RETANGULAR);
        Bitmap crop = view.getCroppedBitmap();
        assertEquals(100, crop.getWidth());
        assertEquals(80, crop.getHeight());
        assertEquals(Color.BLUE, crop.getPixel(0, 0));
        assertEquals(Color.BLUE, crop.getPixel(99, 79));

        // View (200, 170) is the rectangle's bottom-right corner, photo (150, 120). Dragging it by
        // 20 and 10 grows the crop to 120x90, covering photo 50..170 by 40..130, so crop (110, 85)
        // maps to photo (160, 125), which is past the blue block and red.
        touch(MotionEvent.ACTION_DOWN, 200, 170);
        touch(MotionEvent.ACTION_MOVE, 220, 180);
        touch(MotionEvent.ACTION_UP, 220, 180);
        crop = view.getCroppedBitmap();
        assertEquals(120, crop.getWidth());
        assertEquals(90, crop.getHeight());
        assertEquals(Color.BLUE, crop.getPixel(0, 0));
        assertEquals(Color.RED, crop.getPixel(110, 85));
    }

    @Test
    public void circleCropClearsOutsideTheShape() {
        // The circle fills the same 100x80 box as an ellipse. The corners fall outside it and
        // clear to transparent, (50, 40) is its centre, and (50, 3) lies just inside its top edge,
        // which touches y 0 at x 50.
        view.setDrawMode(ManualDrawView.ShapeMode.CIRCLE);
        Bitmap crop = view.getCroppedBitmap();
        assertEquals(100, crop.getWidth());
        assertEquals(80, crop.getHeight());
        assertEquals(Color.TRANSPARENT, crop.getPixel(2, 2));
        assertEquals(Color.TRANSPARENT, crop.getPixel(97, 77));
        assertEquals(Color.BLUE, crop.getPixel(50, 40));
        assertEquals(Color.BLUE, crop.getPixel(50, 3));
    }

    private void touch(int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
