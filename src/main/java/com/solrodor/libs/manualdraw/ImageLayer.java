package com.solrodor.libs.manualdraw;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

import com.solrodor.libs.effects.EraserEffect;

/**
 * One image on the drawing surface. Only the uri and layer state are parcelled; the bitmap and
 * editor must be set again after unparcelling.
 */
public class ImageLayer implements Parcelable {

    private Uri uri;
    private Bitmap bitmap;

    private LayerState layerState = null;
    private EraserEffect editor = null;

    private Float downX = null;
    private Float downY = null;

    private Rect startBounds = null;
    /**
     * -1 means no resize handle is held, so a drag moves the layer; 0 to 7 pick a handle in
     * resizeByDrag.
     */
    private int handleIndex = -1;

    /**
     * Set the handle being dragged for resizing.
     *
     * @param index index of the handle, or -1 if none.
     */
    public void setHandleIndex (int index) {
        this.handleIndex = index;
    }


    public ImageLayer () {
        layerState = new LayerState();
    }

    /**
     * Reads fields in the same order writeToParcel writes them: uri, then layer state.
     */
    protected ImageLayer (Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        layerState = in.readParcelable(LayerState.class.getClassLoader());
    }

    public Bitmap getBitmap () {
        return bitmap;
    }

    /**
     * Determines if the given point lies within the layer's rectangular bounds.
     *
     * @param x The x-coordinate to check.
     * @param y The y-coordinate to check.
     * @return true if the point is inside the image bounds, false otherwise.
     */
    public boolean containsPoint (float x, float y) {
        // Needs a bitmap and a layer state; both are null after recycle.
        Rect bounds = getBounds();
        int left = Math.min(bounds.left, bounds.right);
        int right = Math.max(bounds.left, bounds.right);
        int top = Math.min(bounds.top, bounds.bottom);
        int bottom = Math.max(bounds.top, bounds.bottom);
        // Strict comparisons, so a point exactly on an edge counts as outside.
        return x > left && x < right && y > top && y < bottom;
    }

