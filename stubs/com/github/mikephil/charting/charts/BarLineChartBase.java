// Stand-in for MPAndroidChart 3.0.x (not served by any registry): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart with an x axis and a left and right y axis. Values are plotted against the left axis.
 * With a visible x range set, only that window is shown and a horizontal drag scrolls it.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDrawGridBackground = false;
    private boolean mDrawBorders = false;
    private boolean mScaleEnabled = true;
    private float mScaleMinX = 1f;
    private float mScaleMinY = 1f;
    private float mVisibleXRangeMaximum = 0f;
    private float mViewXMin = Float.NaN;

    private float mFullXMin;
    private float mFullXMax;
    /** The x window drawn now. */
    protected float mXMin;
    protected float mXMax;
    /** The y range of the left axis. */
    protected float mYMin;
    protected float mYMax;
    protected final RectF mContent = mViewPortHandler.getContentRect();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * The flag is stored here but nothing in this stub reads it, and the touch handling shown
     * never zooms, whereas MPAndroidChart zooms in on a double tap while this is on.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /**
     * This only stores the flag, since this stub has no pinch zoom, unlike MPAndroidChart, where
     * this turns scaling of both axes on or off.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * The clamped values are never read here, so nothing gets zoomed; MPAndroidChart hands them to
     * its viewport as the smallest allowed scale on each axis.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
        mScaleMinX = Math.max(1f, scaleX);
        mScaleMinY = Math.max(1f, scaleY);
    }

    /**
     * Shows at most this much of the x range at a time; a drag scrolls the rest into view.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /**
     * Scrolls so that the given x value is at the left edge (as far as the data allows).
     */
    public void moveViewToX(float xValue) {
        mViewXMin = xValue;
        invalidate();
    }

    /** Smallest x of the data, before the axis settings. */
    protected float dataXMin() {
        return mData.getXMin();
    }

    protected float dataXMax() {
        return mData.getXMax();
    }

    protected float dataYMin() {
        return mData.getYMin();
    }

    protected float dataYMax() {
        return mData.getYMax();
    }

    /** Whether the y range starts at 0 when all values are positive (bars). */
    protected boolean startAtZero() {
        return false;
    }

    private void computeRanges() {
        XAxis xAxis = getXAxis();
        float fullMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : dataXMin();
        float fullMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : dataXMax();
        if (fullMax <= fullMin) {
            fullMin -= 0.5f;
            fullMax = fullMin + 1f;
        }
        mFullXMin = fullMin;
        mFullXMax = fullMax;
        if (mVisibleXRangeMaximum > 0 && fullMax - fullMin > mVisibleXRangeMaximum) {
            if (Float.isNaN(mViewXMin)) {
                mViewXMin = fullMin;
            }
            mViewXMin = Math.max(fullMin, Math.min(mViewXMin, fullMax - mVisibleXRangeMaximum));
            mXMin = mViewXMin;
            mXMax = mViewXMin + mVisibleXRangeMaximum;
        } else {
            mXMin = fullMin;
            mXMax = fullMax;
        }

        YAxis left = mAxisLeft;
        float dMin = dataYMin();
        float dMax = dataYMax();
        float span = dMax - dMin;
        // A flat data set here widens its span to the size of its value (or to 1 at zero) before
        // the top and bottom space is added; MPAndroidChart instead moves the minimum and maximum
        // each out by 1.
        if (span == 0) {
            span = Math.abs(dMax) > 0 ? Math.abs(dMax) : 1f;
        }
        if (left.isAxisMinCustom()) {
            mYMin = left.getAxisMinimum();
        } else if (startAtZero() && dMin >= 0) {
            mYMin = 0f;
        } else {
            mYMin = dMin - span * left.getSpaceBottom() / 100f;
        }
        mYMax = left.isAxisMaxCustom() ? left.getAxisMaximum() : dMax + span * left.getSpaceTop() / 100f;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
    }

    protected float toPxX(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float toPxY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    @Override
    protected boolean onDrag(float dx) {
        if (!(mVisibleXRangeMaximum > 0 && mFullXMax - mFullXMin > mVisibleXRangeMaximum) || mContent.width() <= 0) {
            return false;
        }
        mViewXMin -= dx / mContent.width() * (mXMax - mXMin);
        invalidate();
        return true;
    }

    /**
     * Label values for an axis between min and max: evenly spread when forced, else on a round
     * step (1, 2 or 5 times a power of ten, not below the granularity).
     */
    private float[] axisValues(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        float range = max - min;
        List<Float> values = new ArrayList<>();
        float step;
        if (axis.isForceLabelsEnabled()) {
            step = range / (count - 1);
            for (int i = 0; i < count; i++) {
                values.add(min + i * step);
            }
        } else {
            // Steps here are only 1, 2 or 5 times a power of ten; MPAndroidChart keeps the leading
            // digit of the rounded interval up to 5, so it can also use steps of 3 or 4 times a
            // power of ten.
            step = niceStep(range / count);
            if (axis.isGranularityEnabled() && step < axis.getGranularity()) {
                step = axis.getGranularity();
            }
            if (step <= 0) {
                step = 1f;
            }
            double first = Math.ceil(min / step) * step;
            for (double v = first; v <= max + step * 0.001 && values.size() < 100; v += step) {
                values.add((float) v);
            }
        }
        float[] out = new float[values.size() + 1];
        for (int i = 0; i < values.size(); i++) {
            out[i] = values.get(i);
        }
        // the last slot carries the step, for the number format
        out[values.size()] = step;
        return out;
    }

    private static float niceStep(float raw) {
        if (raw <= 0) {
            return 0f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice;
        if (fraction < 2) {
            nice = 1;
        } else if (fraction < 5) {
            nice = 2;
        } else {
            nice = 5;
        }
        return (float) (nice * magnitude);
    }

    private String[] axisLabels(AxisBase axis, float[] values) {
        int n = values.length - 1;
        float step = values[n];
        String[] labels = new String[n];
        for (int i = 0; i < n; i++) {
            if (axis.getValueFormatter() != null) {
                labels[i] = axis.getValueFormatter().getFormattedValue(values[i], axis);
            } else {
                labels[i] = formatNumber(values[i], step);
            }
            if (labels[i] == null) {
                labels[i] = "";
            }
        }
        return labels;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRanges();
        XAxis xAxis = getXAxis();
        Legend legend = getLegend();

        float[] yValues = axisValues(mAxisLeft, mYMin, mYMax);
        String[] yLabels = axisLabels(mAxisLeft, yValues);
        float[] xValues = axisValues(xAxis, mXMin, mXMax);
        String[] xLabels = axisLabels(xAxis, xValues);

        float pad = dp(4f);
        float leftOffset = pad;
        float rightOffset = pad;
        float topOffset = pad;
        float bottomOffset = pad + dp(getExtraBottomOffset());
        applyTextStyle(mTextPaint, mAxisLeft);
        float yLabelWidth = 0f;
        for (String label : yLabels) {
            yLabelWidth = Math.max(yLabelWidth, mTextPaint.measureText(label));
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            leftOffset += yLabelWidth + pad;
        }
        applyTextStyle(mTextPaint, mAxisRight);
        float yRightLabelWidth = 0f;
        // The right axis is given the left axis's values and labels, so its own minimum, maximum,
        // label count and formatter are ignored; MPAndroidChart gives the right axis its own
        // range, taken from the data sets bound to it.
        for (String label : yLabels) {
            yRightLabelWidth = Math.max(yRightLabelWidth, mTextPaint.measureText(label));
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            rightOffset += yRightLabelWidth + pad;
        }
        applyTextStyle(mTextPaint, xAxis);
        Paint.FontMetrics xfm = mTextPaint.getFontMetrics();
        float xLineHeight = xfm.descent - xfm.ascent;
        int xLines = 1;
        if (xAxis.isMultiLineLabel()) {
            for (String label : xLabels) {
                xLines = Math.max(xLines, label.split("\n").length);
            }
        }
        float xLabelHeight = xLines * xLineHeight;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottomOffset += xLabelHeight + pad;
            } else {
                topOffset += xLabelHeight + pad;
            }
        }
        float legendHeight = getLegendHeight();
        if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            topOffset += legendHeight;
        } else {
            bottomOffset += legendHeight;
        }
        mContent.set(leftOffset, topOffset, getWidth() - rightOffset, getHeight() - bottomOffset);
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }

        // grid
        mPaint.setStyle(Paint.Style.STROKE);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            setGridPaint(xAxis);
            for (int i = 0; i < xValues.length - 1; i++) {
                float px = toPxX(xValues[i]);
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            setGridPaint(mAxisLeft);
            for (int i = 0; i < yValues.length - 1; i++) {
                float py = toPxY(yValues[i]);
                canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
            }
        }
        mPaint.setPathEffect(null);

        // axis lines
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            setAxisLinePaint(xAxis);
            float py = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            setAxisLinePaint(mAxisLeft);
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            setAxisLinePaint(mAxisRight);
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
        if (mDrawBorders) {
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(dp(1f));
            canvas.drawRect(mContent, mPaint);
        }

        // data, clipped to the content area (a little wider, so end circles stay whole)
        int saveId = canvas.save();
        canvas.clipRect(mContent.left - pad, mContent.top - pad, mContent.right + pad, mContent.bottom);
        drawData(canvas);
        canvas.restoreToCount(saveId);

        // labels
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            applyTextStyle(mTextPaint, xAxis);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float top = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? mContent.bottom + pad : mContent.top - pad - xLabelHeight;
            for (int i = 0; i < xLabels.length; i++) {
                float px = toPxX(xValues[i]);
                String[] lines = xAxis.isMultiLineLabel() ? xLabels[i].split("\n") : new String[]{xLabels[i]};
                for (int l = 0; l < lines.length; l++) {
                    canvas.drawText(lines[l], px, top - xfm.ascent + l * xLineHeight, mTextPaint);
                }
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            drawYLabels(canvas, mAxisLeft, yValues, yLabels, mContent.left - pad, Paint.Align.RIGHT);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            drawYLabels(canvas, mAxisRight, yValues, yLabels, mContent.right + pad, Paint.Align.LEFT);
        }
        drawLegend(canvas);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] values, String[] labels, float x, Paint.Align align) {
        applyTextStyle(mTextPaint, axis);
        mTextPaint.setTextAlign(align);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float toBaseline = -(fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < labels.length; i++) {
            canvas.drawText(labels[i], x, toPxY(values[i]) + toBaseline, mTextPaint);
        }
    }

    private void setGridPaint(AxisBase axis) {
        mPaint.setColor(axis.getGridColor());
        mPaint.setStrokeWidth(dp(axis.getGridLineWidth()));
        mPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void setAxisLinePaint(AxisBase axis) {
        mPaint.setColor(axis.getAxisLineColor());
        mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
    }

    /**
     * Draws the data sets and the selected value inside the content area.
     */
    protected abstract void drawData(Canvas canvas);
}
