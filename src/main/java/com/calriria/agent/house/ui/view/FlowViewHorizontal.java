/*
 * Draws a horizontal step indicator whose layout is derived entirely from the fields set by
 * setProgress. setProgress requests layout as well as a redraw, because the measured height
 * depends on whether times is present. onMeasure adds up the circle, a gap and a text line per
 * row, and onDraw splits the content width into one equal cell per step. The paints, colours and
 * sizes are fixed in the constructor and recoloured per step while drawing.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calriria.agent.house.R;

/**
 * 横向流程进度：numbered circles joined by lines with a title under each; the steps up to the
 * current one are drawn in the main colour, the rest in grey. An optional time can be shown under
 * each title.
 */
public class FlowViewHorizontal extends View {

    /**
     * Counted from 1, so the steps with index i < progress are drawn as done. A progress of 0
     * leaves every step grey.
     */
    private int progress;
    private int total;
    private String[] titles;
    private String[] times;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int doneColor;
    private final int todoColor;
    private final float radius;
    private final float gap;

    public FlowViewHorizontal(Context context) {
        this(context, null);
    }

    public FlowViewHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowViewHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        doneColor = ContextCompat.getColor(context, R.color.res_color_main);
        todoColor = ContextCompat.getColor(context, R.color.res_color_CCCCCC);
        // radius and gap are converted from dp to pixels once and used in both onMeasure and
        // onDraw.
        radius = dp(9);
        gap = dp(6);
        linePaint.setStrokeWidth(dp(1));
        numberPaint.setColor(0xFFFFFFFF);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(sp(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(12));
    }

    /**
     * @param progress the current step, counted from 1
     * @param total    number of steps
     * @param titles   a title for each step
     * @param times    a time under each title, or null for none
     */
    public void setProgress(int progress, int total, String[] titles, String[] times) {
        this.progress = progress;
        this.total = total;
        this.titles = titles;
        this.times = times;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two text rows when times is set, otherwise one. For example, at density 1 with radius 9,
        // gap 6 and 12sp text, two rows give 18 + (6 + 12) * 2 + 6 = 60px plus padding.
        int lines = times == null ? 1 : 2;
        float height = getPaddingTop() + radius * 2 + (gap + textPaint.getTextSize()) * lines + gap + getPaddingBottom();
        // The width follows the parent's spec. The height is the computed value, rounded up,
        // unless the spec is exact or imposes a smaller limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no steps there is nothing to draw, and total also serves as the divisor below.
        if (total <= 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // For example, a content width of 400 and 4 steps give cells of 100, with circle centres
        // at 50, 150, 250 and 350 past the left padding.
        float cell = width / total;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < total; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            boolean done = i < progress;
            if (i < total - 1) {
                // The line after step i is coloured as done only when the next step is done too.
                // With progress 2, the line between steps 1 and 2 uses doneColor and the line
                // between steps 2 and 3 is grey.
                linePaint.setColor(i + 1 < progress ? doneColor : todoColor);
                // The line runs from this circle's right edge to the next circle's left edge, so
                // it never crosses either circle.
                canvas.drawLine(cx + radius, cy, cx + cell - radius, cy, linePaint);
            }
            circlePaint.setColor(done ? doneColor : todoColor);
            canvas.drawCircle(cx, cy, radius, circlePaint);
            // Shifting the baseline by half of ascent plus descent centres the digit vertically on
            // cy.
            canvas.drawText(String.valueOf(i + 1), cx, cy - (numberPaint.descent() + numberPaint.ascent()) / 2, numberPaint);
            textPaint.setColor(done ? doneColor : todoColor);
            // The title baseline sits one gap plus one text height below the circle's bottom,
            // matching the row height that onMeasure reserves.
            float y = cy + radius + gap + textPaint.getTextSize();
            // Missing, short or null-holding arrays only skip that label, so titles and times may
            // be shorter than total.
            if (titles != null && i < titles.length && titles[i] != null) {
                canvas.drawText(titles[i], cx, y, textPaint);
            }
            if (times != null && i < times.length && times[i] != null) {
                canvas.drawText(times[i], cx, y + gap + textPaint.getTextSize(), textPaint);
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
