/*
 * Draws a 270-degree arc in one fixed opaque colour with round caps. Each draw takes its start
 * angle from the uptime clock and then calls invalidateSelf, so the arc keeps asking for frames
 * for as long as it is drawn.
 */
package com.hd.fashion.truth.or.dare.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The loading dialog's spinner: an arc that turns once a second while it is drawn.
 */
public class ProgressDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF6A1B9A);
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is a tenth of the shorter side; for example, 100x60 bounds give a 6 px
        // stroke.
        float stroke = Math.min(getBounds().width(), getBounds().height()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(getBounds());
        // The stroke is centred on the oval's edge, so insetting by a full stroke leaves half a
        // stroke of margin and keeps the caps inside the bounds.
        oval.inset(stroke, stroke);
        // Maps uptime into 0 to 360 degrees over each second; for example, 250 ms past a whole
        // second gives 90 degrees.
        float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
        canvas.drawArc(oval, start, 270, false, paint);
        // Requests the next frame; without this call the arc would stop after one draw.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Most of the bounds stay transparent around the arc.
        return PixelFormat.TRANSLUCENT;
    }
}
