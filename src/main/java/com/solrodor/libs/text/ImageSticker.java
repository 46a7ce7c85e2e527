package com.solrodor.libs.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-size overlay view that draws one bitmap through a matrix, which one finger drags and
 * two fingers scale and rotate; in edit mode it shows a frame and a delete control.
 */
public class ImageSticker extends View {

	/**
	 * Told about deletes, selection and requests to move this sticker to the front.
	 */
	public interface OnStickerOperationListener {
		void onDelete();
		void onSelect(ImageSticker sticker);
		void onBringToFront(ImageSticker sticker);
	}

	private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ZOOM = 2;

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final Matrix inverse = new Matrix();
	/**
	 * While placed is false, a size change or a draw re-centres the bitmap. Once it is true, the
	 * matrix holds the user's transform.
	 */
	private boolean placed;
	private boolean inEdit;
	private OnStickerOperationListener listener;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint framePaint, deletePaint, crossPaint;
	private float deleteRadius;

	private int mode = MODE_NONE;
	private int activePointerId;
	private float lastX, lastY;
	private float oldDistance, oldAngle;

	public ImageSticker(Context context) {
		super(context);
		init();
	}

	public ImageSticker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		deleteRadius = 12f * density;
		framePaint = newPaint(Paint.Style.STROKE, 1.5f * density, Color.WHITE);
		deletePaint = newPaint(Paint.Style.FILL, 0f, Color.RED);
		crossPaint = newPaint(Paint.Style.STROKE, 2f * density, Color.WHITE);
		crossPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	private static Paint newPaint(Paint.Style style, float strokeWidth, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(style);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		return paint;
	}

	/**
	 * Shows bitmap. Before the first layout it is centred later; afterwards the new bitmap keeps
	 * the centre, scale and rotation of the previous one.
	 */
	public void setImageBitmap(Bitmap newBitmap) {
		Bitmap old = bitmap;
		bitmap = newBitmap;
		// Both centres are mapped through the current matrix, and the shift puts the new centre
		// where the old one was. Example: at identity, an old 100x100 and a new 60x60 map to
		// (50,50) and (30,30), a shift of (20,20).
		if (placed && old != null && newBitmap != null) {
			float[] c = {old.getWidth() / 2f, old.getHeight() / 2f, newBitmap.getWidth() / 2f, newBitmap.getHeight() / 2f};
			matrix.mapPoints(c);
			matrix.postTranslate(c[0] - c[2], c[1] - c[3]);
		} else {
			// With no old bitmap, or before the first placement, the bitmap is placed from
			// scratch. placeBitmap waits for a size, so onSizeChanged or onDraw finishes the job.
			placed = false;
			placeBitmap();
		}
		invalidate();
	}

	/**
	 * Decodes a bitmap drawable resource; a resource that does not decode leaves no image.
	 */
	public void setImageResource(int resId) {
		setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OnStickerOperationListener listener) {
		this.listener = listener;
	}

