/*
 * Drives the two saves that crop their frame to its visible content: the mirror screen's save,
 * which leaves its result in Activity_Editor.sourceBitmap, and the editor's save, whose file path
 * comes back in the intent it starts. Each case sets the shared static inputs first, then checks
 * that visible content is kept exactly and that a frame with nothing visible is kept whole.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import static com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.MirrorAndEditorTest.assertNear;
import static com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.MirrorAndEditorTest.openEditor;
import static com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.MirrorAndEditorTest.pickColour;
import static com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.MirrorAndEditorTest.save;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two crop-to-content routines, through the saves that use them. */
@RunWith(RobolectricTestRunner.class)
public class CropRulesTest {

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        CutOutApp.defaultBackgroundRes = R.drawable.big_bg_01;
    }

    @Test
    public void mirrorSaveWithNothingVisibleHandsOnTheWholeFrame() {
        // A new ARGB_8888 bitmap is all transparent, so nothing is visible and the saved bitmap
        // must match the frame view's size.
        CutOutApp.cutOutBitmap = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        // Cleared so that a bitmap left by another test cannot meet the size checks.
        Activity_Editor.sourceBitmap = null;
        Activity_Editor_Pre pre = Robolectric.setupActivity(Activity_Editor_Pre.class);
        pre.onWindowFocusChanged(true);
        pre.findViewById(R.id.btn_suit_save).performClick();
        TestSupport.settle();
        View frame = pre.findViewById(R.id.suitSave);
        assertEquals(frame.getWidth(), Activity_Editor.sourceBitmap.getWidth());
        assertEquals(frame.getHeight(), Activity_Editor.sourceBitmap.getHeight());
    }

    @Test
    public void editorSaveOnASeeThroughBackgroundKeepsExactlyTheContentOrTheWholeFrameWhenThereIsNone() {
        Activity_Editor editor = openEditor(Color.BLUE);
        editor.findViewById(R.id.imgColor).performClick();
        // The bottom of the alpha bar gives the see-through background, so only the source pixels
        // count as content.
        pickColour(yuku.ambilwarna.R.id.ambilwarna_alphaCheckered, 1f);
        Bitmap photo = BitmapFactory.decodeFile(save(editor).getData().getPath());
        // The 100x211 blue source fills 200x422 at x 60 in the 320x422 frame, so the crop keeps
        // exactly 200x422 and both corners are blue.
        assertEquals(200, photo.getWidth());
        assertEquals(422, photo.getHeight());
        assertNear(Color.BLUE, photo.getPixel(0, 0));
        assertNear(Color.BLUE, photo.getPixel(199, 421));

        Activity_Editor empty = openEditor(Color.TRANSPARENT);
        empty.findViewById(R.id.imgColor).performClick();
        pickColour(yuku.ambilwarna.R.id.ambilwarna_alphaCheckered, 1f);
        photo = BitmapFactory.decodeFile(save(empty).getData().getPath());
        // A transparent source leaves nothing visible, so the whole 320x422 frame is kept.
        assertEquals(320, photo.getWidth());
        assertEquals(422, photo.getHeight());
    }
}
