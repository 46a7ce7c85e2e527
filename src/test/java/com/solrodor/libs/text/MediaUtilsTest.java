package com.solrodor.libs.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 18: text length, sample size and recursive delete. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void asciiCountsHalfAndOthersWhole() {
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

        assertTrue(MediaUtils.deleteRecursively(root));
        assertFalse(root.exists());
        assertFalse(MediaUtils.deleteRecursively(root));
    }
}
