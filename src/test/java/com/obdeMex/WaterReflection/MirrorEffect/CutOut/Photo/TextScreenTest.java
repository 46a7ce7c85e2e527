/*
 * Drives the text screen through its own widgets and checks what the preview shows, then runs the
 * round trip from the editor to the text screen and back to check that the finished text comes
 * back as a sticker. Controls are found by type and position in layout order, so the indices used
 * here depend on the order of views under root_layout. AsyncTasks run inline and settle drains the
 * main looper, so the result of a click can be checked right after it.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import static com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.MirrorAndEditorTest.pickColour;
import static com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.MirrorAndEditorTest.render;
import static com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.MirrorAndEditorTest.showsDeleteControl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solrodor.libs.text.HscView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The text screen and the text it hands back to the editor. */
@RunWith(RobolectricTestRunner.class)
public class TextScreenTest {

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        // The flag is static and outlives a single test, so each test starts with it off; the
        // round-trip test later checks that the editor leaves it off after resuming.
        Activity_Editor.restoreOnResume = false;
    }

    @Test
    public void typedTextShowsInThePreviewAndEachControlActsOnIt() {
        Activity_Text text = Robolectric.setupActivity(Activity_Text.class);
        TextView preview = preview(text);
        List<SeekBar> bars = find(text.findViewById(R.id.root_layout), SeekBar.class);
        List<Button> buttons = find(text.findViewById(R.id.root_layout), Button.class);

        find(text.findViewById(R.id.root_layout), EditText.class).get(0).setText("Hello");
        assertEquals("Hello", preview.getText().toString());

        HscView fonts = text.findViewById(R.id.hscFont);
        // getChildAt counts only visible rows, so adapter position 2 becomes a child index by
        // subtracting the first visible position.
        fonts.performItemClick(fonts.getChildAt(2 - fonts.getFirstVisiblePosition()), 2, 0);
        assertSame(Typeface.createFromAsset(text.getAssets(), "fonts_face/font_suit_2.TTF"), preview.getTypeface());

        // Progress 40 is expected to become a 40 sp text size, converted to pixels with the
        // screen's display metrics, so the check holds at any density.
        bars.get(0).setProgress(40);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, text.getResources().getDisplayMetrics()),
                preview.getTextSize(), 0.01f);
        // Together these three bars are expected to give radius 10, horizontal offset 5 and
        // vertical offset -15 for progress 10, 20 and 0.
        bars.get(1).setProgress(10);
        bars.get(2).setProgress(20);
        bars.get(3).setProgress(0);
        assertEquals(10f, preview.getShadowRadius(), 0f);
        assertEquals(5f, preview.getShadowDx(), 0f);
        assertEquals(-15f, preview.getShadowDy(), 0f);

        // Buttons go by layout order: index 2 sets the text colour and index 0 the shadow colour,
        // each through the hue picker.
        buttons.get(2).performClick();
        pickColour(yuku.ambilwarna.R.id.ambilwarna_viewHue, 1 / 3f);
        assertEquals(Color.BLUE, preview.getCurrentTextColor());
        buttons.get(0).performClick();
        pickColour(yuku.ambilwarna.R.id.ambilwarna_viewHue, 0.5f);
        assertEquals(Color.CYAN, preview.getShadowColor());

        buttons.get(1).performClick();
        // The gravity choice opens as the newest dialog; settle lets the positive button's result
        // reach the preview before its horizontal gravity bits are read.
        AlertDialog gravity = (AlertDialog) ShadowDialog.getLatestDialog();
        gravity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(Gravity.RIGHT, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void doneHandsTheCapturedTextBackAndTheResumedEditorAddsItAsASelectedSticker() {
        Activity_Editor.sourceBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        ActivityController<Activity_Editor> editorScreen = Robolectric.buildActivity(Activity_Editor.class).setup();
        Activity_Editor editor = editorScreen.get();
        editor.findViewById(R.id.btn_suit_text).performClick();
        Activity_Text text = TestSupport.startNext(editor, Activity_Text.class);
        // Pausing the editor stands for it going to the background while the text screen is on
        // top, so the later resume is what picks up the text.
        editorScreen.pause();

        find(text.findViewById(R.id.root_layout), EditText.class).get(0).setText("Hi");
        // Button index 3 is the done control; after settle the screen must be finishing and
        // CutOutApp.textBitmap must match a fresh render of the text frame.
        find(text.findViewById(R.id.root_layout), Button.class).get(3).performClick();
        TestSupport.settle();
        assertTrue(text.isFinishing());
        assertTrue(render(text.findViewById(R.id.frameLayoutText)).sameAs(CutOutApp.textBitmap));

        editorScreen.resume();
        TestSupport.settle();
        ViewGroup layer = editor.findViewById(R.id.photoSorterView);
        assertEquals(1, layer.getChildCount());
        // The sticker is expected at 160 by 120 and centred, so its corner is half the spare width
        // and height; its delete control must show there, marking it selected.
        int left = (layer.getWidth() - 160) / 2, top = (layer.getHeight() - 120) / 2;
        assertTrue(showsDeleteControl(layer.getChildAt(0), left, top));
        assertFalse(Activity_Editor.restoreOnResume);
    }

    private static TextView preview(Activity_Text text) {
        return (TextView) ((ViewGroup) text.findViewById(R.id.frameLayoutText)).getChildAt(0);
    }

    /**
     * Depth-first in layout order, including the starting view itself when it matches, so list
     * indices follow the order in which views are nested.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
