/*
 * Covers the mirror screen and the editor it saves into, plus the share screen and the
 * saved-creations list. The screens share state through static fields: CutOutApp.cutOutBitmap
 * feeds the mirror screen, its save leaves the cropped frame in Activity_Editor.sourceBitmap for
 * the editor, and setUp resets these before each case. The static helpers openEditor, save,
 * pickColour and assertNear are also used by CropRulesTest, so changing their steps changes both
 * classes.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrodor.libs.text.ImageSticker;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The mirror screen and the editor. */
@RunWith(RobolectricTestRunner.class)
public class MirrorAndEditorTest {

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        CutOutApp.defaultBackgroundRes = R.drawable.big_bg_01;
        // Static fields outlive a test, so the editor's input and its resume flag are cleared each
        // time.
        Activity_Editor.sourceBitmap = null;
        Activity_Editor.restoreOnResume = false;
    }

    @Test
    public void mirrorShowsTheReflectionStepsBackgroundsAndSavesTheCroppedFrameToTheEditor() {
        Bitmap cutOut = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.RED);
        Canvas lowerHalf = new Canvas(cutOut);
        // Clipping to rows 25 to 49 paints only the lower half blue, so a vertical flip must put
        // blue on row 0 and red on row 49 of the reflection.
        lowerHalf.clipRect(0, 25, 200, 50);
        lowerHalf.drawColor(Color.BLUE);
        CutOutApp.cutOutBitmap = cutOut;
        Activity_Editor_Pre pre = Robolectric.setupActivity(Activity_Editor_Pre.class);
        pre.onWindowFocusChanged(true);
        ImageView face = pre.findViewById(R.id.imgFace1);
        ImageView reflection = pre.findViewById(R.id.imgFace2);
        // The face shows the very cut-out object, not a copy.
        assertSame(cutOut, bitmapOf(face));
        assertEquals(Color.BLUE, bitmapOf(reflection).getPixel(0, 0));
        assertEquals(Color.RED, bitmapOf(reflection).getPixel(0, 49));

        ViewGroup faces = (ViewGroup) face.getParent();
        // The drag is sent to the faces' parent; moves of (30, 20) and (30, 20) add up to a
        // translation of (60, 40).
        touch(faces, MotionEvent.ACTION_DOWN, 100, 80);
        touch(faces, MotionEvent.ACTION_MOVE, 130, 100);
        touch(faces, MotionEvent.ACTION_MOVE, 160, 120);
        touch(faces, MotionEvent.ACTION_UP, 160, 120);
        assertEquals(60f, face.getTranslationX(), 0.01f);
        assertEquals(40f, face.getTranslationY(), 0.01f);

        ((SeekBar) pre.findViewById(R.id.seekBarAlpha)).setProgress(100);
        // The seek bar's progress is used directly as the reflection's image alpha.
        assertEquals(100, reflection.getImageAlpha());

        // Left at the first background shows the End toast; 23 steps right add none, and the next
        // two presses add one each, taking the count from 1 to 3.
        pre.findViewById(R.id.btn_bg_left).performClick();
        assertEquals("End", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 23; i++) pre.findViewById(R.id.btn_bg_right).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        pre.findViewById(R.id.btn_bg_right).performClick();
        pre.findViewById(R.id.btn_bg_right).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        // The background then shows the colour expected for that position.
        assertEquals(0xffb3e5fc, bitmapOf(pre.findViewById(R.id.imgBG123)).getPixel(5, 5));

        // Saving crops the frame to its content: a 320x120 bitmap with red near its top at x 100,
        // handed to the editor, which shows that same object over the same background.
        pre.findViewById(R.id.btn_suit_save).performClick();
        TestSupport.settle();
        Bitmap saved = Activity_Editor.sourceBitmap;
        assertEquals(320, saved.getWidth());
        assertEquals(120, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(100, 3));
        assertTrue(pre.isFinishing());
        Activity_Editor editor = TestSupport.startNext(pre, Activity_Editor.class);
        assertSame(saved, bitmapOf(editor.findViewById(R.id.imgFace)));
        assertEquals(0xffb3e5fc, bitmapOf(editor.findViewById(R.id.imgBG123)).getPixel(5, 5));

        // An upright 104x144 cut-out is drawn narrower than 160, and its reflection sits right
        // under it with the same left and right edges.
        CutOutApp.cutOutBitmap = Bitmap.createBitmap(104, 144, Bitmap.Config.ARGB_8888);
        Activity_Editor_Pre upright = Robolectric.setupActivity(Activity_Editor_Pre.class);
        RectF shown = shownRect(upright.findViewById(R.id.imgFace1));
        RectF mirrored = shownRect(upright.findViewById(R.id.imgFace2));
        assertTrue(shown.width() < 160);
        assertEquals(shown.left, mirrored.left, 0.01f);
        assertEquals(shown.right, mirrored.right, 0.01f);
        assertEquals(shown.bottom, mirrored.top, 0.01f);
    }

    @Test
    public void editorBackgroundComesFromTheDialogTheColourPickerOrACropped35GalleryPhoto() throws Exception {
        // Background sources in turn: the Photo Suit grid, where item 3 gives big_bg_04, the
        // background grid, the colour picker, and a gallery photo cropped to 3:5.
        Activity_Editor editor = openEditor();
        ImageView background = editor.findViewById(R.id.imgBG123);
        editor.findViewById(R.id.btn_suit_main).performClick();
        Dialog suits = ShadowDialog.getLatestDialog();
        TestSupport.settle();
        assertEquals("Photo Suit", ((TextView) suits.findViewById(R.id.txtHeader)).getText().toString());
        GridView suitGrid = suits.findViewById(R.id.dialogGVSticker);
        assertEquals(StickerResources.backgroundThumbnails.length, suitGrid.getAdapter().getCount());
        suitGrid.performItemClick(suitGrid.getChildAt(3), 3, 0);
        assertTrue(BitmapFactory.decodeResource(editor.getResources(), R.drawable.big_bg_04).sameAs(bitmapOf(background)));
        assertFalse(suits.isShowing());

        editor.findViewById(R.id.btn_suit_background).performClick();
        editor.findViewById(R.id.imgBackground).performClick();
        Dialog backgrounds = ShadowDialog.getLatestDialog();
        TestSupport.settle();
        GridView grid = backgrounds.findViewById(R.id.dialogGVSticker);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        // Item 2 of the background grid gives a plain colour, checked at one pixel, and closes its
        // dialog.
        assertEquals(0xff8e24aa, bitmapOf(background).getPixel(5, 5));
        assertFalse(backgrounds.isShowing());

        editor.findViewById(R.id.imgColor).performClick();
        // Full saturation and brightness with the hue bar at half height give hue 180, which is
        // cyan.
        pickColour(yuku.ambilwarna.R.id.ambilwarna_viewHue, 0.5f);
        assertEquals(Color.CYAN, render(background).getPixel(5, 5));

        editor.findViewById(R.id.btn_suit_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(TestSupport.photo(40, 30))));
        // The crop activity is built from the editor's crop intent, and its own result is handed
        // back to the editor.
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(editor).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Bitmap shown = bitmapOf(background);
        // 3 x height = 5 x width means a 3:5 width to height ratio, e.g. 30x50.
        assertEquals(3 * shown.getHeight(), 5 * shown.getWidth());
        BitmapFactory.Options written = new BitmapFactory.Options();
        written.inJustDecodeBounds = true;
        // The crop is also written to the cache under CutOutApp.cropImageName, as a JPEG.
        BitmapFactory.decodeFile(new File(editor.getCacheDir(), CutOutApp.cropImageName).getPath(), written);
        assertEquals("image/jpeg", written.outMimeType);
    }

    @Test
    public void chosenStickersAreAddedSelectedOneAtATimeAndCanBeMovedAndDeleted() {
        Activity_Editor editor = openEditor();
        ViewGroup layer = editor.findViewById(R.id.photoSorterView);
        ImageSticker first = addSticker(editor, 0);
        ImageSticker second = addSticker(editor, 1);
        assertEquals(2, layer.getChildCount());
        // Both stickers come in at 160x160 in the centre of the layer; left and top are that box's
        // corner.
        int left = (layer.getWidth() - 160) / 2, top = (layer.getHeight() - 160) / 2;
        assertEquals(0xfffdd835, render(second).getPixel(left + 80, top + 80));
        // Only the newest sticker is selected and shows its delete disc.
        assertFalse(showsDeleteControl(first, left, top));
        assertTrue(showsDeleteControl(second, left, top));

        // Dragging from the centre by (40, 40) moves the selected sticker, and its delete disc
        // moves with its corner.
        touch(layer, MotionEvent.ACTION_DOWN, left + 80, top + 80);
        touch(layer, MotionEvent.ACTION_MOVE, left + 120, top + 120);
        touch(layer, MotionEvent.ACTION_UP, left + 120, top + 120);
        assertTrue(showsDeleteControl(second, left + 40, top + 40));
        assertFalse(showsDeleteControl(first, left, top));

        // A tap on the moved delete disc removes the selected sticker, leaving the first.
        touch(layer, MotionEvent.ACTION_DOWN, left + 40, top + 40);
        touch(layer, MotionEvent.ACTION_UP, left + 40, top + 40);
        assertEquals(1, layer.getChildCount());
        assertSame(first, layer.getChildAt(0));
    }

    @Test
    public void confirmedSaveWritesTheFrameAsAJpegInTheSaveFolderAndOpensTheShareScreen() throws Exception {
        Activity_Editor editor = openEditor();
        // A plain file at the save folder's path makes the save fail, with no started intent and
        // an error toast; the file is then removed so the next save can use that path.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/WaterReflection");
        assertTrue(folder.getParentFile().mkdirs() && folder.createNewFile());
        assertNull(save(editor));
        assertEquals("Couldn't save photo, error", ShadowToast.getTextOfLatestToast());
        assertTrue(folder.delete());

        editor.findViewById(R.id.btn_suit_save).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to save?", shadowOf(ask).getMessage().toString());
        // Nothing starts until the confirmation is accepted.
        assertNull(shadowOf(editor).getNextStartedActivity());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Activity_Share.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/WaterReflection"), saved.getParentFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        View frame = editor.findViewById(R.id.suitSave);
        // The JPEG has the frame view's exact size, the content in the middle and the background
        // colour at the corner, each within the tolerance of assertNear.
        assertEquals(frame.getWidth(), bounds.outWidth);
        assertEquals(frame.getHeight(), bounds.outHeight);
        Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
        assertNear(Color.BLUE, photo.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        assertNear(0xffe53935, photo.getPixel(5, 5));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareScreenShowsTheSavedPhotoAndSendsIt() {
        Activity_Editor editor = openEditor();
        Intent shown = save(editor);
        File saved = new File(shown.getData().getPath());
        // The share screen takes the save's own intent, so it gets the file URI as its data.
        Activity_Share share = Robolectric.buildActivity(Activity_Share.class, shown).setup().get();
        assertEquals(BitmapFactory.decodeFile(saved.getPath()).getWidth(), bitmapOf(share.findViewById(R.id.imgShare)).getWidth());

        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savedPhotosAreListedAndCanBeUsedOnTheMirrorScreenOrDeleted() {
        Activity_Editor editor = openEditor();
        File saved = new File(save(editor).getData().getPath());
        // The one saved creation is offered to use or delete; USE loads it as the mirror screen's
        // cut-out and finishes the editor.
        AlertDialog ask = askAboutFirstCreation(editor);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(Activity_Editor_Pre.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(BitmapFactory.decodeFile(saved.getPath()).getWidth(), CutOutApp.cutOutBitmap.getWidth());
        assertTrue(editor.isFinishing());

        Activity_Editor again = openEditor();
        // DELETE removes the file and says so in a toast.
        askAboutFirstCreation(again).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        assertFalse(saved.exists());
        assertEquals("Creation deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eraseAndBackAskFirstThenDropTheSelectionOrReturnToTheMirrorScreen() {
        // An editor opened with no source still asks before going back.
        Activity_Editor empty = Robolectric.setupActivity(Activity_Editor.class);
        empty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Are you sure want to back?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Activity_Editor editor = openEditor();
        ViewGroup layer = editor.findViewById(R.id.photoSorterView);
        ImageSticker sticker = addSticker(editor, 0);
        int left = (layer.getWidth() - 160) / 2, top = (layer.getHeight() - 160) / 2;

        editor.findViewById(R.id.btn_suit_erase).performClick();
        AlertDialog erase = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to Erase ?", shadowOf(erase).getMessage().toString());
        assertTrue(showsDeleteControl(sticker, left, top));
        // Accepting Erase drops the sticker's selection, so its delete disc is no longer drawn.
        erase.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertFalse(showsDeleteControl(sticker, left, top));

        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to back?", shadowOf(back).getMessage().toString());
        // Back only asks; accepting returns to the mirror screen and finishes the editor.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        back.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(Activity_Editor_Pre.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    private static Activity_Editor openEditor() {
        // Blue keeps the fitted source distinct from the background in the save checks.
        return openEditor(Color.BLUE);
    }

    /** A cut-out that fitCenter scales by exactly 2 into the 320x422 frame: 200x422 at x 60. */
    static Activity_Editor openEditor(int colour) {
        // Set before the editor is built; the mirror test shows the editor displaying this static
        // bitmap as its face.
        Activity_Editor.sourceBitmap = Bitmap.createBitmap(100, 211, Bitmap.Config.ARGB_8888);
        Activity_Editor.sourceBitmap.eraseColor(colour);
        Activity_Editor editor = Robolectric.setupActivity(Activity_Editor.class);
        // Window focus is delivered by hand, as the mirror test also does before using its screen.
        editor.onWindowFocusChanged(true);
        return editor;
    }

    static Intent save(Activity_Editor editor) {
        editor.findViewById(R.id.btn_suit_save).performClick();
        // Accepts the confirmation at once and returns the intent started next: the share
        // screen's, or null when the save failed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        return shadowOf(editor).getNextStartedActivity();
    }

    private static AlertDialog askAboutFirstCreation(Activity_Editor editor) {
        editor.findViewById(R.id.btn_suit_cropImages).performClick();
        Dialog creations = ShadowDialog.getLatestDialog();
        TestSupport.settle();
        assertEquals("Erase Images", ((TextView) creations.findViewById(R.id.txtHeader)).getText().toString());
        GridView grid = creations.findViewById(R.id.gvCreation);
        // Exactly one creation is listed, the one the caller saved earlier.
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.imgSaveView).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Erase Image : DELETE ? USE", shadowOf(ask).getMessage().toString());
        return ask;
    }

    private static ImageSticker addSticker(Activity_Editor editor, int index) {
        editor.findViewById(R.id.btn_suit_sticker).performClick();
        Dialog stickers = ShadowDialog.getLatestDialog();
        TestSupport.settle();
        GridView grid = stickers.findViewById(R.id.dialogGVSticker);
        // The sticker is clicked through its own id from StickerResources.stickers inside the grid
        // cell, and the dialog then closes.
        grid.getChildAt(index).findViewById(StickerResources.stickers[index]).performClick();
        assertFalse(stickers.isShowing());
        TestSupport.settle();
        ViewGroup layer = editor.findViewById(R.id.photoSorterView);
        // The newest sticker is the layer's last child.
        return (ImageSticker) layer.getChildAt(layer.getChildCount() - 1);
    }

    /** Touches full saturation and brightness, then the given height of the hue or alpha bar, then OK. */
    static void pickColour(int barId, float fraction) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.settle();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // Top-right corner of the square: x at its full width, y at 0.
        touch(square, MotionEvent.ACTION_DOWN, square.getMeasuredWidth(), 0);
        touch(square, MotionEvent.ACTION_UP, square.getMeasuredWidth(), 0);
        View bar = picker.findViewById(barId);
        // x 1 stays inside the narrow bar; y is the given fraction of its height.
        touch(bar, MotionEvent.ACTION_DOWN, 1, bar.getMeasuredHeight() * fraction);
        touch(bar, MotionEvent.ACTION_UP, 1, bar.getMeasuredHeight() * fraction);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    static void touch(View view, int action, float x, float y) {
        // A single-pointer event at time 0, recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static Bitmap bitmapOf(View imageView) {
        // Fails with ClassCastException unless the view is an ImageView showing a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** Where an image view draws its picture, in its parent's coordinates. */
    private static RectF shownRect(ImageView view) {
        RectF shown = new RectF(view.getDrawable().getBounds());
        // Drawable bounds mapped through the image matrix give the drawn area inside the view, and
        // offsetting by the view's position moves it into the parent's coordinates.
        view.getImageMatrix().mapRect(shown);
        shown.offset(view.getLeft(), view.getTop());
        return shown;
    }

    static Bitmap render(View view) {
        // Sized to the view's own laid-out width and height, so the view must be laid out; a zero
        // size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** In edit mode a sticker draws a red delete disc, radius 12, on its top-left corner. */
    static boolean showsDeleteControl(View sticker, int cornerX, int cornerY) {
        // The point 8 pixels above the corner lies inside the 12 pixel disc but above the
        // sticker's top edge.
        return render(sticker).getPixel(cornerX, cornerY - 8) == Color.RED;
    }

    static void assertNear(int expected, int actual) {
        // Alpha is ignored and the gaps of the three colour channels are summed; under 24 passes,
        // so small JPEG shifts pass, e.g. expected (0, 0, 255) against (3, 2, 250) sums to 10.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected), diff < 24);
    }
}
