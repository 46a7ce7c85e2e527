package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the tests give in place of the host (a picked photo, a granted permission, the start of an
 * activity that another one asked for), and a settle step that runs the app's pending work.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** AsyncTasks then run their background step at once, and settle() delivers their results. */
    public static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The main looper is paused under Robolectric, so posted work, including delivered task
     * results, waits until this idles it.
     */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** A photo as the gallery would hand it: a PNG file, red with a blue square in its middle. */
    public static File photo(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The blue square covers the middle half each way. For width 8, columns 2 to 5 turn blue.
        for (int x = width / 4; x < width * 3 / 4; x++) {
            for (int y = height / 4; y < height * 3 / 4; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        // The nanosecond stamp gives each call its own file, so two photos in one test don't
        // overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file decodes back to exactly these pixels. The quality
            // argument has no effect on PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the activity that `from` asked for, as the host would, after checking its class. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // This takes the intent off the queue, so each started activity is handed out once. With
        // none started it is null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
