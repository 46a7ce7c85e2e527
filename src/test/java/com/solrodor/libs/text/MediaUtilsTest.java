/*
 * Exercises MediaUtils' static helpers one at a time, with no state shared between tests. The file
 * tests work inside the TemporaryFolder rule, which JUnit creates before each test and deletes
 * after it.
 */
package com.solrodor.libs.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Text length, sample size, recursive delete, file copies and view placement. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void asciiCountsHalfAndOthersWhole() {
        // Three ASCII letters count 1.5, and the expected 2 shows that the half is rounded up. The
        // two characters above the ASCII range count 1 each, and two 0x7f characters also give 2,
        // so 0x7f is counted whole.
        assertEquals(2, MediaUtils.measureTextLength("abc"));
        assertEquals(2, MediaUtils.measureTextLength("\u6c34\u9762"));
        assertEquals(2, MediaUtils.measureTextLength("\u007f\u007f"));
        assertEquals(0, MediaUtils.measureTextLength(""));
    }

    @Test
    public void sampleSizeHalvesOnlyWhileBothSidesStayAboveTheRequest() {
        BitmapFactory.Options large = new BitmapFactory.Options();
        large.outWidth = 4000;
        large.outHeight = 3000;
        // 4000x3000 halves to 2000x1500 and then 1000x750, both still at least 800x600. The next
        // halving, 500x375, would fall below, so the sample size stops at 4. 500x400 is already
        // under the request and stays at 1.
        assertEquals(4, MediaUtils.calculateInSampleSize(large, 800, 600));

        BitmapFactory.Options small = new BitmapFactory.Options();
        small.outWidth = 500;
        small.outHeight = 400;
        assertEquals(1, MediaUtils.calculateInSampleSize(small, 800, 600));
    }

    @Test
    public void deleteRecursivelyEmptiesNestedFoldersAndFailsOnAMissingOne() throws Exception {
        File root = temp.newFolder("saved");
        File inner = new File(root, "inner");
        assertTrue(inner.mkdir());
        assertTrue(new File(inner, "a.png").createNewFile());
        assertTrue(new File(root, "b.png").createNewFile());

        // True once the whole tree, files and nested folder included, is gone. A second call on
        // the missing root gives false.
        assertTrue(MediaUtils.deleteRecursively(root));
        assertFalse(root.exists());
        assertFalse(MediaUtils.deleteRecursively(root));
    }

    @Test
    public void copiesThatCannotBeWrittenAreReportedToTheCaller() throws Exception {
        File source = temp.newFile("a.png");
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        // The copies folder does not exist yet, and the expected bytes show that copyFile creates
        // it and writes the source unchanged.
        MediaUtils.copyFile(source.getPath(), temp.getRoot() + "/copies", "b.png");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(temp.getRoot(), "copies/b.png").toPath()));

        File notAFolder = temp.newFile("taken");
        // A regular file sits where the folder should be, so no folder can be made there, and both
        // copy helpers must throw IOException to the caller.
        assertThrows(IOException.class, () -> MediaUtils.copyFile(source.getPath(), notAFolder.getPath(), "b.png"));
        assertThrows(IOException.class, () -> MediaUtils.copyAssetToFile(RuntimeEnvironment.getApplication(),
                "fonts_face/font_suit_0.ttf", new File(notAFolder, "font.ttf").getPath()));
    }

    @Test
    public void bottomCentreViewSitsCentredAboveTheBottomMargin() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = MediaUtils.createBottomCenterImageView(RuntimeEnvironment.getApplication(), 0, 10, 40, 30);
        parent.addView(view);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 100);
        // The expected values fit a 40-wide view centred in a 200-wide parent, since (200 - 40) /
        // 2 = 80, with its bottom 10 pixels above the parent's 100-pixel bottom.
        assertEquals(80, view.getLeft());
        assertEquals(90, view.getBottom());
    }
}
