/*
 * Fills a chart marker from the touched bar: the month comes from the data object attached to the
 * entry and the deal count from its y value. getOffset places the marker box so that it sits above
 * the touched point.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.house.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 历史成交柱状图的标记：shows the month of the touched bar and its number of deals.
 */
public class GardenHistoryTradeMarkView extends MarkerView {

    private TextView tvDate;
    private TextView tvValue;

    public GardenHistoryTradeMarkView(Context context) {
        super(context, R.layout.house_view_garden_history_trade_mark);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvValue = (TextView) findViewById(R.id.tv_value);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Each bar carries its month item as data (see ChartUtils.buildHistoryData).
        if (e.getData() instanceof CommonModelWrapper.GardenTradeDetailChartItem) {
            // An entry whose data is not this item leaves tvDate showing the text from the
            // previous touch.
            CommonModelWrapper.GardenTradeDetailChartItem item = (CommonModelWrapper.GardenTradeDetailChartItem) e.getData();
            tvDate.setText(item.yearsAndMonth);
        }
        // y is cut to an int, so 12.0 prints as 12.
        tvValue.setText("成交套数: " + (int) e.getY() + "套");
        // Called after the texts are set, because the base refreshContent measures and lays out
        // the marker for its new content.
        super.refreshContent(e, highlight);
    }

    /**
     * For example, a marker 120 wide and 60 high gets the offset (-60, -60), so it is centred
     * horizontally with its bottom at the point.
     */
    @Override
    public MPPointF getOffset() {
        // Centred above the touched bar.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
