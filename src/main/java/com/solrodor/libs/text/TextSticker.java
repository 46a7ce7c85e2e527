package com.solrodor.libs.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * An ImageSticker whose bitmap is a line of text rendered by setText.
 */
public class TextSticker extends ImageSticker {

	private static final float TEXT_SIZE = 48f;
	private static final int PADDING = 8;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextSticker(Context context) {
		super(context);
		init();
	}

	public TextSticker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(TEXT_SIZE);
	}

	/**
	 * Renders text in black at 48 px into a bitmap sized to the text bounds plus padding, and
	 * shows it. A null text is drawn as empty.
	 */
	public void setText(String text) {
		String value = text == null ? "" : text;
		Rect bounds = new Rect();
		textPaint.getTextBounds(value, 0, value.length(), bounds);
		// measureText also counts trailing spaces, which the ink bounds leave out.
		int textWidth = Math.max(bounds.width(), (int) Math.ceil(textPaint.measureText(value)));
		// Example: empty text gives a 16x16 bitmap made of padding alone, so the floor of 1 is
		// never reached.
		int width = Math.max(1, textWidth + 2 * PADDING);
		int height = Math.max(1, bounds.height() + 2 * PADDING);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by -bounds.left and -bounds.top puts the ink's top-left corner at (PADDING,
		// PADDING). Because top is negative above the baseline, the baseline is drawn lower.
		canvas.drawText(value, PADDING - bounds.left, PADDING - bounds.top, textPaint);
		setImageBitmap(bitmap);
	}
}
