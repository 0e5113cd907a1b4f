/*
 * Draws a drawable scaled to fit and lets the user spin it with a finger. onTouchEvent tracks the
 * finger's angle about the centre, and on release fling starts a loop on the main thread: spinStep
 * turns the whole view by speed each frame, multiplies speed by FRICTION and stops once it falls
 * below STOP_SPEED. speed is shared by the loop and the touch handling, and while it is non-zero
 * touches are ignored. The listeners receive the starting speed and the final angle.
 */
package com.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a drawable (the bottle) that a fling sets spinning about the view's centre. The spin
 * slows down frame by frame until it stops. Angles are degrees clockwise from 12 o'clock; speeds
 * are degrees per frame, positive clockwise.
 */
public class SpinningDrawableView extends View {

    public interface OnStartRotatingListener {
        void onStartRotating(float velocity);
    }

    public interface OnStopRotatingListener {
        void onStopRotating(float degrees, float velocity);
    }

    /**
     * One frame at about 60 per second; also the time unit that touch speeds are converted to.
     */
    private static final long FRAME_MILLIS = 16;
    /**
     * Speed kept per frame. A fling of 5 degrees per frame falls below STOP_SPEED after about 160
     * frames, some 2.6 seconds.
     */
    private static final float FRICTION = 0.98f;
    private static final float STOP_SPEED = 0.2f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Drawable drawable;
    private OnStartRotatingListener onStartRotatingListener;
    private OnStopRotatingListener onStopRotatingListener;

    /**
     * touchAngle and touchTime hold the previous touch event; touchSpeed is the latest finger
     * speed in degrees per frame.
     */
    private float touchAngle;
    private long touchTime;
    private float touchSpeed;
    /**
     * Non-zero from a fling until the loop ends or the view is detached, which is what blocks
     * touches.
     */
    private float speed;
    /**
     * The speed the last fling began with, passed again to the stop listener.
     */
    private float flingSpeed;

    public SpinningDrawableView(Context context) {
        super(context);
    }

    /**
     * The layout's android:src is the first bottle.
     */
    public SpinningDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        drawable = a.getDrawable(0);
        a.recycle();
    }

    /**
     * invalidate makes onDraw draw the new drawable at the current rotation.
     */
    public void setResourceDrawable(int resId) {
        drawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setOnStartRotatingListener(OnStartRotatingListener listener) {
        onStartRotatingListener = listener;
    }

    public void setOnStopRotatingListener(OnStopRotatingListener listener) {
        onStopRotatingListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawables without an intrinsic size (reported as -1) cannot be fitted, so nothing is
        // drawn.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Fit the drawable into the view, centred, keeping its proportions.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        // For a 300x600 view and a 100x400 drawable, scale is min(3, 1.5) = 1.5, which gives
        // 150x600 placed at left 75, top 0.
        int w = (int) (drawable.getIntrinsicWidth() * scale);
        int h = (int) (drawable.getIntrinsicHeight() * scale);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        drawable.setBounds(left, top, left + w, top + h);
        drawable.draw(canvas);
    }

    /**
     * Follows the finger's angle about the centre; lifting it flings the bottle at the finger's
     * last angular speed. Touches are ignored while the bottle spins.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the event so that a drag cannot change a running spin.
        if (speed != 0) {
            return true;
        }
        float angle = angleAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new drag starts from rest, so a tap with no movement gives zero speed and no
                // fling.
                touchSpeed = 0;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                long elapsed = event.getEventTime() - touchTime;
                if (elapsed > 0) {
                    float delta = angle - touchAngle;
                    // the short way round: -180 to 180
                    delta = ((delta + 540) % 360) - 180;
                    // Converts to degrees per frame: 10 degrees in 32 ms gives 10 * 16 / 32 = 5.
                    // An event with no elapsed time keeps the previous speed.
                    touchSpeed = delta * FRAME_MILLIS / elapsed;
                }
                // Lifting the finger uses the speed of the last movement; a zero speed leaves the
                // bottle still and calls neither listener.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && touchSpeed != 0) {
                    fling(touchSpeed);
                }
                break;
            default:
                break;
        }
        touchAngle = angle;
        touchTime = event.getEventTime();
        return true;
    }

    private float angleAt(float x, float y) {
        // atan2 of (distance right of centre, distance above centre) gives 0 straight up, 90 to
        // the right and ±180 straight down.
        return (float) Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
    }

    private void fling(float velocity) {
        flingSpeed = velocity;
        speed = velocity;
        if (onStartRotatingListener != null) {
            onStartRotatingListener.onStartRotating(velocity);
        }
        // The first step runs on a later pass of the main loop, after the start listener has
        // returned.
        handler.post(spinStep);
    }

    private final Runnable spinStep = new Runnable() {
        @Override
        public void run() {
            // Wraps into 0..360 for either direction: rotation 10 with speed -15 gives -5 % 360 =
            // -5, then adding 360 and taking % 360 gives 355.
            setRotation(((getRotation() + speed) % 360 + 360) % 360);
            speed *= FRICTION;
            // A fling slower than STOP_SPEED still turns for one frame before it stops.
            if (Math.abs(speed) >= STOP_SPEED) {
                handler.postDelayed(this, FRAME_MILLIS);
                return;
            }
            // Zeroing speed before the stop listener runs means touches already work again inside
            // the listener.
            speed = 0;
            if (onStopRotatingListener != null) {
                onStopRotatingListener.onStopRotating(getRotation(), flingSpeed);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending frame so the loop ends with the view; the stop listener is not called
        // for a spin cut short here.
        handler.removeCallbacks(spinStep);
        speed = 0;
        super.onDetachedFromWindow();
    }
}
