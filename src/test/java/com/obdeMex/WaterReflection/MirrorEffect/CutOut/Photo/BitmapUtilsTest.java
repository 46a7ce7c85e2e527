/*
 * Robolectric tests that pin BitmapUtils' sizing rules with worked sizes and pixel probes. They
 * cover loading a file down to a maximum side, applying EXIF rotation, fitting into a box,
 * trimming transparent borders, and pinning an overlay to the bottom-right corner.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Scaling, trimming, overlay and EXIF rotation. */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /**
     * Builds a bitmap in one solid colour, so a pixel probe shows which source the pixel came
     * from.
     */
    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void largeFileIsLoadedDownToTheMaxSide() throws Exception {
        // A 2000x1000 source with a maximum side of 800 scales by 0.4 to 800x400. The probes
        // expect the fixture's blue centre and red corner to survive the scaling.
        File photo = TestSupport.photo(2000, 1000);
        Bitmap loaded = BitmapUtils.loadScaledBitmap(photo.getPath(), 800);
        assertSize(800, 400, loaded);
        assertEquals(Color.BLUE, loaded.getPixel(400, 200));
        assertEquals(Color.RED, loaded.getPixel(20, 20));
    }

    @Test
    public void jpegWhoseExifSaysRotate90IsTurned() throws Exception {
        Bitmap picture = filled(40, 20, Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The left half is red and the right half blue, so the direction of the turn shows in
        // where the red ends up.
        new Canvas(picture).drawRect(0, 0, 20, 20, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap loaded = BitmapUtils.loadScaledBitmap(file.getPath(), 800);
        // A 90-degree clockwise turn makes the 40x20 image 20x40 with the red half on top. JPEG
        // colours are inexact, hence the thresholds.
        assertSize(20, 40, loaded);
        assertTrue(Color.red(loaded.getPixel(10, 5)) > 200 && Color.blue(loaded.getPixel(10, 5)) < 50);
        assertTrue(Color.blue(loaded.getPixel(10, 35)) > 200 && Color.red(loaded.getPixel(10, 35)) < 50);
    }

    @Test
    public void scaleToFitShrinksLargeAndFillsSmall() {
        // The scale is the smaller of the two box ratios, whether it enlarges or shrinks: 400x300
        // in 200x100 takes 1/3, giving 133x100, and 50x40 in 200x300 takes 4, giving 200x160.
        assertSize(200, 50, BitmapUtils.scaleBitmapToFit(filled(400, 100, Color.RED), 200, 300));
        assertSize(133, 100, BitmapUtils.scaleBitmapToFit(filled(400, 300, Color.RED), 200, 100));
        assertSize(50, 300, BitmapUtils.scaleBitmapToFit(filled(100, 600, Color.RED), 200, 300));
        assertSize(200, 160, BitmapUtils.scaleBitmapToFit(filled(50, 40, Color.RED), 200, 300));
        assertSize(100, 300, BitmapUtils.scaleBitmapToFit(filled(20, 60, Color.RED), 200, 300));
    }

    @Test
    public void trimKeepsOnlyTheVisiblePixels() {
        Bitmap bitmap = filled(20, 20, Color.TRANSPARENT);
        // A fully transparent bitmap has nothing to keep, so the result is null.
        assertNull(BitmapUtils.trimTransparent(bitmap));

        bitmap.setPixel(5, 3, Color.RED);
        bitmap.setPixel(12, 9, Color.BLUE);
        Bitmap trimmed = BitmapUtils.trimTransparent(bitmap);
        // The visible pixels span x 5 to 12 and y 3 to 9, so the crop is 8x7, with the two pixels
        // in opposite corners.
        assertSize(8, 7, trimmed);
        assertEquals(Color.RED, trimmed.getPixel(0, 0));
        assertEquals(Color.BLUE, trimmed.getPixel(7, 6));
    }

    @Test
    public void overlayPinsTheSecondBitmapBottomRight() {
        Bitmap small = BitmapUtils.overlayBitmap(filled(100, 80, Color.RED), filled(20, 10, Color.BLUE));
        assertSize(100, 80, small);
        // A 20x10 overlay on 100x80 covers x 80 to 99 and y 70 to 79. The red probes sit just
        // outside that area.
        assertEquals(Color.BLUE, small.getPixel(80, 70));
        assertEquals(Color.RED, small.getPixel(79, 70));
        assertEquals(Color.RED, small.getPixel(99, 69));

        Bitmap wide = BitmapUtils.overlayBitmap(filled(100, 80, Color.RED), filled(200, 40, Color.BLUE));
        // An overlay wider than the base is expected to shrink to the base width with its aspect
        // ratio kept, 200x40 to 100x20, so it starts at y 60.
        assertEquals(Color.BLUE, wide.getPixel(0, 60));
        assertEquals(Color.RED, wide.getPixel(0, 59));
    }
}
