/*
 * Erases parts of an image layer's bitmap by lowering pixel alpha along touch strokes, and keeps a
 * short undo/redo history of the results. eraseAt maps each touch point into bitmap pixels and,
 * from the second point of a stroke on, hands the segment to eraseSegment. eraseSegment lazily
 * copies the bitmap into workingPixels, erases there with NativeFilter when available or with
 * drawLine and eraseCircle otherwise, then writes the array back. onActionUp snapshots the bitmap
 * into undoActions when the stroke cleared pixels; undo, redo and resetToOriginal copy a snapshot
 * into both the bitmap and workingPixels so later strokes continue from it.
 */
package com.solrodor.libs.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import br.com.blackmountain.util.filters.NativeFilter;

import com.solrodor.libs.manualdraw.ImageLayer;
import com.solrodor.libs.manualdraw.LayerState;

import java.util.ArrayList;
import java.util.List;

public class EraserEffect {

    class EraseSample {
        int centerX;
        int centerY;
        int radius;
        int feather;
        int opacity;

        public EraseSample(int centerX, int centerY, int radius, int feather, int opacity) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.feather = feather;
            this.opacity = opacity;
        }
    }

    class StrokeBuffer {
        public List<EraseSample> strokes = new ArrayList<>();
    }

    /**
     * The history keeps up to maxUndoSteps + 1 snapshots; the oldest is the base state, so at most
     * three undo steps are possible.
     */
    private int maxUndoSteps = 3;
    /**
     * Pixels whose alpha reached zero during the current stroke, or the count
     * NativeFilter.alphaFill reports; resetStroke zeroes it.
     */
    private int affectedPixels = 0;
    /**
     * Previous stroke point in bitmap pixels; (0,0) means no point yet, so the next eraseAt call
     * only records its point.
     */
    private Point lastPoint = new Point(0, 0);

    private int workingPixels[];
    private int originalPixels[];

    private List<int[]> undoActions = new ArrayList<>();
    /**
     * Number of snapshots up to and including the one shown, so the current state is
     * undoActions[undoIndex - 1] and 0 means an empty history.
     */
    private int undoIndex = 0;

    int getRed(int color) {
        return (color & 0b00000000111111110000000000000000) >> 16;
    }

    int getGreen(int color) {
        return (color & 0b00000000000000001111111100000000) >> 8;
    }

    int getBlue(int color) {
        return (color & 0b00000000000000000000000011111111);
    }

    int getAlpha(int color) {
        // The unsigned shift keeps alphas of 128 and above positive, in 0..255 like the others.
        return (color & 0b11111111000000000000000000000000) >>> 24;
    }

    int pixelIndex(int x, int y, int width) {
        // Row-major index: x 3, y 2 in a 10-pixel-wide image gives 23.
        return (x) + (y * width);
    }

    int packArgb(int alpha, int red, int green, int blue) {
        return ((alpha & 0xFF) << 24) |
                ((red & 0xFF) << 16) |
                ((green & 0xFF) << 8) |
                (blue & 0xFF);
    }

    void eraseCircle(int width, int height, int[] pixels, int length, int centerX, int centerY, int radius) {
        double radiusSquared = radius * radius;

        // Only the square around the centre is scanned, and points of it farther than radius are
        // skipped.
        for (int y = -radius; y <= radius; y++) {
            for (int x = -radius; x <= radius; x++) {
                double distanceSquared = x * x + y * y;

                if (distanceSquared > radiusSquared) continue;

                int px = centerX + x;
                int py = centerY + y;

                // Clips the circle at the left, right and top edges; the bottom edge is checked
                // just after.
                if (px < 0 || px >= width || py < 0) continue;

                if (py < height) {
                    // The alpha removed falls off with distance: 55 at the centre, reaching 0 once
                    // distanceSquared exceeds 55/255 of radiusSquared; with radius 10, a pixel 3
                    // away loses about 32 and one 5 away loses nothing.
                    double opacity = Math.max(255 - 255 * distanceSquared / radiusSquared - 200, 0);
                    int index = pixelIndex(px, py, width);

                    if (index >= 0 && index <= length) {
                        int color = pixels[index];

                        int r = getRed(color);
                        int g = getGreen(color);
                        int b = getBlue(color);
                        int a = getAlpha(color);

                        a = (int) Math.max(a - opacity, 0);

                        pixels[index] = packArgb(a, r, g, b);

                        // Counts only pixels this pass turned fully transparent, not ones that
                        // were already clear.
                        if (a == 0 && a != getAlpha(color)) {
                            affectedPixels++;
                        }
                    }
                }
            }
        }
    }

    /// Erase circles of the given radius along the line from (x0,y0) to (x1,y1)
    void drawLine(int x0, int y0, int x1, int y1, int width, int height, int[] pixels, int length, int radius) {
        // Bresenham's line: err tracks the offset from the ideal line and each step moves x, y or
        // both, so (0,0) to (3,1) stamps circles at (0,0), (1,0), (2,1) and (3,1), both ends
        // included.
        int dx = Math.abs(x1 - x0);
        int sx = x0 < x1 ? 1 : -1;
        int dy = Math.abs(y1 - y0);
        int sy = y0 < y1 ? 1 : -1;
        int err = (dx > dy ? dx : -dy) / 2;
        int e2;

        while (true) {
            eraseCircle(width, height, pixels, length, x0, y0, radius);
            if (x0 == x1 && y0 == y1) break;
            e2 = err;
            if (e2 > -dx) { err -= dy; x0 += sx; }
            if (e2 < dy) { err += dx; y0 += sy; }
        }
    }

    private PointF mapTouchToImage(float x, float y, ImageLayer imageLayer) {
        Matrix matrix = new Matrix();
        LayerState state = imageLayer.getLayerState();
        Rect bounds = imageLayer.getBounds();

        // Undoes the rotation, about the centre of the image
        int halfWidth = bounds.width() / 2;
        int halfHeight = bounds.height() / 2;
        matrix.setRotate(-state.getRotate(), halfWidth, halfHeight);

        // Moves the touch point into the image's own coordinates
        float[] pts = {x - bounds.left, y - bounds.top};

        // Applies the inverse transform
        matrix.mapPoints(pts);

        return new PointF(pts[0], pts[1]);
    }

    public void eraseAt(ImageLayer imageLayer, float x, float y, int size) {
        PointF point = mapTouchToImage(x, y, imageLayer);
        x = point.x;
        y = point.y;

        // Dividing by the layer scale turns view distances into bitmap pixels, truncated to whole
        // pixels: 150 at scale 1.5 becomes 100.
        x = (int) (x / imageLayer.getLayerState().getScaleX());
        y = (int) (y / imageLayer.getLayerState().getScaleY());

        // The first point of a stroke is only remembered; erasing starts with the segment to the
        // second point.
        if (lastPoint.x == 0 && lastPoint.y == 0) {
            lastPoint.x = (int) x;
            lastPoint.y = (int) y;
            return;
        }

        // Each later point erases the segment from the previous one, so fast moves leave no gaps
        // between samples.
        eraseSegment(imageLayer, size, (int) x, (int) y, lastPoint.x, lastPoint.y);
        lastPoint.x = (int) x;
        lastPoint.y = (int) y;
    }

    private void ensureBackup(ImageLayer imageLayer) {
        Bitmap bitmap = imageLayer.getBitmap();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Runs only while no buffers exist, so the first erase or save reads the bitmap and fixes
        // the original backup.
        if (workingPixels == null) {
            workingPixels = new int[width * height];

            originalPixels = new int[workingPixels.length];
            bitmap.getPixels(workingPixels, 0, width, 0, 0, width, height);
            // Backup of the original pixels, never modified: restore brings them back.
            System.arraycopy(workingPixels, 0, originalPixels, 0, workingPixels.length);
            System.out.println("EraserEffect.createBackup BACKUP INICIAL CRIADO COM SUCESSO");
        }
    }

    private void eraseSegment(ImageLayer imageLayer, int size, int x, int y, int lx, int ly) {
        Bitmap bitmap = imageLayer.getBitmap();

        int width = bitmap.getWidth();
        int h = bitmap.getHeight();

        ensureBackup(imageLayer);

        // Both paths modify workingPixels in place; only the native one returns a count, while
        // drawLine updates affectedPixels itself.
        if(NativeFilter.isAvailable()) {
            affectedPixels += NativeFilter.alphaFill(width, h, workingPixels, workingPixels.length, x, y, lx, ly, size);
        }else{
            drawLine(x, y, lx, ly, width, h, workingPixels, workingPixels.length, size);
        }

        // The whole array is written back after every segment so the bitmap shows the stroke while
        // it is drawn.
        bitmap.setPixels(workingPixels, 0, width, 0, 0, width, h);
    }

    public int getAffectedPixels() {
        return affectedPixels;
    }

    public void resetStroke() {
        lastPoint.x = 0;
        lastPoint.y = 0;
        affectedPixels = 0;
    }

    public void onActionUp(ImageLayer imageLayer) {
        System.out.println("EraserEffect.actionUp affectedPixels : "+affectedPixels);
        // A stroke that left no pixel fully transparent adds no history entry.
        if (affectedPixels > 0) {// saves the erased state so that it can be undone later
            saveUndoState(imageLayer);
        }
    }

    public void release() {
        workingPixels = null;
        originalPixels = null;
        if (undoActions != null) {
            undoActions.clear();
        }
        undoActions = null;
    }

    public void saveUndoState(ImageLayer imageLayer) {
        Bitmap bitmap = imageLayer.getBitmap();

        ensureBackup(imageLayer);

        if ( originalPixels != null &&  bitmap != null) {
            // The snapshot is read from the bitmap itself into a new array, so later edits to
            // workingPixels do not change it.
            int[] currentState = new int[originalPixels.length];
            int width = bitmap.getWidth();
            imageLayer.getBitmap().getPixels(currentState, 0, width, 0, 0, width, bitmap.getHeight());

            // Saving after some undos discards the redo states, since the new edit branches from
            // the state shown.
            discardRedoStates();

            if (undoActions.size() >= maxUndoSteps+1) {// with 4 snapshots kept, a 5th drops the oldest, at index 0
                undoActions.remove(0);
            }
            undoActions.add(currentState);

            undoIndex = undoActions.size();
        }
    }

    private void discardRedoStates() {
        System.out.println(
                "EraserEffect.apagarRedos undoIndex : " + undoIndex +
                               " : undoActions.size() " + undoActions.size()
        );
        // With 4 snapshots and undoIndex 2 after two undos, indices 3 and 2 are removed, leaving
        // 2; an empty history removes nothing.
        if (undoIndex-1 >= 0) {
            for (int i = undoActions.size() - 1; i >= undoIndex; i--) {// drop the states after undoIndex
                undoActions.remove(i);
            }
        }
    }

    public boolean canUndo() {
        // The first snapshot is the base, so undo needs at least two.
        return undoIndex > 1;
    }

    public boolean canRedo() {
        System.out.println("EraserEffect.canRedo undoIndex : "+undoIndex+" ; undoActions.size() : "+undoActions.size());
        return undoIndex < undoActions.size();
    }

    public void undo(Bitmap bitmap) {
        if (undoIndex - 2 >= 0) {// the state before the current one sits at undoIndex - 2
            setPixelsFrom(bitmap, undoActions.get(undoIndex - 2));
            undoIndex--;
        }
    }

    public void redo(Bitmap bitmap) {
        System.out.println("EraserEffect.redo undoIndex : " + undoIndex + " undoActions : " + undoActions.size());
        if (undoIndex < undoActions.size()) {
            setPixelsFrom(bitmap, undoActions.get(undoIndex));
            undoIndex++;
        }
    }

    public void resetToOriginal(ImageLayer imageLayer) {
        setPixelsFrom(imageLayer.getBitmap(), originalPixels);
        undoActions.clear();// hard reset of the history from the original backup
        undoIndex = 0;

        // Saving right away leaves one snapshot, the original, with undoIndex 1, so neither undo
        // nor redo is possible.
        saveUndoState(imageLayer);
    }

    public void setPixelsFrom(Bitmap bitmap, int[] values) {
        if (bitmap != null && values != null) {
            int width = bitmap.getWidth();
            int h = bitmap.getHeight();

            bitmap.setPixels(values, 0, width, 0, 0, width, h);

            // workingPixels must already exist (see ensureBackup) and values must cover the whole
            // bitmap; the copy keeps the next stroke from writing stale pixels over the restored
            // image.
            System.arraycopy(values, 0, workingPixels, 0, workingPixels.length);
        }
    }

}
