/*
 * Exercises the eraser by feeding synthetic touch events to an ImageLayer in editing mode and
 * reading alpha values back from the bitmap it edits in place. Each test checks one rule: how far
 * a stroke clears, how a turned layer maps touches into the picture, how deep undo goes, how a new
 * stroke affects redo, and what committing an edit restores. The copy taken in setUp before any
 * stroke is the reference for the restore checks.
 */
package com.solrodor.libs.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.solrodor.libs.manualdraw.ImageLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The eraser's rules, driven through the layer's touch handling as CutZoomView drives them. */
@RunWith(RobolectricTestRunner.class)
public class EraserEffectTest {

    private Bitmap bitmap;
    private Bitmap original;
    private ImageLayer layer;
    private EraserEffect editor;

    @Before
    public void setUp() {
        bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // An immutable copy taken before any stroke, compared against after undo or commit.
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        layer = new ImageLayer();
        layer.setBitmap(bitmap);
        layer.setEditing(true);
        // Gives the brush of radius 20 that the stroke test is written for.
        layer.getLayerState().setRadiusEraser(0.2f);
        editor = layer.getEditor();
    }

    /** A brush of radius 20: each stamp takes up to 55 of alpha near its centre and none past 0.46 r. */
    @Test
    public void verticalStrokeClearsEveryColumnOfItsCoreAndFadesItsRim() {
        stroke(50, 20, 50, 80);

        // 0.46 of radius 20 is 9.2 pixels, so columns 40 and 60 and row 10 lie just outside every
        // stamp; columns within 6 of the line get enough stamps to lose all alpha, columns 41 to
        // 43 and 57 to 59 only part of it.
        for (int x = 44; x <= 56; x++) {
            assertEquals("column " + x, 0, alpha(x, 50));
        }
        for (int x : new int[] {41, 42, 43, 57, 58, 59}) {
            assertTrue("column " + x, alpha(x, 50) > 0 && alpha(x, 50) < 255);
        }
        assertEquals(255, alpha(40, 50));
        assertEquals(255, alpha(60, 50));
        assertEquals(255, alpha(50, 10));
        assertTrue(editor.canUndo());
    }

    @Test
    public void onATurnedLayerTheStrokeErasesWhereTheTurnedPictureWasTouched() {
        Bitmap wide = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        layer = new ImageLayer();
        layer.setBitmap(wide);
        layer.setEditing(true);
        // Turned 180 degrees, a touch at (20, 10 to 30) lands at (80, 30 to 10) in the 100 by 40
        // picture, so only the mirrored column loses alpha.
        layer.getLayerState().setRotate(180);
        // alpha reads the bitmap field, so it must point at the new picture.
        bitmap = wide;

        stroke(20, 10, 20, 30);
        assertTrue(alpha(80, 20) < 255);
        assertEquals(255, alpha(20, 20));
    }

    @Test
    public void undoGoesBackAtMostThreeStrokes() {
        // Five strokes at x = 10, 30, 50, 70 and 90; undo restores only the last three, leaving
        // columns 10 and 30 cleared.
        for (int x = 10; x <= 90; x += 20) {
            stroke(x, 10, x, 90);
        }
        int undos = 0;
        while (editor.canUndo()) {
            editor.undo(bitmap);
            undos++;
        }

        assertEquals(3, undos);
        assertEquals(0, alpha(10, 50));
        assertEquals(0, alpha(30, 50));
        assertEquals(255, alpha(50, 50));
        assertEquals(255, alpha(90, 50));
    }

    @Test
    public void aNewStrokeDropsTheRedo() {
        stroke(20, 10, 20, 90);
        stroke(60, 10, 60, 90);
        editor.undo(bitmap);
        assertEquals(255, alpha(60, 50));
        assertTrue(editor.canRedo());

        // The new stroke drops the undone stroke at 60, so the following redo changes nothing and
        // the next undo removes only the stroke at 80, leaving the one at 20.
        stroke(80, 10, 80, 90);
        assertFalse(editor.canRedo());
        editor.redo(bitmap);
        assertEquals(255, alpha(60, 50));
        editor.undo(bitmap);
        assertEquals(255, alpha(80, 50));
        assertEquals(255, alpha(60, 50));
        assertEquals(0, alpha(20, 50));
    }

    @Test
    public void restoreGoesBackToTheOriginalAndStartsTheHistoryAgain() {
        stroke(20, 10, 20, 90);
        stroke(60, 10, 60, 90);
        editor.undo(bitmap);

        // Commit is expected to bring back the picture as first set, even after an undo, and empty
        // both histories; a later stroke then undoes back to that same picture.
        layer.commitEdit();
        assertTrue(bitmap.sameAs(original));
        assertFalse(editor.canUndo());
        assertFalse(editor.canRedo());

        stroke(40, 10, 40, 90);
        assertEquals(0, alpha(40, 50));
        editor.undo(bitmap);
        assertTrue(bitmap.sameAs(original));
    }

    private int alpha(int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }

    private void stroke(int x0, int y0, int x1, int y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // Each stroke is down, a move at its start, a move to its end, then up, so it covers the
        // straight segment between the two points.
        touch(MotionEvent.ACTION_MOVE, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    private void touch(int action, int x, int y) {
        layer.handleTouch(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
