/*
 * Draws a horizontal segmented selector and handles its taps. The constructor reads the labels and
 * sets up three paints in the main colour. onMeasure gives every segment the width of the widest
 * label plus padding. onDraw fills the selected segment, then draws the labels, the dividers and
 * the outer rounded frame. onTouchEvent maps the lift position to a segment index, calls the
 * listener, then selects that segment. selectedIndex is shared by drawing and touch; an index
 * outside 0..texts.length-1 simply leaves no segment filled.
 */
package com.calriria.agent.map.ui.view.segmentcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.calriria.agent.map.R;

/**
 * 分段选择：a row of equal segments in a rounded frame; the selected one is filled. The segment
 * texts come from the XML attribute sc_texts, separated by "|" (e.g. "出售|出租"). A tap selects a
 * segment and tells the listener.
 */
public class SegmentControl extends View {

    /**
     * Stays empty unless sc_texts gives a non-empty value; drawing and touch both treat an empty
     * array as nothing to show.
     */
    private String[] texts = new String[0];
    /**
     * Starts at 0, so the first segment shows as selected before any tap.
     */
    private int selectedIndex;
    private OnSegmentControlClickListener listener;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    /**
     * One 4dp corner radius, used for both the selected fill and the frame.
     */
    private final float radius;
    private final RectF rect = new RectF();

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color = ContextCompat.getColor(context, R.color.res_color_main);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
            String value = a.getString(R.styleable.SegmentControl_sc_texts);
            a.recycle();
            if (!TextUtils.isEmpty(value)) {
                // split drops trailing empty strings, so "A|B|" gives two segments, while "A||B"
                // keeps an empty middle label.
                texts = value.split("\\|");
            }
        }
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        framePaint.setColor(color);
        fillPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    /**
     * Selects a segment without telling the listener.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each segment is as wide as the widest label plus 16dp on each side, and the total is
        // that width times the count. Example: labels of 40px and 56px with 32px padding give
        // max(40+64, 56+64) = 120, so 240 overall. The height is the text size plus one padding.
        // resolveSize lets the parent's spec override both values.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        float width = 0;
        for (String text : texts) {
            width = Math.max(width, textPaint.measureText(text) + padding * 2);
        }
        float height = textPaint.getTextSize() + padding;
        setMeasuredDimension(resolveSize((int) Math.ceil(width * texts.length), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (texts.length == 0) {
            return;
        }
        // Everything is inset by half the stroke width, so the 1dp frame stroke is not clipped at
        // the view's edges.
        float half = framePaint.getStrokeWidth() / 2;
        // Example: a width of 241px with a 1px stroke and two labels gives (241 − 1) / 2 = 120px
        // per segment.
        float segment = (getWidth() - half * 2) / texts.length;
        for (int i = 0; i < texts.length; i++) {
            float left = half + segment * i;
            if (i == selectedIndex) {
                rect.set(left, half, left + segment, getHeight() - half);
                // The fill is drawn before the label so the text lands on top of it.
                canvas.drawRoundRect(rect, radius, radius, fillPaint);
            }
            // The selected label is white on the fill; the others use the main colour on the
            // background.
            textPaint.setColor(i == selectedIndex ? 0xFFFFFFFF : color);
            // ascent is negative, so subtracting half of (descent + ascent) from the middle
            // centres the glyphs vertically.
            float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(texts[i], left + segment / 2, baseline, textPaint);
            // A divider sits at the left edge of every segment after the first, so the first
            // segment needs none.
            if (i > 0) {
                canvas.drawLine(left, half, left, getHeight() - half, framePaint);
            }
        }
        // The frame is drawn last so it covers the edges of the fill.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (texts.length == 0) {
            return super.onTouchEvent(event);
        }
        // Only the lift selects a segment. DOWN and MOVE still return true below, and that is what
        // makes the UP event arrive here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: width 300 with 3 segments and x=210 gives 210 / 100 = index 2. The clamp
            // handles lifts outside the view; for example x=-150 gives -1, which becomes 0.
            int index = (int) (event.getX() / (getWidth() / (float) texts.length));
            index = Math.max(0, Math.min(texts.length - 1, index));
            // The listener hears the tap before the selection moves, so it can compare with the
            // segment shown until now.
            if (listener != null) {
                listener.onSegmentControlClick(index);
            }
            setSelectedIndex(index);
        }
        return true;
    }

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }
}
