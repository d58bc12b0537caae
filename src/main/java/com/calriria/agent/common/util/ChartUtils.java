/*
 * Turns monthly price and trade models into MPAndroidChart entries and gives line and bar charts
 * one fixed look. In the line flow, extractMonth gathers distinct months into a caller's set,
 * buildPriceData maps a month list to entries whose x is the month's index, getLineData styles
 * each set, and showLineChart attaches and redraws them, while the date formatters build axis
 * labels. Each entry carries its source model as data, which findMonthByEntry and marker views
 * read back.
 */
package com.calriria.agent.common.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.calriria.agent.common.model.CommonModelWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ChartUtils {

    /**
     * 提取所有的月份，放入集合去重
     *
     * @param values
     */
    public static void extractMonth(List<CommonModelWrapper.MonthPrice> values, Set<String> dateSet) {
        // Null or empty input leaves the set untouched; otherwise dateSet must be non-null. Null
        // or empty months are skipped, and duplicates collapse in the set.
        if (values == null || values.size() == 0) {
            return;
        }
        for (CommonModelWrapper.MonthPrice monthPrice : values) {
            if (!TextUtils.isEmpty(monthPrice.month)) {
                dateSet.add(monthPrice.month);
            }
        }
    }


    /**
     * 构造历史成交价格
     * @param values
     * @return
     */
    public static List<BarEntry> buildHistoryData(List<CommonModelWrapper.GardenTradeDetailChartItem> values) {
        if (values == null || values.size() == 0) {
            return new ArrayList();
        }
        List<BarEntry> retList = new ArrayList();
        // x is the list position and y the truncated int of totalSales; the item itself is kept as
        // entry data for markers.
        for (int i = 0; i < values.size(); i++) {
            retList.add(new BarEntry(i, values.get(i).totalSales.intValue(), values.get(i)));
        }
        return retList;

    }


    /**
     * 构造价格数据
     *
     * @param values
     * @return
     */
    public static List<Entry> buildPriceData(List<CommonModelWrapper.MonthPrice> values, List<String> dataList) {
        if (values == null || values.size() == 0) {
            return new ArrayList();
        }
        List<Entry> retList = new ArrayList();
        // x is the position in dataList, not in values, so price lines built from one dataList
        // share an x-axis. Months missing from values are skipped and leave gaps: for dataList
        // [202001, 202002, 202003] with data only for the first and third, entries land at x=0 and
        // x=2.
        for (int i = 0; i < dataList.size(); i++) {
            CommonModelWrapper.MonthPrice monthPrice = findMonthByModel(values, dataList.get(i));
            if (monthPrice != null) {

                retList.add(new Entry(i, monthPrice.valtavanPrice, monthPrice));
            }
        }
        return retList;
    }

    /**
     * 从统计数据中，找到指定的月份数据
     *
     * @param values
     * @param month
     */
    public static CommonModelWrapper.MonthPrice findMonthByModel(List<CommonModelWrapper.MonthPrice> values, String month) {
        if (values == null || values.size() == 0) {
            return null;
        }

        // First match wins; TextUtils.equals treats two nulls as equal, so a null month finds a
        // record whose month is null.
        for (CommonModelWrapper.MonthPrice monthPrice : values) {
            if (TextUtils.equals(monthPrice.month, month)) {
                return monthPrice;
            }
        }
        return null;
    }


    public static Entry findMonthByEntry(List<Entry> values, String month) {
        if (values == null || values.size() == 0) {
            return null;
        }
        for (Entry entry : values) {
            // Requires every entry's data to be a MonthPrice, as buildPriceData sets it;
            // buildHistoryData entries carry a different model, so only price entries suit this
            // method.
            CommonModelWrapper.MonthPrice price = (CommonModelWrapper.MonthPrice) entry.getData();
            if (TextUtils.equals(price.month, month)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * 没有数据
     *
     * @param mChart
     */
    public static void NotShowNoDataText(Chart mChart) {
        // Clearing drops the data so the chart shows the no-data message, set here in white, and
        // invalidate redraws it.
        mChart.clear();
        mChart.notifyDataSetChanged();
        mChart.setNoDataText("你还没有记录数据");
        mChart.setNoDataTextColor(Color.WHITE);
        // 刷新图表invalidate
        mChart.invalidate();
    }

    /**
     * 配置折线图
     *
     * @param lineChart
     */
    public static void configLineChart(LineChart lineChart) {
        // Fling, double-tap zoom and scaling are all off, so the line chart stays at its first
        // scale.
        lineChart.setDragDecelerationEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        // 背景网格
        lineChart.setDrawGridBackground(false);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawBorders(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setScaleEnabled(false);
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);

        //XY轴的设置
        XAxis xAxis = lineChart.getXAxis();
        YAxis leftYAxis = lineChart.getAxisLeft();
        YAxis rightYAxis = lineChart.getAxisRight();

        // 关闭Y轴左侧轴线
        leftYAxis.setDrawAxisLine(false);

        // 关闭Y轴右侧轴线
        rightYAxis.setDrawAxisLine(false);

        // 关闭Y轴右侧轴
        rightYAxis.setEnabled(false);

        // Y轴网格虚线
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);

        // 背景网格
        xAxis.setDrawGridLines(false);
        rightYAxis.setDrawGridLines(false);
        // Only the left axis draws horizontal grid lines, dashed as set above with 10-unit dashes
        // and 10-unit gaps.
        leftYAxis.setDrawGridLines(true);

        //将X轴的位置设置到底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        //图例设置
        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(12f);
        legend.setYEntrySpace(20f);
        //显示位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        // The legend sits under the plot, left-aligned, in one row outside the drawing area.
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
    }

    public static LineDataSet getLineData(List<Entry> entries, String label, int textColor, int lineColor, boolean isFill, LineDataSet.Mode mode) {
        // 每一个LineDataSet代表一条线
        LineDataSet lineDataSet = new LineDataSet(entries, label);
        lineDataSet.setColor(lineColor);
        lineDataSet.setValueTextColor(textColor);

        /**
         * 未指定线模式时使用圆滑曲线
         */

        if (mode == null) {
            // A null mode falls back to cubic Bezier smoothing.
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        } else {
            lineDataSet.setMode(mode);

        }
        lineDataSet.setDrawValues(false);

        lineDataSet.setDrawCircles(true);
        // 圆圈实心
        lineDataSet.setDrawCircleHole(false);
// 隐藏高亮效果
        lineDataSet.setDrawHighlightIndicators(false);

        // setDrawHighlightIndicators(false) above turns off both highlight lines; this turns only
        // the vertical one back on, so the two calls must stay in this order.
        lineDataSet.setDrawVerticalHighlightIndicator(true);
        /*
                 * 设置折线图填充
                 * 注意：只有1个颜色的时候才用这种方式，当有多个颜色的时候不能用这种方式
                 */
        if (isFill) {
            // The area under the line is filled with the line's own color.
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillColor(lineColor);
        }


        /**
         * 设置曲线上的小圆圈
         */

        lineDataSet.setCircleColor(lineColor);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setFormSize(15.f);

        return lineDataSet;

    }

    /**
     * 显示折线图
     *
     * @param lineChart
     * @param lineDataSets
     */
    public static void showLineChart(LineChart lineChart, LineDataSet... lineDataSets) {
        // All given sets become one LineData that replaces any earlier chart data; invalidate then
        // redraws with it.
        LineData lineData = new LineData(lineDataSets);
        /** 将图表填充到Chart*/
        lineChart.setData(lineData);
        lineChart.invalidate();
    }


    public static void setMarkerView(Chart chart, MarkerView mv) {

        // The marker is bound to the chart before it is installed, so it is attached to this chart
        // when it is shown.
        mv.setChartView(chart);
        chart.setMarker(mv);
        chart.invalidate();
    }


    /**
     * 配置柱状图
     *
     * @param barChart
     */
    public static void configBarChart(BarChart barChart) {
        XAxis xAxis = barChart.getXAxis();
        YAxis leftAxis = barChart.getAxisLeft();
        YAxis rightAxis = barChart.getAxisRight();
        // 设置背景
        barChart.setBackgroundColor(Color.WHITE);
        // 去除背景宫格
        barChart.setDrawGridBackground(false);
        // 去除柱状阴影
        barChart.setDrawBarShadow(false);
        // Tapping a stacked bar highlights a single segment rather than the whole bar.
        barChart.setHighlightFullBarEnabled(false);

        // 去除惯性滑动
        barChart.setDragDecelerationEnabled(false);
        // 去除缩放
        barChart.setScaleEnabled(false);

        barChart.setDrawBorders(false);
        // 去除描述
        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);

        // Y and X reveal animations each last 1000 ms with linear easing.
        barChart.animateY(1000, Easing.Linear);

        barChart.animateX(1000, Easing.Linear);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setDrawAxisLine(false);

        // 关闭Y轴左侧轴线
        leftAxis.setDrawAxisLine(false);

        // 关闭Y轴右侧轴线
        rightAxis.setDrawAxisLine(false);

        // 关闭Y轴右侧轴
        rightAxis.setEnabled(false);

        xAxis.setDrawGridLines(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        Legend legend = barChart.getLegend();

        // The legend is configured here and then hidden below, so these settings apply only if it
        // is enabled again later.
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(11f);
        //显示位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        //隐藏图例
        legend.setEnabled(false);

        legend.setYEntrySpace(20f);
    }

    public static void initBarDataSet(BarDataSet barDataSet, int color) {
        //柱状图颜色
        barDataSet.setColor(color);

        barDataSet.setFormLineWidth(1f);

        barDataSet.setFormSize(15.f);
        // Bar values are drawn, unlike the line sets from getLineData.
        barDataSet.setDrawValues(true);

    }

    /**
     * 显示柱状图
     *
     * @param barChart
     * @param dataList
     * @param name
     * @param color
     * @param xForamtter
     */
    public static void showBarChart(BarChart barChart, List<BarEntry> dataList, String name, int color, IAxisValueFormatter xForamtter) {
        // A null formatter keeps whatever value formatter the x-axis already has.
        if (xForamtter != null) {
            barChart.getXAxis().setValueFormatter(xForamtter);
        }

        BarDataSet barDataSet = new BarDataSet(dataList, name);

        initBarDataSet(barDataSet, color);

        BarData data = new BarData(barDataSet);

        // Width is in x-axis units; with entries one unit apart, as from buildHistoryData, each
        // bar takes about 2/9 of its slot.
        data.setBarWidth(0.22222222f);


        // Unlike showLineChart, this does not call invalidate.
        barChart.setData(data);


    }

    /**
     * For a set the caller has already styled: same bar width, and the x-axis formatter is left as
     * it is.
     */
    public static void showBarchart(BarChart barChart, BarDataSet barDataSet) {

        BarData data = new BarData(barDataSet);

        data.setBarWidth(0.22222222f);

        barChart.setData(data);
    }


    /**
     * yyyyMM--->M月
     *
     * @param dateStr
     * @return
     */
    public static String formatDateLabel(String dateStr) {
        // Stays empty if parsing or formatting throws, so a bad input gives a blank label.
        String label = "";
        try {
            Date date = DateTimeUtils.covertStr2Date(dateStr, "yyyyMM");

            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, so 0 and 11 are January and December; those labels
            // add the year on a second line.
            calendar.setTime(date);
            //如果当前月份是一月或者12月
            if (calendar.get(Calendar.MONTH) == 0 || calendar.get(Calendar.MONTH) == 11) {
                label = DateTimeUtils.covertDate2Str(date, "M月\nyyyy年");
            } else {

                label = DateTimeUtils.covertDate2Str(date, "M月");
            }
        } catch (Exception e) {
        }

        return label;
    }

    /**
     * 修改日期显示的格式
     *
     * @param dateStr
     * @return
     */
    public static String formatLabel(String dateStr, String fFormat, String toFormat) {
        // Starts as the input, so if parsing or formatting fails the original string comes back
        // unchanged.
        String label = dateStr;
        try {
            Date date = DateTimeUtils.covertStr2Date(dateStr, fFormat);
            label = DateTimeUtils.covertDate2Str(date, toFormat);
        } catch (Exception e) {
        }
        return label;
    }
}
