/*
 * Lets a user drag, pinch-scale and twist the view it is attached to by changing that view's
 * pivot, translation, scale and rotation. Every touch event goes first to a
 * TransformGestureDetector. Its GestureListener packs each two-finger step into a TransformInfo
 * and passes it to applyTransform. One-finger drags are handled in onTouch itself, which follows a
 * single active pointer through lastTouchX, lastTouchY and activePointerId, and pauses while the
 * detector reports a gesture in progress.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class TransformTouchListener implements View.OnTouchListener {
    
	public boolean rotationEnabled = true;	
    public boolean scalingEnabled = true;
    public boolean translationEnabled = true;
    public float minScale = 0.1f;
    public float maxScale = 10.0f;  
    
    private float lastTouchX, lastTouchY;
    private static final int INVALID_POINTER_ID = -1;
    private int activePointerId = INVALID_POINTER_ID;
    private TransformGestureDetector gestureDetector = new TransformGestureDetector(new GestureListener());
    
    TouchStartListener touchStartListener;
    
    /**
     * Repeats the field defaults except minScale, which becomes 0.5 rather than 0.1.
     */
    public TransformTouchListener(){
    	rotationEnabled = true;
    	translationEnabled = true;
    	scalingEnabled = true;
    	minScale = 0.5f;
    	maxScale = 10.0f;
    	activePointerId = INVALID_POINTER_ID;
    	gestureDetector = new TransformGestureDetector(new GestureListener());
    }
    
    /**
     * Keeps the field defaults, so minScale stays 0.1.
     */
    public TransformTouchListener(TouchStartListener listener){
    	this.touchStartListener = listener;
    }
    
    private class GestureListener extends TransformGestureDetector.SimpleOnTransformListener {
    
    	private float startX;
    	private float startY;
        /**
         * Holds the span between the fingers at gesture start; rotation is measured as the angle
         * from this vector.
         */
        private Vector2D startRotation = new Vector2D();

        @Override
        public boolean onScaleBegin(View v, TransformGestureDetector detector) {
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            startRotation.set(detector.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View v, TransformGestureDetector detector) {
            TransformInfo info = new TransformInfo();
            // Disabled parts are sent as neutral values: a scale of 1, an angle of 0 and no shift.
            info.deltaScale = scalingEnabled ? detector.getScaleFactor() : 1.0f;
            info.deltaAngle = rotationEnabled ? Vector2D.getAngle(startRotation, detector.getCurrentSpanVector()) : 0.0f;
            info.deltaX = translationEnabled ? detector.getFocusX() - startX : 0.0f;
            info.deltaY = translationEnabled ? detector.getFocusY() - startY : 0.0f;
            info.pivotX = startX;
            info.pivotY = startY;
            info.minimumScale = minScale;
            info.maximumScale = maxScale;
            applyTransform(v, info);         
            return false;
        }
    }
    
    @SuppressLint("NewApi")
	private void applyTransform(View view, TransformInfo info) {
    	
    	
    	// The pivot moves first, so scaling and rotation turn around the fingers' starting focus.
    	adjustPivot(view, info.pivotX, info.pivotY);  
        translateView(view, info.deltaX, info.deltaY);  
        
        float scale = view.getScaleX() * info.deltaScale;  
        // Clamps the product, not the step. Example: a current scale of 8 times 1.5 gives 12,
        // which is stored as 10 with the default maximum.
        scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));  
        view.setScaleX(scale);  
        view.setScaleY(scale);  

        // Example: 170 plus 30 gives 200, which is stored as -160.
        float rotation = normalizeRotation(view.getRotation() + info.deltaAngle);
        view.setRotation(rotation);
    }
    
    @SuppressLint("NewApi")
	private static void translateView(View view, float deltaX, float deltaY) {
    	
        float[] src = new float[]{deltaX, deltaY}, dst = new float[2];  
          
        // mapVectors applies the view's scale and rotation but not its translation. This turns a
        // delta in the view's own coordinates into a delta in its parent's.
        view.getMatrix().mapVectors(dst, src);  
          
        view.setTranslationX(view.getTranslationX() + dst[0]);  
        view.setTranslationY(view.getTranslationY() + dst[1]);  
        
    } 
    
    @SuppressLint("NewApi")
	private static void adjustPivot(View view, float pivotX, float pivotY) {  
          
        // Changing the pivot alone would make the view jump, because scale and rotation are
        // applied around the pivot.
        if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {  
              
            float[] before = new float[]{0, 0}, after = new float[2];  
              
            // Records where the view's origin lands before and after the new pivot; the difference
            // is the jump, which is taken out of the translation. Example: if the origin moves
            // from (10, 10) to (30, 40), the translation drops by 20 and 30.
            view.getMatrix().mapPoints(before);  
              
            view.setPivotX(pivotX);  
            view.setPivotY(pivotY);  
              
            view.getMatrix().mapPoints(after);  
              
            float curTransX = view.getTranslationX();  
            float curTransY = view.getTranslationY();  
              
            view.setTranslationX(curTransX - (after[0] - before[0]));  
            view.setTranslationY(curTransY - (after[1] - before[1]));  
        }  
    }  
    
    private class TransformInfo {
        public float deltaX;
        public float deltaY;
        public float deltaScale;
        public float deltaAngle;
        public float pivotX;
        public float pivotY;
        public float minimumScale;
        public float maximumScale;
    }
   
    @SuppressLint("ClickableViewAccessibility")
	@Override  
    public boolean onTouch(View v, MotionEvent event) {
    	
    	// The detector sees every event, even when translation is off, so pinch and twist still
    	// work.
    	gestureDetector.onTouchEvent(v, event);
    	
        if (translationEnabled) {  
              
            switch (event.getAction() & MotionEvent.ACTION_MASK) {  
            case MotionEvent.ACTION_DOWN: {
            	
                final float x = event.getX();  
                final float y = event.getY();  
                
                lastTouchX = x;  
                lastTouchY = y;  
                activePointerId = event.getPointerId(0);
                
                if (touchStartListener != null) {
                	touchStartListener.onTouchStart();
                }
                
                break;  
            }  
              
            case MotionEvent.ACTION_MOVE: {
            	
                // Returns -1 when the tracked finger is not in this event, and the move is then
                // ignored.
                final int pointerIndex = event.findPointerIndex(activePointerId);  
                if (pointerIndex != -1) {
                    final float x = event.getX(pointerIndex);  
                    final float y = event.getY(pointerIndex);  
                    
                    // The delta is measured from the down point, not from the last move. Event
                    // coordinates are in the view's own space, which moves with the view, so this
                    // delta is the finger's remaining offset from where it grabbed.
                    if (!gestureDetector.isInProgress()) {  
                        translateView(v, x - lastTouchX, y - lastTouchY);  
                    }  
                }
                
                break;  
            }  
              
            case MotionEvent.ACTION_UP: {
            	
                activePointerId = INVALID_POINTER_ID;  
                break;  
            }  
              
            case MotionEvent.ACTION_CANCEL: {  
                activePointerId = INVALID_POINTER_ID;  
                break;  
            }  
              
            case MotionEvent.ACTION_POINTER_UP: {  
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;  
                final int pointerId = event.getPointerId(pointerIndex);  
                
                if (pointerId == activePointerId) {    
                    // If the tracked finger lifted, follow another finger and restart from its
                    // position so the view does not jump. With finger 0 lifted, it takes 1;
                    // otherwise it takes 0.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;  
                    lastTouchX = event.getX(newPointerIndex);  
                    lastTouchY = event.getY(newPointerIndex);  
                    activePointerId = event.getPointerId(newPointerIndex);  
                }  
               
                break;  
            }  
            }  
        }  
                    
        // Always consumes the event, so the view keeps receiving the rest of each gesture after
        // ACTION_DOWN.
        return true;  
        
    }  
    
    /**
     * Wraps once into the range -180 to 180. This covers any sum of an in-range angle and a step
     * smaller than 180.
     */
    private static float normalizeRotation(float rotation) {  
    	
        if(rotation > 180.0f) {  
            return rotation - 360.0f;  
            
        } else if(rotation < -180.0f) {  
            return rotation + 360.0f;  
        }  
        
        return rotation;
    }  
    
}
