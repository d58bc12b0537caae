// Stand-in for MPAndroidChart 3.0.x (not served by any registry): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set as a line through its entries (in list order), with optional fill,
 * circles and values.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            int drawCount = Math.min(count, Math.max(1, (int) Math.ceil(count * mPhaseX)));
            float[] px = new float[drawCount];
            float[] py = new float[drawCount];
            for (int j = 0; j < drawCount; j++) {
                Entry e = set.getEntryForIndex(j);
                px[j] = toPxX(e.getX());
                py[j] = toPxY(mYMin + (e.getY() - mYMin) * mPhaseY);
            }
            Path line = new Path();
            line.moveTo(px[0], py[0]);
            for (int j = 1; j < drawCount; j++) {
                // Only CUBIC_BEZIER is curved here, with both control points at the mid x of the
                // segment; STEPPED and HORIZONTAL_BEZIER fall through to straight lines, unlike
                // MPAndroidChart, which draws steps and its own curves for them.
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float cx = (px[j - 1] + px[j]) / 2f;
                    line.cubicTo(cx, py[j - 1], cx, py[j], px[j], py[j]);
                } else {
                    line.lineTo(px[j], py[j]);
                }
            }
            if (set.isDrawFilledEnabled() && drawCount > 1) {
                Path fill = new Path(line);
                // The fill always reaches the bottom of the content area, whereas MPAndroidChart's
                // default fill formatter stops at zero when a set crosses zero.
                fill.lineTo(px[drawCount - 1], mContent.bottom);
                fill.lineTo(px[0], mContent.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
                mPaint.setAlpha(255);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor(0));
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, mPaint);

            if (set.isDrawCirclesEnabled()) {
                float radius = dp(set.getCircleRadius());
                mPaint.setStyle(Paint.Style.FILL);
                for (int j = 0; j < drawCount; j++) {
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(px[j], py[j], radius, mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(px[j], py[j], radius / 2f, mPaint);
                    }
                }
            }
            if (set.isDrawValuesEnabled()) {
                mTextPaint.setTypeface(null);
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                for (int j = 0; j < drawCount; j++) {
                    canvas.drawText(valueText(set, set.getEntryForIndex(j), i), px[j], py[j] - dp(5f), mTextPaint);
                }
            }
        }

        if (mHighlight != null && mHighlightEntry != null) {
            ILineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
            if (set != null) {
                float hx = toPxX(mHighlightEntry.getX());
                float hy = toPxY(mHighlightEntry.getY());
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(set.getHighLightColor());
                mPaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
                if (set.isVerticalHighlightIndicatorEnabled()) {
                    canvas.drawLine(hx, mContent.top, hx, mContent.bottom, mPaint);
                }
                if (set.isHorizontalHighlightIndicatorEnabled()) {
                    canvas.drawLine(mContent.left, hy, mContent.right, hy, mPaint);
                }
            }
        }
    }

    @Override
    protected Entry findEntryAt(float x, float y, int[] dataSetIndexOut) {
        Entry best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (e.getX() < mXMin || e.getX() > mXMax) {
                    continue;
                }
                float dx = Math.abs(toPxX(e.getX()) - x);
                float dy = Math.abs(toPxY(e.getY()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestDx = dx;
                    bestDy = dy;
                    dataSetIndexOut[0] = i;
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Entry entry) {
        return new float[]{toPxX(entry.getX()), toPxY(entry.getY())};
    }
}
