/*
 * Tracks a zoom scale, a pinch translation and a pan offset for a view, driven by two-finger touch
 * events or by explicit zoom steps. onTouchEvent classifies each MotionEvent into a ZoomState,
 * begins a pinch on the first multi-pointer move after a down, and multiplies the scale by the
 * clamped ratio of successive pointer distances. computeOffset then reads that state, the scale
 * and the pivot or pinch centre to produce the translation plus pan offset. updateListener reports
 * whether the drawn rectangle touches the parent's edges and whether the view is zoomed.
 */
package com.solrodor.libs.gesture;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public class PinchZoomHandler {

    private ControlVisibilityListener listener;
    private float epsilon = 0.001f;
    /**
     * Scale units added or removed by each zoomIn or zoomOut call.
     */
    private float zoomStep = 0.2f;
    /**
     * Set on ACTION_DOWN and cleared once beginPinch runs, so a pinch begins at most once per
     * down.
     */
    private boolean pendingPinch = false;
    private float scale = 1f;
    /**
     * True at the start of each pinch, so the first two-pointer move only records a baseline
     * distance.
     */
    private boolean skipNextPinch = true;
    /**
     * While null, computeOffset returns a zero offset.
     */
    private PointF pivot = null;
    private float previousScale = 1f;
    private ZoomState state = ZoomState.NONE;
    /**
     * distance is the last pointer spacing in pixels; scaleRatio is the new spacing divided by the
     * previous one.
     */
    private double scaleRatio = 1.0d, distance;
    /**
     * zoomIn and zoomOut may assign this object itself as pivot, so a later setOffset also moves
     * that pivot.
     */
    private PointF offset= new PointF(0,0);
    private float minScale = 0.2f;

    public enum ZoomState{
        NONE,
        ZOOM_EQUAL,
        ZOOM_MORE,
        ZOOM_LESS,
    };

    public ZoomState getState() {
        return state;
    }

    public void setMinScale(float minScale){
        this.minScale = minScale;
    }

    public void setListener(ControlVisibilityListener listener){
        this.listener = listener;
    }

    private PointF panOffset = new PointF(0,0);

    private boolean pinching = false;
    private PointF pinchCenter = null;

    public void setOffset(int x , int y){
        offset.x = x;
        offset.y = y;
    }

    public PointF getPivot() {
        return pivot;
    }

    public PointF getPinchCenter() {
        return pinchCenter;
    }

    /**
     * The scale has no upper bound here, and offset becomes the pivot only when nothing has set
     * one yet.
     */
    public void zoomIn(){
        previousScale = scale;
        scale += zoomStep;
        if(pivot == null) {
            pivot = offset;
        }
    }

    /**
     * computeOffset sees the reduced scale before the minScale check. With minScale 0.2 and scale
     * 0.3, the step gives about 0.1, so reset restores 1.
     */
    public void zoomOut(){

        previousScale = scale;
        scale -= zoomStep;
        computeOffset();
        if(scale <= minScale){
            reset();
        }
        if(pivot == null) {
            pivot = offset;
        }
    }

    /**
     * pivot, pinchCenter, state and the pinch flags are left unchanged.
     */
    public void reset(){
        scale = 1f;
        previousScale = 1f;
        translation = new PointF(0,0);
        panOffset = new PointF(0,0);
    }

    /**
     * Each edge flag is true once the rectangle reaches or passes that side, with left and top
     * compared to 0.
     */
    public void updateListener(RectF rectF, int parentWidth, int parentHeight){
        if(listener == null){
            return;
        }
        if(scale == 1f){
            listener.setTopEdge(false);
            listener.setRightEdge(false);
            listener.setLeftEdge(false);
            listener.setBottomEdge(false);

            listener.setZoomed(false);
            listener.setReset(true);
            listener.setGestureActive(false);
            return;
        }
        if(rectF.right < parentWidth){
            listener.setRightEdge(false);
        }else {
            listener.setRightEdge(true);
        }

        if(rectF.bottom >= parentHeight){
            listener.setBottomEdge(true);
        }else {
            listener.setBottomEdge(false);
        }
        if(rectF.left > 0){
            listener.setLeftEdge(false);
        }else {
            listener.setLeftEdge(true);
        }
        if(rectF.top > 0){
            listener.setTopEdge(false);
        }else {
            listener.setTopEdge(true);
        }


        listener.setZoomed(true);
        listener.setReset(true);
        listener.setGestureActive(true);
    }
    /**
     * Assigned only by reset and by computeOffset's non-ZOOM_LESS branch, but read by both
     * branches.
     */
    private PointF translation;
    public PointF computeOffset(){
        if(pivot == null){
            return new PointF(0,0);
        }
        if(state == ZoomState.ZOOM_LESS) {

            // After inversion, delta is (previousScale - scale) / (previousScale - minScale). From
            // 2 to 1.5 with minScale 0.2, delta is about 0.28, so both offsets shrink by about
            // 28%.
            float delta = (previousScale - minScale) / (previousScale-scale);
            delta = 1f/delta;
            translation.x -= translation.x  * delta;
            translation.y -= translation.y  * delta;

            panOffset.x -= panOffset.x  * delta;
            panOffset.y -= panOffset.y  * delta;

            // Both differences being zero gives 0/0 = NaN, which would otherwise spread into every
            // later offset.
            if(Float.isNaN(translation.x) || Float.isNaN(translation.y)){
                translation.x = 0;
                translation.y = 0;
            }
            if(Float.isNaN(panOffset.x) || Float.isNaN(panOffset.y)){
                panOffset.x = 0;
                panOffset.y = 0;
            }

            previousScale = scale;
            return new PointF(translation.x + panOffset.x, translation.y  + panOffset.y );
        } else {
            PointF p = new PointF(0, 0);
            if(pinchCenter != null){

                p.x = translation.x ;
                p.y = translation.y;

                // transX equals -pinchCenter.x * (scale - previousScale). A rise from 1.0 to 1.1
                // around x 100 adds -10 to the existing translation.
                float v = ((scale- previousScale + 1));
                float transX = pinchCenter.x - (pinchCenter.x) * v;
                float transY = pinchCenter.y - (pinchCenter.y) * v;
                p.x += transX;
                p.y += transY;


            }else{
                // With no pinch centre the translation is absolute: pivot x 100 at scale 2 gives
                // -100.
                p.x = pivot.x - pivot.x * scale;
                p.y = pivot.y - pivot.y * scale;
            }



            translation = new PointF(p.x, p.y);
            // Storing the scale here means the next call measures only the change made after this
            // one.
            previousScale = scale;
            return new PointF(translation.x + panOffset.x, translation.y  + panOffset.y);
        }

    }

    private void beginPinch(MotionEvent event) {
        pinching = true;
        float middleX = (event.getX(1) + event.getX(0)) / 2f;
        float middleY = (event.getY(1) + event.getY(0)) / 2f;
        if (pivot == null) {
            pivot = new PointF(middleX, middleY);
        } else {
            if(pinchCenter != null) {
                pivot = pinchCenter;
            }
            PointF offsetAux = computeOffset();
            // Maps the finger midpoint into unscaled content coordinates. A midpoint of 300 with
            // an offset of -100 at scale 2 gives 200.
            pinchCenter =new PointF((middleX + Math.abs(offsetAux.x))/scale,(middleY + Math.abs(offsetAux.y))/scale);
        }
    }

    public ZoomState onTouchEvent(MotionEvent event) {
        this.state = resolveState(event);
        return this.state;
    }

    /**
     * Only the raw action is compared, so pointer-down and pointer-up actions fall through to
     * NONE.
     */
    private ZoomState resolveState(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            pendingPinch = true;
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            if(!pinching && event.getPointerCount() > 1) {
                if(pendingPinch) {
                    beginPinch(event);
                    pendingPinch = false;
                }
                return ZoomState.ZOOM_EQUAL;
            } else if(pinching && event.getPointerCount() != 2) {
                return ZoomState.ZOOM_EQUAL;
            } else if(pinching && event.getPointerCount() == 2) {
                if(skipNextPinch) {
                    skipNextPinch = false;
                    this.distance = pointerDistance(event);
                    return ZoomState.ZOOM_EQUAL;
                }
                double oldDistance = this.distance;
                this.distance = pointerDistance(event);
                // Moving from 200 to 210 pixels gives a ratio of 1.05 and scales by 1.05, while
                // 200 to 250 gives 1.25 and leaves the scale as it is.
                this.scaleRatio = this.distance / oldDistance;
                this.scale *= getClampedScaleRatio();
                if(scale <= minScale){

                    reset();
                    return ZoomState.NONE;
                }
                // Equal distances report ZOOM_LESS.
                if(oldDistance < distance) {
                    return ZoomState.ZOOM_MORE;

                } else {
                    return ZoomState.ZOOM_LESS;
                }
            }
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            if(!pinching)
                return ZoomState.NONE;
            pinching = false;
            // Rearms the baseline skip for the next pinch.
            skipNextPinch = true;
            return ZoomState.NONE;
        }
        return ZoomState.NONE;
    }

    private double pointerDistance(MotionEvent event) {
        double x = event.getX(1) - event.getX(0);
        double y = event.getY(1) - event.getY(0);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Any ratio outside (0.9, 1.1] counts as 1, so a jump of more than about 10% between two moves
     * is ignored.
     */
    public double getClampedScaleRatio() {
        if(scaleRatio <= 0.9f || scaleRatio > 1.1f) {
            return 1d;
        }
        return scaleRatio;
    }

    public float getScale() {
        return scale;
    }


    /**
     * Pan is kept apart from the translation; computeOffset adds it to every result, and the
     * ZOOM_LESS branch shrinks it.
     */
    public void panX(int distance) {
        panOffset.x += distance ;
    }

    public void panY(int distance) {
        panOffset.y += distance;
    }
}
