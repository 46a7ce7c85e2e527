/*
 * Works out where erased images are saved and prepares them. Directories under the shared Pictures
 * folder are created on demand, and file names come from a millisecond timestamp. scanMediaFile
 * asks the media scanner to index a written file, and rotateBitmap returns a rotated copy.
 * addAppByKeyword picks entries from an AppEntry list.
 */
package com.solrodor.libs.effects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImageFileManager {
    public static final String ERASE_FOLDER = "erase";
    private static final String ERASES_PREFIX = "erases_";
    private static final String ERASES_FOLDER = "erases";


    /**
     * Each call creates the folder with mkdir if missing, which makes only the last level, and the
     * path is returned whether or not mkdir succeeds.
     */
    private String getEraseDir() {
        String baseDir = getPicturesDir();

        File eraseDir = new File(baseDir + "/" + ERASE_FOLDER);
        if (!eraseDir.exists()) {
            eraseDir.mkdir();
        }

        return eraseDir.toString();
    }

    public String getErasesDir() {
        String baseDir = getPicturesDir();

        File erasesDir = new File(baseDir + "/" + ERASES_FOLDER);
        if (!erasesDir.exists()) {
            erasesDir.mkdir();
        }

        return erasesDir.toString();
    }

    private String getPicturesDir() {
        File sdPictures = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        if (!sdPictures.exists()) {
            sdPictures.mkdir();
        }

        return sdPictures.toString();
    }

    /**
     * Adds to result the first app whose keyword contains the given term, then the first app of the list.
     * @param result = list receiving the apps
     * @param apps = list of available apps
     * @param keyword = term searched in the app keyword
     */
    private void addAppByKeyword(List<AppEntry> result, List<AppEntry> apps, String keyword) {
        // An empty list adds nothing; otherwise the loop adds at most one match and the first app
        // is added after it regardless, so a match at index 0 appears twice.
        if (apps.size() > 0) {
            for (AppEntry entry : apps) {
                if (entry.keyword != null && entry.keyword.contains(keyword)) {
                    System.out.println("CameraUtil.addCustom() encontrou o termo : " + keyword);

                    result.add(entry);
                    break;
                }
            }
            System.out.println("CameraUtil.addCustom() adicionando o primeiro app existente");
            result.add(apps.get(0));
        }
    }

    public class AppEntry {
        public String keyword;
        public String label;
        public String packageName;
    }

    public void scanMediaFile(Context context, File file) {
        // The broadcast carries a file Uri for the written image so the media scanner indexes it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }


    @SuppressLint("SimpleDateFormat")
    public String createTimestampedName() {
        // Both file kinds share the "erases_" prefix and a
        // year-month-day_hour-minute-second-millisecond stamp, so names sort by time; two calls in
        // the same millisecond give the same name.
        return ERASES_PREFIX + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(new Date());
    }

    private String getPngFileName() {
        return createTimestampedName() + ".png";
    }

    public File getEraseFile() {
        return new File(getEraseDir() + File.separator + getPngFileName());
    }

    public File getErasesFile() {
        return new File(getErasesDir() + File.separator + getPngFileName());
    }

    public Bitmap rotateBitmap(Bitmap source, int angle) {
        int width = source.getWidth();
        int height = source.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        // createBitmap sizes the result to the rotated bounds, so 90 degrees turns 400x300 into
        // 300x400; true enables filtering for angles that are not multiples of 90.
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }
}
