/*
 * Shows an ImageLayer's bitmap fitted and centred inside the view over a tiled transparency
 * background, passes touches to the layer in bitmap-pixel coordinates, and draws a magnifying
 * loupe around the touched point. getScale, getOffsetX and getOffsetY define the mapping screen =
 * offset + scale * image, which onDraw applies and onTouchEvent inverts. When a gesture ends, the
 * layer editor's undo and redo availability is reported to the FlagListener. setImageBitmap must
 * run before any touch or draw, because getScale reads the layer without a null check.
 */
package com.solrodor.libs.manualdraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.R;
import com.solrodor.libs.effects.EraserEffect;
import com.solrodor.libs.effects.UnitConverter;

public class CutZoomView extends View {

    private FlagListener eraserFragment;

    public void setEraserFragment(FlagListener eraserFragment) {
        this.eraserFragment = eraserFragment;
    }

    /**
     * Fits the bitmap inside the view minus the dp margin on each axis and takes the smaller
     * ratio. Example: a 1080x1500 view with an 18 px margin and a 2000x1000 bitmap gives
     * min(1062/2000, 1482/1000) = 0.531.
     */
    private float getScale() {
        return Math.min((float) (getMeasuredWidth() - dpToPx(margin)) / layer.getBitmap().getWidth(), (float) (getMeasuredHeight() - dpToPx(margin)) / layer.getBitmap().getHeight());
    }

    /**
     * In dp; converted through dpToPx each time it is used.
     */
    private int margin = 6;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //translate touch coords based on the image

        float scale = getScale();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchPosition = new PointF((event.getX() - getOffsetX(scale)) / scale, (event.getY() - getOffsetY(scale)) / scale);
            this.pointerPosition = new PointF(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            this.touchPosition = new PointF((event.getX() - getOffsetX(scale)) / scale, (event.getY() - getOffsetY(scale)) / scale);
            this.pointerPosition = new PointF(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.touchPosition = null;
            this.pointerPosition = null;
        }
        // Example: scale 0.5, offsetX 40 and a touch at x 240 give image x 400.
        event.setLocation((event.getX() - getOffsetX(scale)) / scale, (event.getY() - getOffsetY(scale)) / scale);
        layer.handleTouch(event);
        // Undo and redo state is reported only when the finger lifts or the gesture is cancelled,
        // once the stroke has been committed.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

            ImageLayer selectedLayer = this.getSelectedLayer();
            if (selectedLayer != null) {

                EraserEffect editor = selectedLayer.getEditor();

                if (this.eraserFragment != null && event != null) {
                    this.eraserFragment.onFlagsChanged(editor.canUndo(), editor.canRedo());
                }
            }
        }

