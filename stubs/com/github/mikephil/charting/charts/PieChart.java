// Stand-in for MPAndroidChart 3.0.x (not served by any registry): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Draws the entries as slices of a circle, each sized by its share of the total, clockwise from
 * the rotation angle, with an optional hole in the middle.
 */
public class PieChart extends Chart<PieData> {
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private int mCenterTextColor = Color.BLACK;
    private float mCenterTextSize = 12f;
    private final RectF mCircle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /**
     * Hole radius in percent of the pie radius.
     */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /**
     * Where the first slice starts, in degrees clockwise from 3 o'clock.
     */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        // Stored but never read, so the pie cannot be turned by dragging, unlike MPAndroidChart,
        // where touch rotation is on by default.
        mRotationEnabled = enabled;
    }

    public void setCenterTextColor(int color) {
        // Center text color and size are only stored; this stub draws no center text, while the
        // library draws the text given to setCenterText.
        mCenterTextColor = color;
    }

    /**
     * Size in dp.
     */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    private PieDataSet dataSet() {
        return mData.getDataSetByIndex(0);
    }

    private float total(PieDataSet set) {
        float total = 0f;
        for (int j = 0; j < set.getEntryCount(); j++) {
            total += Math.abs(set.getEntryForIndex(j).getY());
        }
        return total;
    }

    private void computeCircle() {
        float pad = dp(4f);
        float legendHeight = getLegendHeight();
        float width = getWidth() - 2 * pad;
        float height = getHeight() - 2 * pad - legendHeight;
        float size = Math.max(0f, Math.min(width, height));
        float cx = getWidth() / 2f;
        float cy = pad + height / 2f;
        mCircle.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeCircle();
        PieDataSet set = dataSet();
        float total = total(set);
        float radius = mCircle.width() / 2f;
        if (total > 0 && radius > 0) {
            float gapDegrees = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
            float angle = mRotationAngle;
            mPaint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < set.getEntryCount(); j++) {
                PieEntry e = set.getEntryForIndex(j);
                float sweep = 360f * Math.abs(e.getY()) / total * mPhaseY;
                float drawn = set.getEntryCount() > 1 ? sweep - gapDegrees : sweep;
                if (drawn > 0) {
                    mPaint.setColor(set.getColor(j));
                    RectF oval = mCircle;
                    if (e == mHighlightEntry) {
                        oval = new RectF(mCircle);
                        oval.inset(-dp(4f), -dp(4f));
                    }
                    float start = set.getEntryCount() > 1 ? angle + gapDegrees / 2f : angle;
                    canvas.drawArc(oval, start, drawn, true, mPaint);
                }
                angle += sweep;
            }
            if (mDrawHole) {
                mPaint.setColor(mHoleColor);
                canvas.drawCircle(mCircle.centerX(), mCircle.centerY(), radius * mHoleRadiusPercent / 100f, mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                mTextPaint.setTypeface(null);
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                float textRadius = mDrawHole ? radius * (1f + mHoleRadiusPercent / 100f) / 2f : radius * 0.7f;
                angle = mRotationAngle;
                for (int j = 0; j < set.getEntryCount(); j++) {
                    PieEntry e = set.getEntryForIndex(j);
                    float sweep = 360f * Math.abs(e.getY()) / total * mPhaseY;
                    double mid = Math.toRadians(angle + sweep / 2f);
                    canvas.drawText(valueText(set, e, 0),
                            mCircle.centerX() + (float) (textRadius * Math.cos(mid)),
                            mCircle.centerY() + (float) (textRadius * Math.sin(mid)), mTextPaint);
                    angle += sweep;
                }
            }
        }
        drawLegend(canvas);
    }

    @Override
    protected Entry findEntryAt(float x, float y, int[] dataSetIndexOut) {
        computeCircle();
        PieDataSet set = dataSet();
        float total = total(set);
        float radius = mCircle.width() / 2f;
        float dx = x - mCircle.centerX();
        float dy = y - mCircle.centerY();
        float distance = (float) Math.hypot(dx, dy);
        if (total <= 0 || distance > radius || (mDrawHole && distance < radius * mHoleRadiusPercent / 100f)) {
            return null;
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float relative = ((touchAngle - mRotationAngle) % 360f + 360f) % 360f;
        float angle = 0f;
        for (int j = 0; j < set.getEntryCount(); j++) {
            PieEntry e = set.getEntryForIndex(j);
            angle += 360f * Math.abs(e.getY()) / total;
            if (relative <= angle) {
                dataSetIndexOut[0] = 0;
                return e;
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Entry entry) {
        PieDataSet set = dataSet();
        float total = total(set);
        if (total <= 0) {
            return null;
        }
        float angle = mRotationAngle;
        for (int j = 0; j < set.getEntryCount(); j++) {
            PieEntry e = set.getEntryForIndex(j);
            float sweep = 360f * Math.abs(e.getY()) / total;
            if (e == entry) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float r = mCircle.width() / 2f * 0.75f;
                return new float[]{mCircle.centerX() + (float) (r * Math.cos(mid)),
                        mCircle.centerY() + (float) (r * Math.sin(mid))};
            }
            angle += sweep;
        }
        return null;
    }
}