	/**
	 * Centres the bitmap, scaled down to fit half the view when it is larger. Does nothing until
	 * the view has a size.
	 */
	private void placeBitmap() {
		int viewW = getWidth(), viewH = getHeight();
		if (bitmap == null || viewW <= 0 || viewH <= 0) {
			return;
		}
		float bw = bitmap.getWidth(), bh = bitmap.getHeight();
		// The bitmap is never enlarged. Example: a 400x200 bitmap in a 600x800 view gets
		// min(300/400, 400/200) = 0.75, so it is drawn 300x150 at (150, 325).
		float scale = Math.min(1f, Math.min(viewW / 2f / bw, viewH / 2f / bh));
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewW - bw * scale) / 2f, (viewH - bh * scale) / 2f);
		placed = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!placed) {
			placeBitmap();
		}
	}

	/**
	 * Bitmap corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
	 */
	private float[] getCorners() {
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		float[] pts = {0f, 0f, w, 0f, w, h, 0f, h};
		matrix.mapPoints(pts);
		return pts;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		// This places the bitmap if neither setImageBitmap nor onSizeChanged could.
		if (!placed) {
			placeBitmap();
		}
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		if (inEdit) {
			float[] p = getCorners();
			// j wraps 3 back to 0, so the last edge closes the frame at the top-left corner.
			for (int i = 0; i < 4; i++) {
				int j = (i + 1) % 4;
				canvas.drawLine(p[2 * i], p[2 * i + 1], p[2 * j], p[2 * j + 1], framePaint);
			}
			// The delete control sits on the mapped top-left corner and follows drag, scale and
			// rotation. isOnDelete tests the same point.
			float cx = p[0], cy = p[1], arm = deleteRadius * 0.45f;
			canvas.drawCircle(cx, cy, deleteRadius, deletePaint);
			canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
			canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint);
		}
	}

	/**
	 * True when (x, y) maps through the inverse matrix into the bitmap's bounds.
	 */
	private boolean isOnBitmap(float x, float y) {
		// A matrix that cannot be inverted counts as no hit.
		if (bitmap == null || !matrix.invert(inverse)) {
			return false;
		}
		float[] pt = {x, y};
		inverse.mapPoints(pt);
		return pt[0] >= 0f && pt[0] <= bitmap.getWidth() && pt[1] >= 0f && pt[1] <= bitmap.getHeight();
	}

	private boolean isOnDelete(float x, float y) {
		// The control is only hit-tested in edit mode, where it is drawn.
		if (!inEdit || bitmap == null) {
			return false;
		}
		float[] p = getCorners();
		return Math.hypot(x - p[0], y - p[1]) <= deleteRadius;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				float x = event.getX(), y = event.getY();
				// Delete is checked first because its circle reaches outside the bitmap at the
				// corner.
				if (isOnDelete(x, y)) {
					mode = MODE_NONE;
					if (listener != null) listener.onDelete();
					return true;
				}
				if (!isOnBitmap(x, y)) {
					// Not ours: the touch falls through to the views below.
					return false;
				}
				mode = MODE_DRAG;
				activePointerId = event.getPointerId(0);
				lastX = x;
				lastY = y;
				if (listener != null) {
					listener.onSelect(this);
					listener.onBringToFront(this);
				}
				return true;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
				// Zoom only starts after this sticker accepted the first finger, because a touch
				// that falls through leaves the mode at MODE_NONE.
				if (mode != MODE_NONE && event.getPointerCount() >= 2) {
					mode = MODE_ZOOM;
					oldDistance = distance(event);
					oldAngle = angle(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
					float newDistance = distance(event);
					float newAngle = angle(event);
					float midX = (event.getX(0) + event.getX(1)) / 2f;
					float midY = (event.getY(0) + event.getY(1)) / 2f;
					// A zero distance skips scaling, so the matrix is never collapsed or divided
					// by zero; rotation still applies.
					if (oldDistance > 0f && newDistance > 0f) {
						float scale = newDistance / oldDistance;
						matrix.postScale(scale, scale, midX, midY);
					}
					// Rotation pivots on the midpoint. The new distance and angle become the
					// reference, so each move applies only the change since the last one. Example:
					// an angle going from 10 to 25 rotates by 15.
					matrix.postRotate(newAngle - oldAngle, midX, midY);
					oldDistance = newDistance;
					oldAngle = newAngle;
					invalidate();
				} else if (mode == MODE_DRAG) {
					// findPointerIndex gives -1 once the tracked finger is gone, and then the move
					// is ignored.
					int index = event.findPointerIndex(activePointerId);
					if (index >= 0) {
						float x = event.getX(index), y = event.getY(index);
						matrix.postTranslate(x - lastX, y - lastY);
						lastX = x;
						lastY = y;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (mode != MODE_NONE) {
					// The drag continues with a finger that stays down, from where it is now.
					int remaining = event.getActionIndex() == 0 ? 1 : 0;
					activePointerId = event.getPointerId(remaining);
					lastX = event.getX(remaining);
					lastY = event.getY(remaining);
					// Zoom falls back to drag here. A new second finger restarts zoom with a fresh
					// distance and angle.
					mode = MODE_DRAG;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = MODE_NONE;
				break;
		}
		// Once a down is accepted, every event of the gesture is consumed, so the views below see
		// none of it.
		return true;
	}

	private static float distance(MotionEvent event) {
		// This reads pointers 0 and 1 only; callers check that at least two are down.
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	/**
	 * Angle in degrees of the vector from pointer 0 to pointer 1.
	 */
	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
