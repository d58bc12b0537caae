/*
 * Draws a marker bubble over a line chart that shows a date and a count for the selected point.
 * The constructor registers a selection listener on the chart, and that listener stores the
 * selected entry's x and y as integers. Each redraw then reads those stored values rather than the
 * entry passed in.
 */
package com.calriria.agent.message.chat.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.calriria.agent.message.R;

import java.util.List;

public class MessagrChatReportMarkView extends MarkerView {

    private TextView tvValue0;
    private TextView tvValue1;

    int xData;
    int yData;

    LineChart lineChart;
    Context context;
    List<String> dateList;
    LineData lineData;

    public MessagrChatReportMarkView(Context context, int layoutResource, LineChart lineChart, List<String> dateList) {
        super(context, layoutResource);
        tvValue0 = findViewById(R.id.tv_value0);
        tvValue1 = findViewById(R.id.tv_value1);
        this.context = context;
        this.lineChart = lineChart;
        this.dateList = dateList;

        // Setting this listener replaces any selection listener already on the chart; x and y are
        // cut to ints, so 3.9 becomes 3.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                xData = (int) e.getX();
                yData = (int) e.getY();
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // xData serves as an index into dateList, so the chart's x values must be valid list
        // positions. The first two hyphens become the year and month characters, and the day
        // character is appended.
        tvValue0.setText(dateList.get(xData).replaceFirst("-", "年").replaceFirst("-", "月") + "日");
        tvValue1.setText("看房数量：" + yData);

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker over the point and lifts it by its full height; a 200 by 80 view gets
        // an offset of (-100, -80).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
