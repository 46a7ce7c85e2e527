/*
 * Shows a bitmap centred in the view under pinch zoom and pan from a PinchZoomHandler, lets a
 * ManualDrawView shape be drawn or adjusted over it, draws a magnifier near the touch, and cuts
 * the shaped region out as a new bitmap. A touch goes first to the zoom handler. If the handler
 * does not take it, it is mapped to image space and passed to the shape. Moves the shape does not
 * use pan the view while zoomed. Two timers run off the UI thread, call into the shape and post
 * invalidate through the context cast to Activity, and releaseTimers cancels both.
 */
package com.solrodor.libs.manualdraw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.solrodor.libs.effects.GeometryUtil;
import com.solrodor.libs.effects.PointRotator;
import com.solrodor.libs.effects.UnitConverter;
import com.solrodor.libs.gesture.ControlVisibilityListener;
import com.solrodor.libs.gesture.PinchZoomHandler;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("WrongCall")
public class CutView extends View {

    /**
     * Created in init and running AutoRefreshTask every 20 ms from construction until
     * releaseTimers cancels it.
     */
    private Timer refreshTimer;
    //refresh view dynamically when finger lifted
    private Timer repeatTimer;

    public Bitmap getBmp() {
        return bitmap;
    }

    long lastDrawTime = System.currentTimeMillis();
    private Bitmap bitmap;
    private ManualDrawView eraser;

    /**
     * Null-safe, unlike isEraserReady, which dereferences eraser directly.
     */
    public ManualDrawView.ShapeMode getDrawMode() {
        return this.eraser != null ? this.eraser.getMode() : null;
    }

    public boolean isEraserReady() {
        return eraser.isFinished();
    }

    /**
     * For rectangle and circle modes, seeds the shape as the middle half of the bitmap; other
     * modes only restart the shape and stop the repeat timer. Example: a 400x300 bitmap gives
     * startX 100, endX 300, startY 75, endY 225. Without a bitmap the shape is left as beginShape
     * made it.
     */
    public void setDrawMode(ManualDrawView.ShapeMode mode) {
        this.eraser.setMode(mode);
        this.eraser.beginShape();
        // Stopping first means a preset shape below gets a freshly scheduled timer, because
        // startRepeatTimer does nothing while one already exists.
        stopRepeatTimer();
        if (mode == ManualDrawView.ShapeMode.RETANGULAR || mode == ManualDrawView.ShapeMode.CIRCLE) {

            if (this.bitmap != null) {
                Point center = getCenterOffset(getMeasuredWidth(), getMeasuredHeight());
                int startX = (int) (this.bitmap.getWidth() * 0.25f);
                int endX = (int) (this.bitmap.getWidth() * 0.75f);
                int startY = (int) (this.bitmap.getHeight() * 0.25f);
                int endY = (int) (this.bitmap.getHeight() * 0.75f);

                // Each edge becomes (centre offset + bitmap edge) / scale. Example: a view of
                // 800x600 with a 400x300 bitmap has a centre offset of (200,150), so at scale 1
                // startXc is 300 and endXc is 500.
                int startXc = (int) (center.x / zoomController.getScale() + startX / zoomController.getScale());
                int endXc = (int) (center.x / zoomController.getScale() + endX / zoomController.getScale());
                int startYc = (int) (center.y / zoomController.getScale() + startY / zoomController.getScale());
                int endYc = (int) (center.y / zoomController.getScale() + endY / zoomController.getScale());

                //fix to offset
                PointF offset = zoomController.computeOffset();

                // Subtracting offset / scale matches the mapping in toImageCoords, so the seeded
                // shape lines up with later touches at the current zoom and pan.
                this.eraser.getShape().setLeft((int) (startXc - offset.x / zoomController.getScale()));
                this.eraser.getShape().setRight((int) (endXc - offset.x / zoomController.getScale()));

                this.eraser.getShape().setTop((int) (startYc - offset.y / zoomController.getScale()));
                this.eraser.getShape().setBottom((int) (endYc - offset.y / zoomController.getScale()));

                this.eraser.resume();
                startRepeatTimer();
            }
        }

        invalidate();
    }

