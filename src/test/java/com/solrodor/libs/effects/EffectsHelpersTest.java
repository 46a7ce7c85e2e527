/*
 * Checks the colour-matrix helpers by drawing tiny one-row bitmaps through a paint that carries
 * the filter and reading the pixels back, and checks the name and folder of the eraser's output
 * file. Pixel checks allow a small tolerance on each channel, since filtered results are compared
 * with rounded expectations.
 */
package com.solrodor.libs.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Colour filters and the erase file name. */
@RunWith(RobolectricTestRunner.class)
public class EffectsHelpersTest {

    /**
     * Each argument becomes one pixel of a one-row source; drawing it onto a fresh bitmap with the
     * filter on the paint gives the filtered colours at the same x positions.
     */
    private static Bitmap filtered(ColorFilter filter, int... pixels) {
        Bitmap src = Bitmap.createBitmap(pixels.length, 1, Bitmap.Config.ARGB_8888);
        src.setPixels(pixels, 0, pixels.length, 0, 0, pixels.length, 1);
        Bitmap out = Bitmap.createBitmap(pixels.length, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    private static void assertNear(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha in turn, each allowed to differ
        // by 2; the message shows the actual pixel in hex.
        for (int shift = 0; shift <= 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xFF, (actual >>> shift) & 0xFF, 2);
        }
    }

    @Test
    public void hueRotationKeepsGreyAndIsANoOpAtZero() {
        ColorMatrix none = new ColorMatrix();
        ColorUtils.applyHueRotate(none, 0);
        assertArrayEquals(new ColorMatrix().getArray(), none.getArray(), 0);

        ColorMatrix turned = new ColorMatrix();
        ColorUtils.applyHueRotate(turned, 90);
        // A 90 degree turn must leave grey, whose channels are equal, unchanged while moving pure
        // red away from itself.
        Bitmap out = filtered(new ColorMatrixColorFilter(turned), Color.rgb(128, 128, 128), Color.RED);
        assertNear(Color.rgb(128, 128, 128), out.getPixel(0, 0));
        assertNotEquals(Color.RED, out.getPixel(1, 0));
    }

    @Test
    public void brightnessLightensOrDarkensOnlyPresentPixels() {
        // Brightness 50 lifts black to about half, 127, and -50 takes white to about 128; a
        // transparent pixel stays transparent, so empty areas remain empty.
        Bitmap lighter = filtered(ColorUtils.createBrightnessFilter(50), Color.BLACK);
        assertNear(Color.rgb(127, 127, 127), lighter.getPixel(0, 0));

        Bitmap darker = filtered(ColorUtils.createBrightnessFilter(-50), Color.WHITE, Color.TRANSPARENT);
        assertNear(Color.rgb(128, 128, 128), darker.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, darker.getPixel(1, 0));
    }

    @Test
    public void eraseFileIsATimestampedPngUnderPicturesErase() {
        File file = new ImageFileManager().getEraseFile();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(new File(pictures, "erase"), file.getParentFile());
        assertTrue(file.getParentFile().isDirectory());
        // The name must be "erases_", then digit groups of four, two and two, an underscore, three
        // groups of two and a three-digit group separated by dashes, then ".png".
        assertTrue(file.getName(), file.getName().matches("erases_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d-\\d{3}\\.png"));
    }
}
