/*
 * Chart marker that fills up to three text lines when a point is highlighted and places itself
 * centred above that point. For a line chart it looks up, in each data set, the entry for the
 * highlighted entry's month and shows each as its label plus a price per square metre. For a bar
 * chart it hides the third line and shows the deal count and average price for that bar. Entry
 * data must be the matching model type: MonthPrice for lines and MonthCount for bars.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.calriria.agent.common.R;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ChartUtils;
import com.calriria.agent.common.util.MathUtils;

import java.util.List;

public class LineChartMarkView extends MarkerView {
    private TextView tvValue0, tvValue1, tvValue2;

    public LineChartMarkView(Context context) {
        super(context, R.layout.common_view_linechart_mark);
        tvValue0 = (TextView) findViewById(R.id.tv_value0);
        tvValue1 = (TextView) findViewById(R.id.tv_value1);
        tvValue2 = (TextView) findViewById(R.id.tv_value2);
    }


    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Chart chart = getChartView();
        if (chart instanceof LineChart) {
            final LineData lineData = ((LineChart) chart).getLineData();
            List<ILineDataSet> dataSetList = lineData.getDataSets();
            // Data sets are matched by month rather than by index, so sets with gaps still line
            // up. Only sets 0 to 2 have a TextView; any later sets are formatted but not shown.
            for (int i = 0; i < dataSetList.size(); i++) {
                LineDataSet dataSet = (LineDataSet) dataSetList.get(i);
                CommonModelWrapper.MonthPrice model = (CommonModelWrapper.MonthPrice) e.getData();
                // entry may be null when a set has no value for that month, and
                // getFormatPerformance then shows the no-data placeholder.
                Entry entry = ChartUtils.findMonthByEntry(dataSet.getValues(), model.month);
                CharSequence label = getFormatPerformance(dataSet.getLabel(), entry);
                if (i == 0) {
                    tvValue0.setText(label);
                }
                if (i == 1) {
                    tvValue1.setText(label);
                }
                if (i == 2) {
                    tvValue2.setText(label);
                }
            }
        } else if (chart instanceof BarChart) {
            tvValue2.setVisibility(GONE);
            CommonModelWrapper.MonthCount model = (CommonModelWrapper.MonthCount) e.getData();
            // Only the first bar data set is read, and the highlighted x is cast to a list index,
            // so x values must equal list positions.
            BarDataSet datSet = (BarDataSet) ((BarChart) chart).getBarData().getDataSetByIndex(0);
            tvValue0.setText("成交套数: " + datSet.getValues().get((int) e.getX()).getY() + "套");
            tvValue1.setText("成交均价: " + (model.avg == null ? "暂无数据" : model.avg + "元/m²"));

        }
        // Called after the texts are set, so the base class works with the updated content.
        super.refreshContent(e, highlight);
    }

    private CharSequence getFormatPerformance(String label, Entry entry) {
        // For label "A" this builds "A:" plus the formatted value and unit. The first label length
        // + 1 characters (here 2, for "A:") get normal style and the value after them is bold.
        SpannableStringBuilder ssb = new SpannableStringBuilder(label);
        ssb.append(":");
        ssb.append(entry == null ? "暂无数据" : MathUtils.removeTrailingZerosFloat(Float.valueOf(entry.getY())) + "元/m²");
        StyleSpan bold = new StyleSpan(Typeface.NORMAL);
        StyleSpan bold2 = new StyleSpan(Typeface.BOLD);
        ssb.setSpan(bold, 0, label.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(bold2, label.length() + 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public MPPointF getOffset() {
        // Shifts left by half the width and up by the full height, so the marker sits centred
        // directly above the touched point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
