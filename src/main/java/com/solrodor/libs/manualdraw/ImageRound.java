/*
 * Draws a filled white circle centred in the view. Its size comes from a radius factor that
 * setRadius stores before invalidating the view, so onDraw repaints it.
 */
package com.solrodor.libs.manualdraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ImageRound extends View {

    private float radius = 0.5f;

    public ImageRound (Context context) {
        super(context);
    }

    public ImageRound (Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageRound (Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint ("NewApi")
    public ImageRound (Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setRadius (float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        // The radius is half the canvas width, found by integer division, times ten times the
        // factor. Width 200 with factor 0.05 gives 100 × 0.5 = 50 pixels, while the default 0.5
        // gives 500.
        canvas.drawCircle(canvas.getWidth() / 2.f, canvas.getHeight() / 2.f, canvas.getWidth() / 2 * (radius * 10.f), paint);
    }
}
