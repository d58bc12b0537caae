/*
 * Draws a faint full ring and, on top of it, a 90-degree arc whose start angle advances by the
 * time elapsed since the previous frame. While the view is visible, each onDraw requests the next
 * frame. angle and lastTime carry the animation between frames, and onVisibilityChanged resets
 * lastTime so the loop restarts without a jump.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Indeterminate loading wheel: an arc that keeps turning while the view is shown.
 */
public class ProgressWheel extends View {

    /**
     * At 270 degrees per second, one full turn takes about 1.33 seconds.
     */
    private static final float DEGREES_PER_SECOND = 270f;
    private static final float ARC_LENGTH = 90f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;
    private long lastTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = dp(3);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(Color.parseColor("#22000000"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#FF9933"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) dp(40);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = barPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The square oval is centred and inset by half the stroke so the stroke is not clipped;
        // e.g. a 120x100 view with an 8 px stroke gives size 100 and an oval from (14,4) to
        // (106,96).
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, rimPaint);

        long now = SystemClock.uptimeMillis();
        // lastTime of 0 marks the first frame, which draws without advancing; otherwise a 16 ms
        // gap adds 4.32 degrees.
        if (lastTime != 0) {
            angle = (angle + DEGREES_PER_SECOND * (now - lastTime) / 1000f) % 360;
        }
        lastTime = now;
        // drawArc measures from 3 o'clock, so subtracting 90 starts the arc at the top.
        canvas.drawArc(oval, angle - 90, ARC_LENGTH, false, barPaint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Forgets the last frame time so the hidden interval is not added to the angle, and
            // invalidate restarts the drawing loop.
            lastTime = 0;
            invalidate();
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