        invalidate();
        return true;
    }

    public ImageLayer getSelectedLayer() {
        return layer;
    }

    /**
     * Replaces the layer with a new ImageLayer each call and changes the passed bitmap in place.
     * Bitmap.setPixel throws IllegalStateException on an immutable bitmap. The view is not
     * invalidated here.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.layer = new ImageLayer();

        // clear a one-pixel transparent border around the image
        for (int i = 0; i < bitmap.getWidth(); i++) {
            bitmap.setPixel(i, 0, 0);
            bitmap.setPixel(i, bitmap.getHeight() - 1, 0);
        }

        for (int i = 0; i < bitmap.getHeight(); i++) {
            bitmap.setPixel(0, i, 0);
            bitmap.setPixel(bitmap.getWidth() - 1, i, 0);
        }

        this.layer.setBitmap(bitmap);
        this.layer.setEditing(true);
    }

    /**
     * Centres the scaled bitmap and returns 0 when no bitmap is set. Example: width 1080 with 2000
     * * 0.531 = 1062 gives 540 - 531 = 9.
     */
    private int getOffsetX(float scale) {
        if (layer == null || layer.getBitmap() == null) {
            return 0;
        }
        int scaledWidth = (int) (layer.getBitmap().getWidth() * scale);

        return getMeasuredWidth() / 2 - scaledWidth / 2;
    }

    private int getOffsetY(float scale) {
        if (layer == null || layer.getBitmap() == null) {
            return 0;
        }
        int scaledHeight = (int) (layer.getBitmap().getHeight() * scale);
        return getMeasuredHeight() / 2 - scaledHeight / 2;
    }

    private ImageLayer layer = null;

    private BitmapDrawable transparencyDrawable = null;

    /**
     * Loaded once; its bounds come from the measured size at first use, so later size changes do
     * not resize the background.
     */
    private BitmapDrawable getTransparencyDrawable() {
        if (transparencyDrawable == null) {
            transparencyDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.erase_bg);
            transparencyDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            transparencyDrawable.setBounds(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()));
        }
        return transparencyDrawable;
    }

    long lastDrawTime = System.currentTimeMillis();

    @SuppressLint({"DrawAllocation"})
    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn in screen space before the transform, the bitmap is drawn in
        // image space with an identity matrix after it, and the loupe is drawn after restore in
        // screen space.
        lastDrawTime = System.currentTimeMillis();
        super.onDraw(canvas);
        if (this.layer != null) {
            canvas.save();

            float scale = getScale();

            getTransparencyDrawable().draw(canvas);

            canvas.translate(getOffsetX(scale), getOffsetY(scale));
            canvas.scale(scale, scale);

            Matrix m = new Matrix();
            canvas.drawBitmap(this.layer.getBitmap(), m, null);

            canvas.restore();

            drawLoupe(canvas);
        }
    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    //pointer position -> phone display
    //touch position -> image space

    private PointF touchPosition = null;
    private PointF pointerPosition = null;

    /**
     * Needs an active touch. The loupe moves to the right when the pointer is in the left half and
     * top 40% of the screen. Both shaders share one matrix, so the checker pattern under
     * transparent pixels is magnified along with the image.
     */
    private void drawLoupe(Canvas canvas) {


        if (this.touchPosition != null && this.layer != null && this.layer.getBitmap() != null) {

            float scale = getScale();

            float loupeScale = scale * 2.5f;

            Point defOffsetR = getCenterOffset(canvas.getWidth(), canvas.getHeight());
            Bitmap bitmap = this.layer.getBitmap();
            Boolean corner = null;

            if (pointerPosition.x < canvas.getWidth() * 0.5 && pointerPosition.y < canvas.getHeight() * 0.4) {
                corner = true;
                //corner left
            }

            int radius = (int) (Math.min(canvas.getWidth(), canvas.getHeight()) * 0.175f);


            int offsetX = UnitConverter.toPixels(getResources(), 10f);
            int offsetY = UnitConverter.toPixels(getResources(), 10f);
            int dotSize = UnitConverter.toPixels(getResources(), 5f);
            int dotStrokeSize = UnitConverter.toPixels(getResources(), 2f);

            if (corner != null) {
                offsetX = canvas.getWidth() - offsetX - (radius * 2);
            }
            Matrix matrix = new Matrix();
            // Moves the touched image point to the origin, magnifies by 2.5 times the fit scale,
            // then places it at the circle centre (offsetX + radius, offsetY + radius).
            matrix.postTranslate(-this.touchPosition.x, -this.touchPosition.y);
            matrix.postScale(loupeScale, loupeScale);

            matrix.postTranslate(offsetX, offsetY);
            matrix.postTranslate(radius, radius);

            // Drawn first, so transparent bitmap pixels drawn over it show the checker pattern.
            BitmapShader checkerShader = new BitmapShader(getTransparencyDrawable().getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            Paint checkerPaint = new Paint();

            checkerPaint.setShader(checkerShader);

            checkerPaint.getShader().setLocalMatrix(matrix);
            canvas.drawCircle(offsetX + radius, offsetY + radius, radius, checkerPaint);

            BitmapShader shader;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            Paint paint = new Paint();
            paint.setShader(shader);
            paint.getShader().setLocalMatrix(matrix);

            canvas.drawCircle(offsetX + radius, offsetY + radius, radius, paint);


            Paint dotPaint = new Paint();
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(Color.BLACK);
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
     * Half the size difference between container and bitmap; it requires a layer with a bitmap.
     */
    private android.graphics.Point getCenterOffset(double container_width, double container_height) {
        android.graphics.Point offset = new android.graphics.Point();
        offset.x = (int) ((container_width - layer.getBitmap().getWidth()) / 2);
        offset.y = (int) ((container_height - layer.getBitmap().getHeight()) / 2);

        return offset;
    }

    private Paint createStrokePaint(int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(1.0842276E09F);
        return paint;
    }

    public CutZoomView(Context context) {
        super(context);
        init();
    }

    public CutZoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CutZoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("NewApi")
    public CutZoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }
}
