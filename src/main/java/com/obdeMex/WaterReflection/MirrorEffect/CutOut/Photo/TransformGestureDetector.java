package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger scale-and-rotate detector that reports the span between pointers 0 and 1 to an
 * OnTransformListener.
 */
public class TransformGestureDetector {

    /**
     * Receives the gesture. onScaleBegin decides whether the gesture runs, and onScale decides
     * whether the current span becomes the new reference.
     */
    public interface OnTransformListener {
        boolean onScaleBegin(View view, TransformGestureDetector detector);

        boolean onScale(View view, TransformGestureDetector detector);

        void onScaleEnd(View view, TransformGestureDetector detector);
    }

    /**
     * Accepts every gesture and every update; subclasses override only what they need.
     */
    public static class SimpleOnTransformListener implements OnTransformListener {

        @Override
        public boolean onScaleBegin(View view, TransformGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(View view, TransformGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(View view, TransformGestureDetector detector) {
        }
    }

    private final OnTransformListener listener;

    private boolean inProgress;
    private final Vector2D previousSpan = new Vector2D();
    private final Vector2D currentSpan = new Vector2D();
    private float previousLength;
    private float currentLength;
    private float focusX;
    private float focusY;

    public TransformGestureDetector(OnTransformListener listener) {
        this.listener = listener;
    }

    /**
     * Feeds one touch event to the detector. Always returns true.
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the arrival of the second finger starts a gesture, and a running gesture is
                // never restarted. The starting span becomes the reference, so the first scale
                // factor is 1.
                if (event.getPointerCount() == 2 && !inProgress) {
                    readPointers(event);
                    previousSpan.set(currentSpan);
                    previousLength = currentLength;
                    // With no listener the gesture never starts, so the calls on listener further
                    // down only run when it is set.
                    inProgress = listener != null && listener.onScaleBegin(view, this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Pointers are read by index 0 and 1, so with three fingers down the span still
                // uses the first two.
                if (inProgress && event.getPointerCount() >= 2) {
                    readPointers(event);
                    // Only an accepted update moves the reference; otherwise the scale factor
                    // stays relative to the gesture start.
                    if (listener.onScale(view, this)) {
                        previousSpan.set(currentSpan);
                        previousLength = currentLength;
                    }
                }
                break;

            // Lifting any finger ends the whole gesture, even if two fingers are still down. Only
            // a new pointer-down can start another one.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    listener.onScaleEnd(view, this);
                }
                reset();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Takes the span vector, its length and the midpoint from pointers 0 and 1.
     */
    private void readPointers(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        currentSpan.set(x1 - x0, y1 - y0);
        currentLength = currentSpan.length();
        focusX = (x0 + x1) / 2f;
        focusY = (y0 + y1) / 2f;
    }

    /**
     * The focus is not cleared, so getFocusX and getFocusY still give the last midpoint after the
     * gesture ends.
     */
    private void reset() {
        inProgress = false;
        previousSpan.set(0f, 0f);
        currentSpan.set(0f, 0f);
        previousLength = 0f;
        currentLength = 0f;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * X of the current midpoint between the two pointers.
     */
    public float getFocusX() {
        return focusX;
    }

    /**
     * Y of the current midpoint between the two pointers.
     */
    public float getFocusY() {
        return focusY;
    }

    /**
     * Current span length divided by the reference span length; 1 when the reference is zero.
     */
    public float getScaleFactor() {
        // A zero reference, such as two pointers on one spot, gives 1 instead of dividing by zero.
        // Example: a 100 px reference and a 150 px current span give 1.5.
        if (previousLength <= 0f) {
            return 1f;
        }
        return currentLength / previousLength;
    }

    /**
     * Vector from pointer 0 to pointer 1 at the latest event, as a copy the caller may keep.
     */
    public Vector2D getCurrentSpanVector() {
        return new Vector2D(currentSpan.x, currentSpan.y);
    }
}
