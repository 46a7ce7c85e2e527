/*
 * Exercises the cut screen from a picked photo through its crop dialog, shape choice, zoom,
 * cutting into the eraser view and erasing with undo, redo and restore, up to saving the PNG. Most
 * cases go through open(), which starts Activity_Cut with the photo's file URI and accepts the
 * crop dialog unchanged, and advance(), which clicks the advance menu item and returns the
 * eraser's zoom view. When a test has started the screen, the controller kept by start() is
 * paused, stopped and destroyed after it.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solrodor.libs.manualdraw.CutView;
import com.solrodor.libs.manualdraw.CutZoomView;
import com.solrodor.libs.manualdraw.ManualDrawView.ShapeMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The cut screen, from the picked photo to the saved cut-out. */
@RunWith(RobolectricTestRunner.class)
public class CutScreenTest {

    /**
     * Set by start() and torn down after each test; it stays null in a test that never starts the
     * screen.
     */
    private ActivityController<Activity_Cut> controller;

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void photoIsScaledFlippedTurnedAndPutIntoTheCutView() throws Exception {
        Activity_Cut cut = start(markedPhoto());
        AlertDialog crop = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageView preview = crop.findViewById(R.id.imgMainImages);
        CutView view = cut.findViewById(R.id.cutEditView);
        Bitmap scaled = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The preview is a tenth narrower than the cut view and keeps the photo's 4:3 shape; a 320
        // wide view would give 288x216.
        int boxWidth = view.getMeasuredWidth() - view.getMeasuredWidth() / 10;
        assertEquals(boxWidth, scaled.getWidth());
        assertEquals(boxWidth * 3 / 4, scaled.getHeight());

        // After both flips the green top-left quarter sits bottom-right, and only a clockwise
        // quarter turn then moves it bottom-left with red top-right, as the pixel checks expect;
        // the turn also swaps width and height.
        crop.findViewById(R.id.imgFlipV).performClick();
        crop.findViewById(R.id.imgFlipH).performClick();
        crop.findViewById(R.id.imgRotate).performClick();
        crop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        Bitmap shown = view.getBmp();
        assertEquals(scaled.getHeight(), shown.getWidth());
        assertEquals(scaled.getWidth(), shown.getHeight());
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 8, shown.getHeight() * 7 / 8));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() * 7 / 8, shown.getHeight() / 8));
        // Rectangular is the shape in use when no bottom-bar choice has been made.
        assertEquals(ShapeMode.RETANGULAR, view.getDrawMode());
    }

    @Test
    public void bottomBarPicksTheShapeAndTheManualHelpCanBeTurnedOff() throws Exception {
        Activity_Cut cut = open();
        CutView view = cut.findViewById(R.id.cutEditView);

        cut.findViewById(R.id.circle).performClick();
        assertEquals(ShapeMode.CIRCLE, view.getDrawMode());

        cut.findViewById(R.id.manual).performClick();
        assertEquals(ShapeMode.MANUAL, view.getDrawMode());
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // Ticking the box turns the preference off at once, before the dialog is closed.
        help.findViewById(R.id.checkBox).performClick();
        assertFalse(PreferenceHelper.isManualHelpEnabled(cut));
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        cut.findViewById(R.id.rectangular).performClick();
        assertEquals(ShapeMode.RETANGULAR, view.getDrawMode());
        // With the help turned off, choosing manual again shows no new dialog, so the latest
        // dialog is still the old one.
        cut.findViewById(R.id.manual).performClick();
        assertSame(help, ShadowDialog.getLatestDialog());
    }

    @Test
    public void optionButtonShowsTheZoomButtonsWhichZoomInAndOut() throws Exception {
        Activity_Cut cut = open();
        View plus = cut.findViewById(R.id.btnZoomPlus);
        View minus = cut.findViewById(R.id.btnZoomMinus);
        assertEquals(View.GONE, plus.getVisibility());

        cut.findViewById(R.id.btnOPtion).performClick();
        assertEquals(View.VISIBLE, plus.getVisibility());
        assertEquals(View.VISIBLE, minus.getVisibility());

        CutView view = cut.findViewById(R.id.cutEditView);
        // Zoom is measured as the count of exactly blue pixels on the view's middle row: zooming
        // in must raise it by more than a tenth, e.g. from 200 to over 220, and zooming out must
        // bring it back to within 3 pixels.
        int before = blueAcrossTheMiddle(view);
        plus.performClick();
        int zoomed = blueAcrossTheMiddle(view);
        assertTrue(before + " -> " + zoomed, zoomed > before * 11 / 10);
        minus.performClick();
        assertEquals(before, blueAcrossTheMiddle(view), 3);

        cut.findViewById(R.id.btnOPtion).performClick();
        assertEquals(View.GONE, plus.getVisibility());
        assertEquals(View.GONE, minus.getVisibility());
    }

    @Test
    public void advanceCropsToTheShapeAndOpensTheEraser() throws Exception {
        Activity_Cut cut = open();
        CutView view = cut.findViewById(R.id.cutEditView);
        CutZoomView zoom = advance(cut);

        assertEquals(View.VISIBLE, zoom.getVisibility());
        assertEquals(View.VISIBLE, cut.findViewById(R.id.seelBarErase).getVisibility());
        assertEquals(View.GONE, cut.findViewById(R.id.btnOPtion).getVisibility());
        Bitmap cutOut = zoom.getSelectedLayer().getBitmap();
        // The default rectangle cuts out half the width and half the height of the shown bitmap.
        assertEquals(view.getBmp().getWidth() / 2, cutOut.getWidth());
        assertEquals(view.getBmp().getHeight() / 2, cutOut.getHeight());
        assertEquals(Color.BLUE, cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2));
        // The corner pixel is transparent while (2, 2) is already blue, so the cut leaves a
        // transparent border no more than two pixels deep there.
        assertEquals(Color.BLUE, cutOut.getPixel(2, 2));
        assertEquals(Color.TRANSPARENT, cutOut.getPixel(0, 0));
    }

    @Test
    public void unfinishedManualShapeGivesTheErrorDialogWithHelp() throws Exception {
        Activity_Cut cut = open();
        // Manual mode with no shape drawn; the help dialog that opens is dismissed first.
        cut.findViewById(R.id.manual).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(cut).clickMenuItem(R.id.advance);
        TestSupport.settle();
        // Advancing without a finished shape shows an error whose positive button carries the help
        // label, and the eraser view stays hidden.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(cut.getString(R.string.cuts_message), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(cut.getString(R.string.help1), error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, cut.findViewById(R.id.cutZoomView).getVisibility());

        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotEquals(error, help);
        assertNotNull(help.findViewById(R.id.srcVideo));
        // The help reached from the error hides the checkbox that the manual-mode help shows.
        assertEquals(View.GONE, help.findViewById(R.id.checkBox).getVisibility());
    }

    @Test
    public void dragErasesAndTheEraserBarActsOnTheHistory() throws Exception {
        Activity_Cut cut = open();
        CutZoomView zoom = advance(cut);
        Bitmap layer = zoom.getSelectedLayer().getBitmap();
        // Centre of the cut-out; the drags below, along the zoom view's middle row, are expected
        // to cross it.
        int cx = layer.getWidth() / 2;
        int cy = layer.getHeight() / 2;

        // One drag only partly clears the centre and a second clears it fully, while a pixel 14
        // below is out of reach of the default brush.
        dragAcross(zoom);
        int faded = Color.alpha(layer.getPixel(cx, cy));
        assertTrue(faded > 0 && faded < 255);
        dragAcross(zoom);
        assertEquals(0, Color.alpha(layer.getPixel(cx, cy)));
        assertEquals(255, Color.alpha(layer.getPixel(cx, cy + 14)));

        ((SeekBar) cut.findViewById(R.id.seelBarErase)).setProgress(40);
        // Progress 40 widens the eraser, so the same drag now also clears the pixel 14 below.
        dragAcross(zoom);
        assertEquals(0, Color.alpha(layer.getPixel(cx, cy + 14)));

        // Undo reverts only the last, wide drag: the lower pixel returns while the centre stays
        // cleared by the earlier drags.
        cut.findViewById(R.id.linearUndo).performClick();
        assertEquals(255, Color.alpha(layer.getPixel(cx, cy + 14)));
        assertEquals(0, Color.alpha(layer.getPixel(cx, cy)));
        assertTrue(cut.findViewById(R.id.linearRedo).isEnabled());
        cut.findViewById(R.id.linearRedo).performClick();
        assertEquals(0, Color.alpha(layer.getPixel(cx, cy + 14)));
        // Restore brings back the whole cut-out, not just the last step.
        cut.findViewById(R.id.linearRestore).performClick();
        assertEquals(Color.BLUE, layer.getPixel(cx, cy));

        // Home and the Back key each leave the eraser for the shape options without finishing the
        // screen.
        shadowOf(cut).clickMenuItem(android.R.id.home);
        TestSupport.settle();
        assertEquals(View.GONE, zoom.getVisibility());
        assertEquals(View.VISIBLE, cut.findViewById(R.id.btnOPtion).getVisibility());
        assertNotNull(cut.findViewById(R.id.cutOptionFragment));

        advance(cut);
        pressBack(cut);
        TestSupport.settle();
        assertEquals(View.GONE, zoom.getVisibility());
        assertNotNull(cut.findViewById(R.id.cutOptionFragment));
        assertFalse(cut.isFinishing());
    }

    @Test
    public void saveWritesThePngAndHandsItOnOrBack() throws Exception {
        // Saving writes to shared storage, so the write permission is granted first.
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity_Cut cut = open();
        Bitmap cutOut = advance(cut).getSelectedLayer().getBitmap();

        shadowOf(cut).clickMenuItem(R.id.save);
        TestSupport.settle();
        // Without a calling activity, saving goes on to Activity_Fether with the PNG's file URI in
        // Pictures/erase, and from there to the mirror screen showing the same cut-out.
        Activity_Fether fether = TestSupport.startNext(cut, Activity_Fether.class);
        File file = new File(fether.getIntent().getData().getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "erase"), file.getParentFile());
        assertTrue(file.getName().endsWith(".png"));
        Activity_Editor_Pre mirror = TestSupport.startNext(fether, Activity_Editor_Pre.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) mirror.findViewById(R.id.imgFace1)).getDrawable()).getBitmap();
        assertEquals(cutOut.getWidth(), shown.getWidth());
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // When the screen was started for a result from the home screen, saving instead finishes
        // with RESULT_OK and returns an existing file in the same folder.
        shadowOf(cut).setCallingActivity(new ComponentName(cut, Activity_Slash.class));
        shadowOf(cut).clickMenuItem(R.id.save);
        TestSupport.settle();
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        File returned = new File(shadowOf(cut).getResultIntent().getData().getPath());
        assertTrue(returned.isFile());
        assertEquals(file.getParentFile(), returned.getParentFile());
    }

    @Test
    public void tutorialShowsTheVideoAndBackAsksBeforeClosing() throws Exception {
        Activity_Cut cut = open();
        shadowOf(cut).clickMenuItem(R.id.tutorial);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertNotNull(help.findViewById(R.id.srcVideo));
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Back asks for confirmation, and only the positive answer finishes the screen.
        pressBack(cut);
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to back?", shadowOf(confirm).getMessage().toString());
        assertFalse(cut.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertTrue(cut.isFinishing());
    }

    private Activity_Cut start(File photo) {
        // The photo arrives as the intent's data URI, as the home screen sends it; setup() runs
        // the lifecycle through resume before the crop dialog is read.
        controller = Robolectric.buildActivity(Activity_Cut.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_Cut.class).setData(Uri.fromFile(photo))).setup();
        TestSupport.settle();
        return controller.get();
    }

    private Activity_Cut open() throws Exception {
        Activity_Cut cut = start(TestSupport.photo(400, 300));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        return cut;
    }

    private CutZoomView advance(Activity_Cut cut) {
        // Returns the eraser view whether or not advancing showed it; callers check its visibility
        // themselves.
        shadowOf(cut).clickMenuItem(R.id.advance);
        TestSupport.settle();
        return cut.findViewById(R.id.cutZoomView);
    }

    private static void dragAcross(View view) {
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp and run along the middle row: down at 30% of the width,
        // moves at 30, 35 and 70%, up at 70%, so the stroke spans 40% of the width.
        float y = view.getHeight() / 2f;
        float[] xs = {view.getWidth() * 0.3f, view.getWidth() * 0.35f, view.getWidth() * 0.7f};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (float x : xs) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xs[2], y, 0));
    }

    private static void pressBack(Activity activity) {
        // A down and up pair, so handlers acting on either key action see a full press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static int blueAcrossTheMiddle(View view) {
        // Renders the view as drawn, zoom included, and counts only pixels exactly equal to opaque
        // blue on the middle row.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        int count = 0;
        for (int x = 0; x < screen.getWidth(); x++) {
            if (screen.getPixel(x, screen.getHeight() / 2) == Color.BLUE) {
                count++;
            }
        }
        return count;
    }

    /** A 400x300 red photo whose top-left quarter is green. */
    private static File markedPhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 150; y++) {
                bitmap.setPixel(x, y, Color.GREEN);
            }
        }
        // PNG is lossless, so the exact red and green the checks compare survive the file.
        File file = File.createTempFile("marked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
