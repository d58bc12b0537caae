// Stand-in for MPAndroidChart 3.0.x (not served by any registry): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws each entry as a bar from 0 to its value, centred on its x and as wide as the data's
 * bar width.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow = false;
    private boolean mHighlightFullBar = false;
    private boolean mFitBars = false;
    private final RectF mBarRect = new RectF();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData;
    }

    /**
     * Draws a grey shadow over the full height behind each bar.
     */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /**
     * When on, a selected bar is highlighted over the full height of the chart.
     */
    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    /**
     * When on, the x range is widened by half a bar on each side so the outer bars show whole;
     * otherwise by half a unit.
     */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    private float sidePadding() {
        // With fit off, MPAndroidChart adds no padding, so its outer bars are cut in half at the
        // edges. This stub pads by 0.5 instead.
        return mFitBars ? mData.getBarWidth() / 2f : 0.5f;
    }

    @Override
    protected float dataXMin() {
        return mData.getXMin() - sidePadding();
    }

    @Override
    protected float dataXMax() {
        return mData.getXMax() + sidePadding();
    }

    @Override
    protected float dataYMin() {
        return Math.min(0f, mData.getYMin());
    }

    @Override
    protected float dataYMax() {
        return Math.max(0f, mData.getYMax());
    }

    @Override
    protected boolean startAtZero() {
        return true;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float halfWidth = mData.getBarWidth() / 2f;
        float zero = toPxY(Math.max(mYMin, Math.min(0f, mYMax)));
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            int count = set.getEntryCount();
            int drawCount = Math.min(count, (int) Math.ceil(count * mPhaseX));
            for (int j = 0; j < drawCount; j++) {
                BarEntry e = set.getEntryForIndex(j);
                float left = toPxX(e.getX() - halfWidth);
                float right = toPxX(e.getX() + halfWidth);
                if (right < mContent.left || left > mContent.right) {
                    continue;
                }
                float top = toPxY(e.getY() * mPhaseY);
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    // The shadow colour is fixed here. MPAndroidChart takes it from the data set's
                    // bar shadow colour.
                    mPaint.setColor(Color.rgb(230, 230, 230));
                    canvas.drawRect(left, mContent.top, right, mContent.bottom, mPaint);
                }
                mBarRect.set(left, Math.min(top, zero), right, Math.max(top, zero));
                mPaint.setColor(set.getColor(j));
                canvas.drawRect(mBarRect, mPaint);
                if (e == mHighlightEntry && mHighlight != null && mHighlight.getDataSetIndex() == i) {
                    mPaint.setColor(set.getHighLightColor());
                    mPaint.setAlpha(120);
                    if (mHighlightFullBar) {
                        // Here "full bar" means the whole chart height. In MPAndroidChart the flag
                        // makes a stacked bar highlight its whole stack instead of one segment.
                        canvas.drawRect(left, mContent.top, right, mContent.bottom, mPaint);
                    } else {
                        canvas.drawRect(mBarRect, mPaint);
                    }
                    mPaint.setAlpha(255);
                }
                if (set.isDrawValuesEnabled()) {
                    // The typeface is always reset to the default here. MPAndroidChart uses the
                    // data set's value typeface.
                    mTextPaint.setTypeface(null);
                    mTextPaint.setColor(set.getValueTextColor());
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    // For a negative bar the label still sits above the rectangle's top, which is
                    // the zero line. MPAndroidChart draws a negative value below its bar.
                    canvas.drawText(valueText(set, e, i), (left + right) / 2f, mBarRect.top - dp(3f), mTextPaint);
                }
            }
        }
    }

    @Override
    protected Entry findEntryAt(float x, float y, int[] dataSetIndexOut) {
        float halfWidth = mData.getBarWidth() / 2f;
        Entry nearest = null;
        float nearestDx = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (e.getX() + halfWidth < mXMin || e.getX() - halfWidth > mXMax) {
                    continue;
                }
                float left = toPxX(e.getX() - halfWidth);
                float right = toPxX(e.getX() + halfWidth);
                if (x >= left && x <= right) {
                    dataSetIndexOut[0] = i;
                    return e;
                }
                float dx = Math.abs((left + right) / 2f - x);
                if (dx < nearestDx) {
                    nearestDx = dx;
                    nearest = e;
                    dataSetIndexOut[0] = i;
                }
            }
        }
        return nearest;
    }

    @Override
    protected float[] getMarkerPosition(Entry entry) {
        return new float[]{toPxX(entry.getX()), toPxY(entry.getY())};
    }
}