    /**
     * Nulling the field is what lets startRepeatTimer build a new Timer, since a cancelled
     * java.util.Timer cannot schedule again.
     */
    private void stopRepeatTimer() {
        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }
    }

    /**
     * After this nothing recreates refreshTimer, so nudgeShape polling stops for the life of the
     * view.
     */
    public void releaseTimers() {
        stopRepeatTimer();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Gives the handler the bitmap rectangle in image pixels and the measured view size. It is
     * skipped until both handler and bitmap exist, and it runs after every zoom or pan change.
     */
    private void updateZoomBounds() {
        if (zoomController != null && bitmap != null) {
            zoomController.updateListener(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), getMeasuredWidth(), getMeasuredHeight());
        }
    }

    /**
     * Still null when init runs, so the handler gets a non-null listener only through
     * setZoomControl.
     */
    private ControlVisibilityListener zoomControl;

    @SuppressLint("NewApi")
    public CutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public CutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CutView(Context context) {
        super(context);
        init();
    }

    /**
     * The handler is built first because setDrawMode, onTouchEvent and onDraw read its scale and
     * offset. The shape line is 1 dp converted to pixels, and the 20 ms poll starts at once with
     * no initial delay.
     */
    private void init() {
        zoomController = new PinchZoomHandler();
        zoomController.setMinScale(1f);
        zoomController.setListener(this.zoomControl);

        eraser = new ManualDrawView();
        eraser.beginShape();
        eraser.setLineWidth(UnitConverter.toPixels(getResources(), 1f));

        refreshTimer = new Timer();
        refreshTimer.schedule(new AutoRefreshTask(), 0, 20);
    }

    /**
     * Runs on the timer thread: updateShape is called there, and invalidate is posted to the UI
     * thread because View.invalidate must run on it.
     */
    class RefreshTimerTask extends TimerTask {

        @Override
        public void run() {
            if (eraser != null) {
                eraser.updateShape();
                // Throws ClassCastException if the view's context is not an Activity.
                Activity context = ((Activity) getContext());
                if (context != null) {
                    context.runOnUiThread(new RefreshRunnable());
                }
            }

        }

        class RefreshRunnable implements Runnable {
            @Override
            public void run() {
                invalidate();
            }
        }
    }

    /**
     * Invalidates only when nudgeShape returns true, so an idle shape causes no redraw every 20
     * ms.
     */
    class AutoRefreshTask extends TimerTask {

        @Override
        public void run() {
            Activity context = ((Activity) getContext());
            if (context != null) {
                if (eraser != null) {
                    if (eraser.nudgeShape()) {
                        context.runOnUiThread(new PollInvalidateRunnable());
                    }
                }
            }

        }

        class PollInvalidateRunnable implements Runnable {
            @Override
            public void run() {
                invalidate();
            }
        }

    }

    /**
     * Previous raw screen position during a pan. It is cleared on ACTION_UP, and the first move
     * after that only records a position.
     */
    private PointF lastTouch = null;
    private PinchZoomHandler zoomController;
    /**
     * Rebuilt on every draw as a pure translation by the centre offset.
     */
    Matrix drawMatrix;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            lastTouch = null;
        }
        // ZOOM_LESS and ZOOM_MORE mean the scale changed and bounds need refreshing. ZOOM_EQUAL is
        // taken with no change, and any other state falls through to shape handling.
        PinchZoomHandler.ZoomState zoomState = zoomController.onTouchEvent(event);
        if (zoomState == PinchZoomHandler.ZoomState.ZOOM_LESS || zoomState == PinchZoomHandler.ZoomState.ZOOM_MORE) {
            updateZoomBounds();

            invalidate();
            return true;
        } else if (zoomState == PinchZoomHandler.ZoomState.ZOOM_EQUAL) {
            return true;
        }


        // Kept before setLocation overwrites the event, because pan deltas are measured in screen
        // pixels.
        float fx = event.getX();
        float fy = event.getY();

        PointF imagePoint = toImageCoords(event.getX(), event.getY());
        // The event is changed in place, so every later reader of it sees image coordinates.
        event.setLocation(imagePoint.x, imagePoint.y);

        if (!eraser.onTouchEvent(event, zoomController.getScale()) && action == MotionEvent.ACTION_MOVE) {
            if (lastTouch == null) {
                lastTouch = new PointF(fx, fy);
            } else {
                // Panning happens only when the scale is not exactly 1. Example: lastTouch
                // (100,100) and a finger at (130,90) give panX(30) and panY(-10); fractional
                // deltas are truncated.
                if (zoomController.getScale() != 1) {
                    //handle panning offsets

                    int deltX = (int) (fx - lastTouch.x);
                    int deltY = (int) (fy - lastTouch.y);

                    zoomController.panX(deltX);
                    zoomController.panY(deltY);
                    lastTouch = new PointF(fx, fy);
                }
            }
        }
        invalidate();
        // After a lift during drawing the shape keeps being refreshed every 200 ms. The next press
        // during drawing stops that timer.
        if (action == MotionEvent.ACTION_UP) {
            if (eraser.isDrawing()) {
                startRepeatTimer();
                return true;
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (eraser.isDrawing()) {
                stopRepeatTimer();
            }
        }
        return true;
    }

    /**
     * Does nothing if a repeat timer already runs; otherwise the first update is immediate and
     * repeats every 200 ms.
     */
    private void startRepeatTimer() {
        if (repeatTimer == null) {
            repeatTimer = new Timer();
            repeatTimer.schedule(new RefreshTimerTask(), 0, 200);
        }
    }

    /**
     * Inverts onDraw's translate-then-scale. Example: offset (50,20), scale 2 and touch (250,220)
     * give (100,100). The result still includes the centre offset, which is why setDrawMode adds
     * it.
     */
    private PointF toImageCoords(float x, float y) {
        //translate to image space, consider translation + zoom
        float scale = zoomController.getScale();
        PointF translation = zoomController.computeOffset();
        return new PointF((x - translation.x) / scale, (y - translation.y) / scale);
    }

    /**
     * Returns null without a bitmap. Otherwise it sizes the output from the shape's rotation,
     * shifts the bitmap so the crop box sits at the origin, clears everything outside the shape
     * path, and copies the top-left w x h pixels.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }

        PathInfo pinfo = eraser.getShape();

        Rect rect = eraser.getHandleBounds();

        Point center = getCenterOffset(getMeasuredWidth(), getMeasuredHeight());

        Bitmap mainBitmap = bitmap;

        // The shape's rotation in degrees.
        int rot = pinfo.getRotation();

        // Centre of the unrotated shape; each corner is turned by -rot about it.
        Point cp = new Point((pinfo.right + pinfo.left) / 2, (pinfo.bottom + pinfo.top) / 2);
        Point topLeft = PointRotator.rotatePoint(cp, new Point(pinfo.left, pinfo.top), Math.toRadians(-rot));
        Point topRight = PointRotator.rotatePoint(cp, new Point(pinfo.right, pinfo.top), Math.toRadians(-rot));
        Point bottomRight = PointRotator.rotatePoint(cp, new Point(pinfo.right, pinfo.bottom), Math.toRadians(-rot));
        Point bottomLeft = PointRotator.rotatePoint(cp, new Point(pinfo.left, pinfo.bottom), Math.toRadians(-rot));

        int w = 0;
        int h = 0;

        // At 0 and 180 the unrotated width and height stay. At 90 and 270 they swap. Angles
        // strictly inside a quadrant take width and height from the spread of the rotated corners
        // in that quadrant.
        int angle = GeometryUtil.floorMod(rot, 360);
        h = pinfo.bottom - pinfo.top;
        w = pinfo.right - pinfo.left;
        if (angle > 0 && angle < 90) {
            w = topRight.x - bottomLeft.x;
            h = bottomRight.y - topLeft.y;

        } else if (angle == 90 || angle == 270) {
            w = pinfo.bottom - pinfo.top;
            h = pinfo.right - pinfo.left;

        } else if (angle > 90 && angle < 180) {
            w = topLeft.x - bottomRight.x;
            h = topRight.y - bottomLeft.y;

        } else if (angle > 180 && angle < 270) {
            w = bottomLeft.x - topRight.x;
            h = topLeft.y - bottomRight.y;

        } else if (angle > 270 && angle < 360) {
            w = bottomRight.x - topLeft.x;
            h = bottomLeft.y - topRight.y;


        }

        // Handle bounds moved into bitmap pixels by removing the centre offset; boxLeft and boxTop
        // are the top-left of a w x h box centred on the handle. Example: rect.left 300, width
        // 200, centre.x 200 and w 160 give left 100, midx 200 and boxLeft 120.
        int left = rect.left - center.x;
        int top = rect.top - center.y;
        int midx = rect.width() / 2 + left;
        int midy = rect.height() / 2 + top;

        int boxLeft = midx - w / 2;
        int boxTop = midy - h / 2;
        int halfRectWidth = rect.width() / 2;
        int halfRectHeight = rect.height() / 2;


        Bitmap shiftedBitmap = Bitmap.createBitmap(
                mainBitmap.getWidth(),
                mainBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas dstCanvas = new Canvas(shiftedBitmap);

        Matrix matrix = new Matrix();
        // Moves the crop box's top-left to (0,0) of shiftedBitmap, which the final copy relies on.
        matrix.postTranslate(-boxLeft, -boxTop);
        dstCanvas.drawBitmap(mainBitmap, new Matrix(matrix), null);

        Path clipPath = new Path(eraser.getPath());
        Matrix preMatrix = new Matrix();

        //transform from screen space -> canvas space.
        preMatrix.preTranslate(-center.x, -center.y);
        preMatrix.preTranslate(-left, -top);

        clipPath.transform(preMatrix);

        Path transPath = new Path(eraser.getPath());
        Matrix matrixPath = new Matrix();
        // With pre-concatenation the two translations act on the path first, then the rotation
        // turns it about the centre of the handle box.
        matrixPath.preRotate(angle, halfRectWidth, halfRectHeight);
        matrixPath.preTranslate(-center.x, -center.y);
        matrixPath.preTranslate(-left, -top);

        transPath.transform(matrixPath);

        RectF clipBounds = new RectF();
        RectF rotatedBounds = new RectF();
        clipPath.computeBounds(clipBounds, true);
        transPath.computeBounds(rotatedBounds, true);

        Path outsidePath = new Path(eraser.getPath());
        // Inverse fill covers everything outside the path. With the CLEAR mode below, drawPath
        // makes all of that transparent in shiftedBitmap.
        outsidePath.setFillType(Path.FillType.INVERSE_WINDING);

        Paint clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        matrixPath = new Matrix();
        matrixPath.preRotate(angle, halfRectWidth, halfRectHeight);
        matrixPath.preTranslate(-center.x, -center.y);
        matrixPath.preTranslate(-left, -top);
        // Shifts the rotated path so its bounds start at the origin, the same origin the shifted
        // bitmap uses.
        matrixPath.postTranslate(-rotatedBounds.left, -rotatedBounds.top);
        outsidePath.transform(matrixPath);
        dstCanvas.drawPath(outsidePath, clearPaint);

        // The result is w x h taken from the top-left of shiftedBitmap. createBitmap throws if w or
        // h is zero or less.
        Bitmap bmp = Bitmap.createBitmap(
                w, h,
                Bitmap.Config.ARGB_8888
        );

        Canvas resultCanvas = new Canvas(bmp);

        // Drawing at (0,0) into a w x h bitmap keeps only the top-left region of shiftedBitmap.
        resultCanvas.drawBitmap(shiftedBitmap, 0, 0, null);

        return bmp;
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Stores the reference as given and refreshes the zoom bounds for its size.
        this.bitmap = bitmap;
        updateZoomBounds();
        invalidate();
    }

    @SuppressLint({"DrawAllocation"})
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        lastDrawTime = System.currentTimeMillis();
        if (this.zoomController != null && bitmap != null) {
            canvas.save();

            //offset component
            PointF offset = this.zoomController.computeOffset();

            canvas.translate(offset.x, offset.y);

            canvas.scale(this.zoomController.getScale(), this.zoomController.getScale());
            // The offset used above for this frame was read before this call, which resets it to
            // the view centre on each draw.
            this.zoomController.setOffset(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            drawMatrix = new Matrix();
            Point centerOffset = getCenterOffset(canvas.getWidth(), canvas.getHeight());

            drawMatrix.setTranslate(centerOffset.x, centerOffset.y);
            canvas.drawBitmap(this.bitmap, drawMatrix, null);
            if (eraser != null) {
                eraser.draw(canvas, getContext());
            }

            canvas.restore();
            drawMagnifier(canvas, offset, centerOffset);
        }
    }

    /**
     * Draws nothing while the shape reports no touch point. The loupe sits 10 dp from the top-left
     * with a radius of 17.5% of the smaller canvas side, for example 189 on 1080x1920. It moves to
     * the right when the touch is in the left 40% and top half.
     */
    private void drawMagnifier(Canvas canvas, PointF offset, Point centerOffset) {

        PointF touchPoint = this.eraser.getTouchPoint();
        if (touchPoint != null) {
            // Only ever null or true; being non-null is the only thing tested.
            Boolean corner = null;

            if (touchPoint.x < canvas.getWidth() * 0.4 && touchPoint.y < canvas.getHeight() * 0.5) {
                corner = true;
                //corner left
            }

            int radius = (int) (Math.min(canvas.getWidth(), canvas.getHeight()) * 0.175f);

            int offsetX = UnitConverter.toPixels(getResources(), 10f);
            int offsetY = UnitConverter.toPixels(getResources(), 10f);
            int dotSize = UnitConverter.toPixels(getResources(), 5f);
            int dotStrokeSize = UnitConverter.toPixels(getResources(), 2f);

            if (corner != null) {
                // Example: width 1080, margin 30 and radius 189 place the loupe at x 1080 - 30 -
                // 378 = 672.
                offsetX = canvas.getWidth() - offsetX - (radius * 2);
            }

            BitmapShader shader;
            shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            Paint paint = new Paint();
            paint.setShader(shader);

            Matrix matrix = new Matrix();

            float scale = this.zoomController.getScale();

            float loupeScale = scale * 2.5f;

            // The translation puts the touched bitmap pixel (touch point minus centre offset) at
            // the circle centre. The scale then magnifies 2.5 times the current zoom about that
            // same centre, so the touched pixel stays in the middle.
            matrix.postTranslate((int) ((centerOffset.x - touchPoint.x) + radius + offsetX), (int) ((centerOffset.y - touchPoint.y) + radius + offsetY));
            matrix.postScale(loupeScale, loupeScale, offsetX + radius, offsetY + radius);

            paint.getShader().setLocalMatrix(matrix);
            canvas.drawCircle(offsetX + radius, offsetY + radius, radius, paint);

            Paint dotPaint = new Paint();
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(Color.BLACK);
            // A black dot with a small white ring marks the exact touched point.
            canvas.drawCircle(offsetX + radius, offsetY + radius, dotSize, dotPaint);

            dotPaint = new Paint();
            dotPaint.setStyle(Paint.Style.STROKE);
            dotPaint.setStrokeWidth(dotStrokeSize);
            dotPaint.setColor(Color.WHITE);
            canvas.drawCircle(offsetX + radius, offsetY + radius, dotStrokeSize, dotPaint);

            Paint borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.BLACK);
            borderPaint.setAntiAlias(true);
            borderPaint.setDither(true);

            float borderStrokeWidth = UnitConverter.toPixels(getResources(), 10f);
            borderPaint.setStrokeWidth(borderStrokeWidth);
            canvas.drawCircle(offsetX + radius, offsetY + radius, radius, borderPaint);
        }
    }

    /**
     * Half the size difference, negative when the bitmap is larger than the container; for
     * example, a width of 800 with a 400-wide bitmap gives 200. Requires a non-null bitmap.
     */
    private android.graphics.Point getCenterOffset(double container_width, double container_height) {
        android.graphics.Point offset = new android.graphics.Point();
        offset.x = (int) ((container_width - bitmap.getWidth()) / 2);
        offset.y = (int) ((container_height - bitmap.getHeight()) / 2);

        return offset;
    }

    /**
     * Each zoom or pan command changes the handler, refreshes its bounds and redraws.
     */
    public void zoomIn() {
        this.zoomController.zoomIn();
        updateZoomBounds();
        invalidate();
    }

    public void zoomOut() {
        this.zoomController.zoomOut();
        updateZoomBounds();
        invalidate();
    }

    public void resetZoom() {
        this.zoomController.reset();
        updateZoomBounds();
        invalidate();
    }


    /**
     * Steps are one tenth of the measured size, for example 108 px on a 1080-wide view. Left and
     * down pass negative values, right and up positive.
     */
    public void panLeft() {
        this.zoomController.panX(-(getMeasuredWidth() / 10));
        updateZoomBounds();
        invalidate();
    }

    public void panUp() {
        this.zoomController.panY(getMeasuredHeight() / 10);
        updateZoomBounds();
        invalidate();
    }

    public void panRight() {
        this.zoomController.panX(getMeasuredWidth() / 10);
        updateZoomBounds();
        invalidate();
    }

    public void panDown() {
        this.zoomController.panY(-(getMeasuredHeight() / 10));
        updateZoomBounds();
        invalidate();
    }

    public void setZoomControl(ControlVisibilityListener zoomControl) {
        // Kept in the field as well as passed on, so the value survives in the view alongside the
        // handler.
        this.zoomControl = zoomControl;
        if (this.zoomController != null) {
            this.zoomController.setListener(zoomControl);
        }
    }

    private Paint createStrokePaint(int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(1.0842276E09F);
        return paint;
    }
}