    public void setBitmap (Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public LayerState getLayerState () {
        return layerState;
    }

    public void setLayerState (LayerState layerState) {
        this.layerState = layerState;
    }

    public Uri getUri () {
        return uri;
    }

    public void setUri (Uri uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(layerState, flags);
    }

    static class ImageLayerCreator implements Creator<ImageLayer> {

        @Override
        public ImageLayer createFromParcel (Parcel source) {

            return new ImageLayer(source);
        }

        @Override
        public ImageLayer[] newArray (int size) {
            return new ImageLayer[size];
        }
    }

    public static final Creator<ImageLayer> CREATOR = new ImageLayerCreator();

    /**
     * Position is the top-left corner; size is the bitmap size times scale. Example: 200x100
     * bitmap at scale 1.5 and pos (10, 20) gives (10, 20, 310, 170). Negative scales put right or
     * bottom before left or top.
     */
    public Rect getBounds () {
        // Get the image's width and height from the bitmap
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        // Calculate the scaled width and height using scaleX and scaleY
        float scaledWidth = originalWidth * layerState.getScaleX();
        float scaledHeight = originalHeight * layerState.getScaleY();

        // Calculate the bounding box based on position and scaled dimensions
        int left = layerState.getPosX();
        int top = layerState.getPosY();
        int right = (int) (left + scaledWidth);
        int bottom = (int) (top + scaledHeight);

        // Return a Rect representing the bounding box of the image
        return new Rect(left, top, right, bottom);
    }

    public EraserEffect getEditor () {
        return editor;
    }

    public void setEditor (EraserEffect editor) {
        this.editor = editor;
    }

    private void attachEditor () {
        editor = new EraserEffect();
        // Saves an undo state at once so the first erase can be undone back to the unedited layer.
        editor.saveUndoState(this);
    }

    private void detachEditor () {
        if (editor != null) {
            editor.release();
        }
        editor = null;
    }


    public boolean hasEditor () {
        return editor != null;
    }

    /**
     * Handles touch events for the ImageLayer: moving, resizing, or erasing
     * when an editor is attached.
     *
     * @param event The motion event to handle.
     * @return true if the event was consumed.
     */
    public boolean handleTouch (MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Always returns true, so every gesture stays with this layer, including actions it
        // ignores.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                if (editor != null) {
                    // Starts a fresh eraser stroke so points from the last gesture are not joined
                    // to this one.
                    editor.resetStroke();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // In case the ACTION_DOWN event was missed,
                // assign current coordinates as starting point.
                if (downX == null || downY == null) {
                    downX = x;
                    downY = y;
                }

                if (editor == null) {
                    if (handleIndex == -1) {
                        moveByDrag(x, y);
                    } else {
                        resizeByDrag(x, y);
                    }
                } else {
                    // Eraser size is the larger layer side times radiusEraser; a 400x300 layer at
                    // 0.05 gives 20.
                    editor.eraseAt(this, x, y, (int) Math.max(getBounds().width() * layerState.getRadiusEraser(), getBounds().height() * layerState.getRadiusEraser()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture clears the handle and start bounds, so the next drag is a
                // move unless a handle is set again.
                handleIndex = -1;
                startBounds = null;
                if (editor != null) {
                    editor.onActionUp(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Resizes the layer based on the drag distance from the touch event.
     * <p>
     * This method calculates the new size of the image by comparing the
     * current touch position with the start position of the drag and
     * adjusts the scale of the image accordingly. The handle being dragged
     * determines which side(s) of the image are resized.
     * </p>
     *
     * @param newX The new x-coordinate of the touch event.
     * @param newY The new y-coordinate of the touch event.
     */
    private void resizeByDrag (float newX, float newY) {
        // Ignore the first drag event, we wait for the second one to start resizing.
        if (startBounds == null) {
            startBounds = getBounds();
            return;
        }

        Rect layerBounds = getBounds();

        // Calculate the difference between the current drag point and the previous drag point
        float deltaX = newX - downX;
        float deltaY = newY - downY;

        // Calculate the new left and top positions based on the drag delta
        float newLeft = layerState.getPosX() + deltaX;
        float newTop = layerState.getPosY() + deltaY;

        // Calculate scale based on the left edge dragging
        float scaleLeft = (startBounds.right - newLeft) / bitmap.getWidth();
        float scaleTop = (startBounds.bottom - newTop) / bitmap.getHeight();

        // Calculate scale based on the right and bottom edges
        float scaleRight = (layerBounds.right + deltaX - layerState.getPosX()) / bitmap.getWidth();
        float scaleBottom = (layerBounds.bottom + deltaY - layerState.getPosY()) / bitmap.getHeight();

        // Handles are numbered clockwise from top-left. Unknown indexes change nothing but still
        // advance downX and downY.
        switch (handleIndex) {
            case 0: // Top-left handle (scale from top-left)
                layerState.setPosY((int) (newTop));
                layerState.setScaleY(scaleTop);
                layerState.setPosX((int) (newLeft));
                layerState.setScaleX(scaleLeft);
                break;
            case 1: // Top-middle handle (scale from top-middle)
                layerState.setPosY((int) (newTop));
                layerState.setScaleY(scaleTop);
                break;
            case 2: // Top-right handle (scale from top-right)
                layerState.setScaleX(scaleRight);
                layerState.setPosY((int) (newTop));
                layerState.setScaleY(scaleTop);
                break;
            case 3: // Right-middle handle (scale from right-middle)
                layerState.setScaleX(scaleRight);
                break;
            case 4: // Bottom-right handle (scale from bottom-right)
                layerState.setScaleX(scaleRight);
                layerState.setScaleY(scaleBottom);
                break;
            case 5: // Bottom-middle handle (scale from bottom-middle)
                layerState.setScaleY(scaleBottom);
                break;
            case 6: // Bottom-left handle (scale from bottom-left)
                layerState.setScaleY(scaleBottom);
                layerState.setPosX((int) (newLeft));
                layerState.setScaleX(scaleLeft);
                break;
            case 7: // Left-middle handle (scale from left-middle)
                layerState.setPosX((int) (newLeft));
                layerState.setScaleX(scaleLeft);
                break;
        }

        // Deltas are per event, measured from the last move, not from the gesture start.
        downX = newX;
        downY = newY;
    }

    /**
     * Moves the layer by the given delta values.
     *
     * @param newX The new x-coordinate to drag the layer to.
     * @param newY The new y-coordinate to drag the layer to.
     */
    private void moveByDrag (float newX, float newY) {
        int newPosX = layerState.getPosX();
        // Deltas are rounded, so sub-pixel moves below half a pixel are lost each event.
        int newPosY = layerState.getPosY() + Math.round(newY - downY);

        newPosX += Math.round(newX - downX);
        layerState.setPosX(newPosX);
        layerState.setPosY(newPosY);
        downX = newX;
        downY = newY;
    }

    /**
     * Releases the editor first; the layer must not be drawn or touched after this, as bounds need
     * the cleared fields.
     */
    public void recycle () {
        detachEditor();
        layerState = null;
        uri = null;
        bitmap = null;
    }

    /**
     * Attaches a new editor when editing starts, releases it otherwise.
     */
    public void setEditing (boolean isEditing) {
        if (isEditing) {
            attachEditor();
        } else {
            detachEditor();
        }
    }

    public void commitEdit () {
        if (editor != null) {
            // Calls resetToOriginal on this layer when an editor is attached; the editor stays
            // attached.
            editor.resetToOriginal(this);
        }
    }

    public void flipLayer () {
        layerState.toggleFlip();
    }
}
