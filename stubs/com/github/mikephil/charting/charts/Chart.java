// Stand-in for MPAndroidChart 3.0.x (not served by any registry): only what the app calls.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the chart views: keeps the data, the description, legend and x axis, the marker and
 * the selected value, and draws the no-data text when there is nothing to show. A tap selects
 * the nearest value, tells the listener and shows the marker there.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    /**
     * These defaults differ from MPAndroidChart, which by default shows "No chart data available."
     * in another color.
     */
    private String mNoDataText = "No data";
    private int mNoDataTextColor = Color.GRAY;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private MarkerView mMarker;
    protected Highlight mHighlight;
    protected Entry mHighlightEntry;
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mTouchEnabled = true;
    private boolean mDragDecelerationEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private float mExtraBottomOffset = 0f;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mMoved;

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        clearHighlight();
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Drops the data; the chart shows the no-data text.
     */
    public void clear() {
        mData = null;
        clearHighlight();
        invalidate();
    }

    /**
     * Removes every data set but keeps the data object.
     */
    public void clearValues() {
        if (mData != null) {
            mData.getDataSets().clear();
            mData.notifyDataChanged();
        }
        clearHighlight();
        invalidate();
    }

    /**
     * Recomputes the value ranges after the data was changed.
     */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    /**
     * The description is kept and can be replaced, but Chart, BarLineChartBase and LineChart never
     * draw it; MPAndroidChart draws an enabled description's text near a corner of the chart.
     */
    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * This only stores the flag: a drag here stops when the finger lifts and never coasts, unlike
     * MPAndroidChart, which keeps scrolling and slows down after a fling while this is on.
     */
    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    /**
     * When on, dragging over a chart that cannot scroll moves the selection along.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    /**
     * Extra room under the chart, in dp.
     */
    public void setExtraBottomOffset(float offsetDp) {
        mExtraBottomOffset = offsetDp;
    }

    protected float getExtraBottomOffset() {
        return mExtraBottomOffset;
    }

    /**
     * Selects the value the highlight names (or nothing for null) without telling the listener.
     */
    public void highlightValue(Highlight highlight) {
        mHighlight = highlight;
        mHighlightEntry = highlight == null ? null : findEntry(highlight);
        if (mHighlightEntry == null) {
            mHighlight = null;
        }
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        animatePhase(true, durationMillis, easing);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animatePhase(false, durationMillis, easing);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(true, durationMillisX, null);
        animatePhase(false, durationMillisY, null);
    }

    private void animatePhase(final boolean xPhase, int durationMillis, TimeInterpolator easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        if (easing != null) {
            animator.setInterpolator(easing);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (xPhase) {
                    mPhaseX = value;
                } else {
                    mPhaseY = value;
                }
                postInvalidate();
            }
        });
        animator.start();
    }

    private void clearHighlight() {
        mHighlight = null;
        mHighlightEntry = null;
    }

    private Entry findEntry(Highlight highlight) {
        if (mData == null) {
            return null;
        }
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) {
            return null;
        }
        Entry sameX = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e != null && e.getX() == highlight.getX()) {
                if (e.getY() == highlight.getY()) {
                    return e;
                }
                if (sameX == null) {
                    sameX = e;
                }
            }
        }
        return sameX;
    }

    protected boolean hasValues() {
        return mData != null && mData.getEntryCount() > 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasValues()) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                mTextPaint.setTypeface(null);
                mTextPaint.setColor(mNoDataTextColor);
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        drawChart(canvas);
        if (mMarker != null && mHighlight != null && mHighlightEntry != null) {
            float[] pos = getMarkerPosition(mHighlightEntry);
            if (pos != null) {
                mMarker.refreshContent(mHighlightEntry, mHighlight);
                mMarker.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    /**
     * Draws axes, data, selection and legend.
     */
    protected abstract void drawChart(Canvas canvas);

    /**
     * The entry at a touch point, or null; dataSetIndexOut[0] receives its data set's index.
     */
    protected abstract Entry findEntryAt(float x, float y, int[] dataSetIndexOut);

    /**
     * Where the marker points for this entry, in px, or null.
     */
    protected abstract float[] getMarkerPosition(Entry entry);

    /**
     * Handles a horizontal drag of dx px; returns true when the chart scrolled.
     */
    protected boolean onDrag(float dx) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasValues()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mMoved) {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    mMoved = Math.abs(x - mDownX) > slop || Math.abs(y - mDownY) > slop;
                }
                if (mMoved) {
                    if (onDrag(x - mLastX)) {
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else if (mHighlightPerDragEnabled) {
                        selectAt(x, y);
                    }
                }
                mLastX = x;
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    selectAt(x, y);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void selectAt(float x, float y) {
        int[] index = new int[1];
        Entry e = findEntryAt(x, y, index);
        if (e == null) {
            boolean hadSelection = mHighlight != null;
            clearHighlight();
            if (hadSelection && mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            // Tapping the value that is already selected keeps it and tells the listener nothing;
            // MPAndroidChart instead clears the selection and reports that nothing is selected
            // when the same value is tapped again.
            if (e == mHighlightEntry) {
                return;
            }
            mHighlight = new Highlight(e.getX(), e.getY(), index[0]);
            mHighlightEntry = e;
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(e, mHighlight);
            }
        }
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected void applyTextStyle(Paint paint, ComponentBase component) {
        paint.setTypeface(component.getTypeface());
        paint.setColor(component.getTextColor());
        paint.setTextSize(dp(component.getTextSize()));
    }

    /**
     * A plain number with as many decimals as the step between labels needs.
     */
    protected static String formatNumber(float value, float step) {
        int digits = 0;
        if (step > 0 && step < 1) {
            digits = (int) Math.ceil(-Math.log10(step));
        }
        StringBuilder pattern = new StringBuilder("0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('#');
            }
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }

    /**
     * The label of a drawn value: the data set's formatter, or the number with up to two decimals.
     */
    protected String valueText(IDataSet<? extends Entry> set, Entry e, int dataSetIndex) {
        if (set.getValueFormatter() != null) {
            return set.getValueFormatter().getFormattedValue(e.getY(), e, dataSetIndex, mViewPortHandler);
        }
        return new DecimalFormat("0.##").format(e.getY());
    }

    /**
     * Height the legend takes, 0 when it is off.
     */
    protected float getLegendHeight() {
        if (!mLegend.isEnabled() || legendItems().isEmpty()) {
            return 0f;
        }
        applyTextStyle(mTextPaint, mLegend);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent + dp(6f);
    }

    private List<IDataSet<? extends Entry>> legendItems() {
        List<IDataSet<? extends Entry>> items = new ArrayList<>();
        if (mData == null) {
            return items;
        }
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && set.getLabel().length() > 0) {
                items.add(set);
            }
        }
        return items;
    }

    /**
     * Draws one form and label per data set, in a row at the top or bottom edge.
     */
    protected void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        List<IDataSet<? extends Entry>> items = legendItems();
        if (items.isEmpty()) {
            return;
        }
        applyTextStyle(mTextPaint, mLegend);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float formSize = dp(10f);
        float gap = dp(4f);
        float itemSpace = dp(10f);
        float total = 0f;
        for (IDataSet<? extends Entry> set : items) {
            total += formSize + gap + mTextPaint.measureText(set.getLabel()) + itemSpace;
        }
        total -= itemSpace;
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case CENTER:
                x = (getWidth() - total) / 2f;
                break;
            case RIGHT:
                x = getWidth() - total - dp(4f);
                break;
            default:
                x = dp(4f);
                break;
        }
        float baseline;
        if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            baseline = dp(3f) - fm.ascent;
        } else {
            baseline = getHeight() - dp(3f) - fm.descent;
        }
        float centerY = baseline + (fm.ascent + fm.descent) / 2f;
        for (IDataSet<? extends Entry> set : items) {
            mPaint.setColor(set.getColor(0));
            // Every form except LINE is drawn as a filled square here, so CIRCLE, NONE and EMPTY
            // also draw squares; MPAndroidChart draws a circle for CIRCLE and no form for NONE or
            // EMPTY.
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(2f));
                canvas.drawLine(x, centerY, x + formSize, centerY, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mPaint);
            }
            x += formSize + gap;
            canvas.drawText(set.getLabel(), x, baseline, mTextPaint);
            x += mTextPaint.measureText(set.getLabel()) + itemSpace;
        }
    }
}
