/*
 * Configures MPAndroidChart views for a data dashboard: one ring chart plus bar charts for
 * performance, house work and customer leads. Each bar chart has an init method that turns off
 * description, legend and touch, then calls its Y-axis, X-axis and data setters in turn. The house
 * chart's X axis is set from inside its data setter, because its labels come from the data. The
 * Y-axis setters fix a zero minimum and a maximum of at least a floor value. The data setters
 * parse numeric strings from the beans with Float.parseFloat, so a non-numeric or null string ends
 * the call with an exception; no state is kept outside the chart objects passed in.
 */
package com.calriria.agent.core.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.BoardHouseCustomerData;
import com.calriria.agent.core.bean.BoardPerformanceData.PerformanceDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so every call works purely on the chart it is given.
 */
public class CoreManagerDataChartUtil {

    /* 初始化圆环*/
    public static void initPieChart(Context context, PieChart pieChart) {
        // Sets the ring's look: a white hole of radius 56 (MPAndroidChart reads this as a percent
        // of the radius), no touch rotation, no legend. The centre text colour and size are set
        // here, but this method sets no centre text itself.
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setHoleRadius(56);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(false);
        pieChart.setCenterTextColor(context.getResources().getColor(R.color.res_color_85));
        pieChart.setCenterTextSize(14);
        pieChart.getLegend().setEnabled(false);
    }

    /**
     * Expects datas to hold at least three values in the order sale, rent, new; index 2 is read
     * directly, so a shorter list throws IndexOutOfBoundsException.
     */
    public static void fillPieChart(Context context, PieChart pieChart, List<Float> datas) {
        Float saleData = datas.get(0);
        Float rentData = datas.get(1);
        Float newData = datas.get(2);
        List<PieEntry> retList = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        retList.add(new PieEntry(saleData));
        // Each colour is added right after its entry because the data set pairs colours with
        // entries by position.
        colors.add(ContextCompat.getColor(context, R.color.res_color_3679EC));
        retList.add(new PieEntry(rentData));
        colors.add(ContextCompat.getColor(context, R.color.res_color_FFC300));
        retList.add(new PieEntry(newData));
        colors.add(ContextCompat.getColor(context, R.color.res_color_FF8F1F));
        PieDataSet dataSet = new PieDataSet(retList, "Overall results");
        // Slice values are not drawn, so the ring shows only relative share: sale 30, rent 10, new
        // 60 split the ring 30%, 10%, 60%.
        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(2f);
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        pieChart.setData(data);
        pieChart.invalidate();
    }

    /* 业绩baChart 柱2*/
    public static void initPerformanceBarChart(Context context, BarChart barChartPerformance,
                                               PerformanceDetailBean totalPerformance,
                                               PerformanceDetailBean salePerformance,
                                               PerformanceDetailBean rentPerformance,
                                               PerformanceDetailBean nenwPerformance) {
        // All four beans must be non-null with numeric performance and top20AvgPerformance
        // strings, since the helpers parse them several times.
        barChartPerformance.getDescription().setEnabled(false);
        barChartPerformance.getLegend().setEnabled(false);
        barChartPerformance.setTouchEnabled(false);
        // The Y axis is sized from the sale, rent and new figures first; the total and average
        // figures then raise the maximum where needed.
        setPerformanceYAxis(context, barChartPerformance, salePerformance, rentPerformance, nenwPerformance);
        YAxis performanceYAxis = barChartPerformance.getAxisLeft();
        float performanceMax = performanceYAxis.getAxisMaximum();
        // Example: setPerformanceYAxis returns 250 from a sale value of 250, then a total of 600
        // lifts the maximum to 600, so the tallest bar of either series fits under the axis top.
        for (PerformanceDetailBean bean : new PerformanceDetailBean[]{totalPerformance, salePerformance, rentPerformance, nenwPerformance}) {
            performanceMax = Math.max(performanceMax, Math.max(Float.parseFloat(bean.performance), Float.parseFloat(bean.top20AvgPerformance)));
        }
        performanceYAxis.setAxisMaximum(performanceMax);
        // The axes are settled before the data goes in; setPerformanceData never changes them.
        setPerformanceXAxis(context, barChartPerformance);
        setPerformanceData(context, barChartPerformance, totalPerformance, salePerformance, rentPerformance, nenwPerformance);
    }

    /**
     * Turns off the right axis so only the left one scales the bars. Called on its own, it counts
     * only the three performance values against a floor of 100: sale 80, rent 40 and new 60 leave
     * the maximum at 100.
     */
    public static void setPerformanceYAxis(Context context, BarChart barChartHouse,
                                           PerformanceDetailBean salePerformance,
                                           PerformanceDetailBean rentPerformance,
                                           PerformanceDetailBean nenwPerformance) {
        barChartHouse.getAxisRight().setEnabled(false);
        YAxis yAxis = barChartHouse.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        yAxis.setGridColor(context.getResources().getColor(R.color.res_color_F3F3F3));
        yAxis.setGridLineWidth(1);
        yAxis.setTextSize(10);
        yAxis.setTextColor(context.getResources().getColor(R.color.res_color_99));
        // Pins the lower end at 0 whatever the data holds.
        yAxis.setAxisMinimum(0);
        float max = 100;
        max = Float.parseFloat(salePerformance.performance) > max ? Float.parseFloat(salePerformance.performance) : max;
        max = Float.parseFloat(rentPerformance.performance) > max ? Float.parseFloat(rentPerformance.performance) : max;
        max = Float.parseFloat(nenwPerformance.performance) > max ? Float.parseFloat(nenwPerformance.performance) : max;
        yAxis.setAxisMaximum(max);
    }

    public static void setPerformanceXAxis(Context context, BarChart barChartPerformance) {
        barChartPerformance.getAxisRight().setEnabled(false);
        // The four labels map to x indices 0 to 3 in the same order setPerformanceData adds its
        // beans: total, sale, rent, new.
        final String[] labelName = {"总业绩", "售房", "租房", "新房"};
        XAxis xAxis = barChartPerformance.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10);
        xAxis.setTypeface(Typeface.DEFAULT_BOLD);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(4);
        // The range -0.8 to 3.8 leaves margin before the first group, which starts at -0.45, and
        // after the last, which ends at 3.55, given the 1.0-wide groups set up in
        // setPerformanceData.
        xAxis.setAxisMaximum(3.8f);
        xAxis.setAxisMinimum(-0.8f);
        // Granularity 1 keeps labels on whole numbers so each one can index the array.
        xAxis.setGranularity(1);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates, so 2.0 maps to the rent label; indices past the array get an
                // empty label.
                return (int) value < labelName.length ? labelName[(int) value] : "";
            }
        });
    }

    /**
     * Builds two series over the same four indices: list1 holds actual performance and list2 the
     * top-20 average, each in total, sale, rent, new order.
     */
    public static void setPerformanceData(Context context, BarChart barChartPerformance,
                                          PerformanceDetailBean totalPerformance,
                                          PerformanceDetailBean salePerformance,
                                          PerformanceDetailBean rentPerformance,
                                          PerformanceDetailBean newPerformance) {
        barChartPerformance.animateXY(1000, 1000);
        barChartPerformance.setFitBars(true);
        List<Float> list1 = new ArrayList<>();
        List<Float> list2 = new ArrayList<>();
        list1.add(Float.parseFloat(totalPerformance.performance));
        list1.add(Float.parseFloat(salePerformance.performance));
        list1.add(Float.parseFloat(rentPerformance.performance));
        list1.add(Float.parseFloat(newPerformance.performance));
        list2.add(Float.parseFloat(totalPerformance.top20AvgPerformance));
        list2.add(Float.parseFloat(salePerformance.top20AvgPerformance));
        list2.add(Float.parseFloat(rentPerformance.top20AvgPerformance));
        list2.add(Float.parseFloat(newPerformance.top20AvgPerformance));
        List<BarEntry> entries = new ArrayList<>();
        List<BarEntry> entries1 = new ArrayList<>();
        for (int i = 0; i < list1.size(); i++) {
            entries.add(new BarEntry(i, list1.get(i)));
            entries1.add(new BarEntry(i, list2.get(i)));
        }
        // The two series differ only in colour resource; their order in barDataSets decides which
        // bar comes first in each pair.
        BarDataSet barDataSet1 = new BarDataSet(entries, "");
        BarDataSet barDataSet2 = new BarDataSet(entries1, "");
        barDataSet1.setColor(context.getResources().getColor(R.color.res_color_3679EC));
        barDataSet1.setValueTextSize(9);
        barDataSet1.setValueTextColor(context.getResources().getColor(R.color.res_color_99));
        barDataSet2.setColor(context.getResources().getColor(R.color.res_color_FFC300));
        barDataSet2.setValueTextSize(9);
        barDataSet2.setValueTextColor(context.getResources().getColor(R.color.res_color_99));
        List<IBarDataSet> barDataSets = new ArrayList<>();
        barDataSets.add(barDataSet1);
        barDataSets.add(barDataSet2);
        BarData barData = new BarData(barDataSets);
        // The width 0.3 feeds into the groupBars sum below; change both together.
        barData.setBarWidth(0.3f);
        // groupBars rewrites each entry's x. A group spans 2 × (0.3 + 0.05) + 0.3 = 1.0 units
        // starting at -0.45, so group i covers i − 0.45 to i + 0.55 and sits over label i.
        // Breaking the 1.0 sum makes the pairs drift off their labels.
        barData.groupBars(-0.45f, 0.3f, 0.05f);
        barChartPerformance.setData(barData);
    }

    /* 拓插、维护BarChart 柱状2 */
    public static void initHouseBarChart(Context context, BarChart barChartPerformance,
                                         List<BoardHouseCustomerData.DataBoardInfosBean> dataBoardInfos) {
        barChartPerformance.getDescription().setEnabled(false);
        barChartPerformance.getLegend().setEnabled(false);
        barChartPerformance.setTouchEnabled(false);
        // The Y maximum reads every item's incrNum, average keys included, so it covers both
        // series drawn by setHouseData.
        setHouseYAxis(context, barChartPerformance, dataBoardInfos);
        setHouseData(context, barChartPerformance, dataBoardInfos);
    }

    public static void setHouseYAxis(Context context, BarChart barChartbarChartHouse,
                                     List<BoardHouseCustomerData.DataBoardInfosBean> dataBoardInfos) {
        barChartbarChartHouse.getAxisRight().setEnabled(false);
        YAxis yAxis = barChartbarChartHouse.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        yAxis.setGridColor(context.getResources().getColor(R.color.res_color_F3F3F3));
        yAxis.setGridLineWidth(1);
        yAxis.setTextSize(10);
        yAxis.setTextColor(context.getResources().getColor(R.color.res_color_99));
        yAxis.setAxisMinimum(0);
        float max = 100;
        // An empty list leaves the maximum at 100. Unlike setHouseData, the loop parses incrNum
        // for every item, even those with a null module, so each needs a numeric incrNum.
        if (!ArrayUtils.isEmpty(dataBoardInfos)) {
            for (BoardHouseCustomerData.DataBoardInfosBean dataBoardInfo : dataBoardInfos) {
                if (Float.parseFloat(dataBoardInfo.incrNum) > max) {
                    max = Float.parseFloat(dataBoardInfo.incrNum);
                }
            }
        }
        yAxis.setAxisMaximum(max);
    }

    /**
     * Labels come from the caller's list in the order the bars were added, so label i names group
     * i.
     */
    public static void setHouseXAxis(Context context, BarChart barChartbarChartHouse, List<String> labelNameList) {
        barChartbarChartHouse.getAxisRight().setEnabled(false);
        XAxis xAxis = barChartbarChartHouse.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10);
        xAxis.setTypeface(Typeface.DEFAULT_BOLD);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(labelNameList.size());
        // The upper bound is count − 0.2, matching the fixed -0.8 lower bound. With 8 labels the
        // axis runs from -0.8 to 7.8, past the last group's end at 7.55.
        xAxis.setAxisMaximum((float) (labelNameList.size() - 0.2));
        xAxis.setAxisMinimum(-0.8f);
        xAxis.setGranularity(1);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The list is read at format time, so it must not change after this call.
                return (int) value < labelNameList.size() ? labelNameList.get((int) value) : "";
            }
        });
    }

    /**
     * Walks the items once and sorts each by module key into actual values (list1, with a label)
     * or averages (list2). Keys outside the sixteen listed are ignored.
     */
    public static void setHouseData(Context context, BarChart barChartbarChartHouse,
                                    List<BoardHouseCustomerData.DataBoardInfosBean> dataBoardInfos) {
        barChartbarChartHouse.animateXY(1000, 1000);
        barChartbarChartHouse.setFitBars(true);
        List<String> labelNameList = new ArrayList<>();
        List<Float> list1 = new ArrayList<>();
        List<Float> list2 = new ArrayList<>();
        for (BoardHouseCustomerData.DataBoardInfosBean dataBoardInfo : dataBoardInfos) {
            // Items without a module add neither a label nor a bar.
            if (dataBoardInfo.module == null) continue;
            if (TextUtils.equals("EXPAND", dataBoardInfo.module.key)) {
                labelNameList.add("拓房");
                list1.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("SALE_EXPAND", dataBoardInfo.module.key)) {
                labelNameList.add("售房");
                list1.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("RENT_EXPAND", dataBoardInfo.module.key)) {
                labelNameList.add("租房");
                list1.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("SALE_ENTRUST", dataBoardInfo.module.key)) {
                labelNameList.add("售委托");
                list1.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("VIP", dataBoardInfo.module.key)) {
                labelNameList.add("VIP");
                list1.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("MAINTAIN", dataBoardInfo.module.key)) {
                labelNameList.add("维护");
                list1.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("KEY", dataBoardInfo.module.key)) {
                labelNameList.add("钥匙");
                list1.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("SURVEY", dataBoardInfo.module.key)) {
                labelNameList.add("实勘");
                list1.add(Float.parseFloat(dataBoardInfo.incrNum));
            }

            // Averages are kept in arrival order, not matched by key, so list2 entry i pairs with
            // list1 entry i only when the source lists averages in the same order as the actual
            // values.
            if (TextUtils.equals("AVG_EXPAND", dataBoardInfo.module.key)) {
                list2.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("AVG_SALE_EXPAND", dataBoardInfo.module.key)) {
                list2.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("AVG_RENT_EXPAND", dataBoardInfo.module.key)) {
                list2.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("AVG_SALE_ENTRUST", dataBoardInfo.module.key)) {
                list2.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("AVG_VIP", dataBoardInfo.module.key)) {
                list2.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("AVG_MAINTAIN", dataBoardInfo.module.key)) {
                list2.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("AVG_KEY", dataBoardInfo.module.key)) {
                list2.add(Float.parseFloat(dataBoardInfo.incrNum));
            } else if (TextUtils.equals("AVG_SURVEY", dataBoardInfo.module.key)) {
                list2.add(Float.parseFloat(dataBoardInfo.incrNum));
            }
        }
        // Called only here, because the labels exist only after the loop.
        setHouseXAxis(context, barChartbarChartHouse, labelNameList);
        List<BarEntry> entries = new ArrayList<>();
        List<BarEntry> entries1 = new ArrayList<>();
        // Each list1 index also reads list2, so fewer averages than values throws
        // IndexOutOfBoundsException; extra averages are left out.
        for (int i = 0; i < list1.size(); i++) {
            entries.add(new BarEntry(i, list1.get(i)));
            entries1.add(new BarEntry(i, list2.get(i)));
        }
        BarDataSet barDataSet1 = new BarDataSet(entries, "");
        BarDataSet barDataSet2 = new BarDataSet(entries1, "");
        barDataSet1.setColor(context.getResources().getColor(R.color.res_color_3679EC));
        barDataSet1.setValueTextSize(7);
        barDataSet1.setValueTextColor(context.getResources().getColor(R.color.res_color_99));
        barDataSet2.setColor(context.getResources().getColor(R.color.res_color_FFC300));
        barDataSet2.setValueTextSize(7);
        barDataSet2.setValueTextColor(context.getResources().getColor(R.color.res_color_99));
        List<IBarDataSet> barDataSets = new ArrayList<>();
        barDataSets.add(barDataSet1);
        barDataSets.add(barDataSet2);
        BarData barData = new BarData(barDataSets);
        barData.setBarWidth(0.3f);
        // Same 1.0-wide grouping as setPerformanceData, so group i lines up with label i for any
        // number of groups.
        barData.groupBars(-0.45f, 0.3f, 0.05f);
        barChartbarChartHouse.setData(barData);
    }

    /* 数据面板客源*/
    public static void initCustomerBarChart(Context context, BarChart barChartCustomer,
                                            List<BoardHouseCustomerData.DataBoardInfosBean> dataBoardInfos) {
        barChartCustomer.getDescription().setEnabled(false);
        barChartCustomer.getLegend().setEnabled(false);
        barChartCustomer.setTouchEnabled(false);
        // One series only, so this chart needs no grouping: the three lead keys give three single
        // bars.
        setCustomerYAxis(context, barChartCustomer, dataBoardInfos);
        setCustomerXAxis(context, barChartCustomer);
        setCustomerData(context, barChartCustomer, dataBoardInfos);
    }

    public static void setCustomerYAxis(Context context, BarChart barChartCustomer,
                                        List<BoardHouseCustomerData.DataBoardInfosBean> dataBoardInfos) {
        barChartCustomer.getAxisRight().setEnabled(false);
        YAxis yAxis = barChartCustomer.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        yAxis.setGridColor(context.getResources().getColor(R.color.res_color_F3F3F3));
        yAxis.setGridLineWidth(1);
        yAxis.setTextSize(10);
        yAxis.setTextColor(context.getResources().getColor(R.color.res_color_99));
        yAxis.setAxisMinimum(0);
        // The floor here is 10, not 100, and only the three lead keys count: values 4, 12 and 7
        // give a maximum of 12, while all values at or under 10 leave it at 10.
        float max = 10;
        if (!ArrayUtils.isEmpty(dataBoardInfos)) {
            for (BoardHouseCustomerData.DataBoardInfosBean dataBoardInfo : dataBoardInfos) {
                if (dataBoardInfo.module != null &&
                        (TextUtils.equals("FIRST_LEAD", dataBoardInfo.module.key) ||
                                TextUtils.equals("SEVERAL_LEAD", dataBoardInfo.module.key) ||
                                TextUtils.equals("DUPLICATE_LEAD", dataBoardInfo.module.key))) {
                    if (Float.parseFloat(dataBoardInfo.incrNum) > 0) {
                        if (Float.parseFloat(dataBoardInfo.incrNum) > max) {
                            max = Float.parseFloat(dataBoardInfo.incrNum);
                        }
                    }
                }
            }
        }
        yAxis.setAxisMaximum(max);
    }

    public static void setCustomerXAxis(Context context, BarChart barChartCustomer) {
        barChartCustomer.getAxisRight().setEnabled(false);
        // Label order matches the data slots filled in setCustomerData: FIRST_LEAD, SEVERAL_LEAD,
        // DUPLICATE_LEAD.
        final String[] labelName = {"首看", "多次看", "复看"};
        XAxis xAxis = barChartCustomer.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10);
        xAxis.setTypeface(Typeface.DEFAULT_BOLD);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(3);
        // With a single ungrouped series each bar is centred on its integer x, so -0.8 to 2.8
        // spans the bars at 0, 1 and 2 with margin on both sides.
        xAxis.setAxisMaximum(2.8f);
        xAxis.setAxisMinimum(-0.8f);
        xAxis.setGranularity(1);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return (int) value < labelName.length ? labelName[(int) value] : "";
            }
        });
    }

    public static void setCustomerData(Context context, BarChart barChartCustomer,
                                       List<BoardHouseCustomerData.DataBoardInfosBean> dataBoardInfos) {
        barChartCustomer.animateXY(1000, 1000);
        barChartCustomer.setFitBars(true);
        // Slots stay 0 for any of the three keys that is absent, because BarEntry takes a
        // primitive float.
        Float[] data = {0f, 0f, 0f};
        // Like setCustomerYAxis, this loop skips items with a null module. If a key
        // repeats, the last value wins.
        for (BoardHouseCustomerData.DataBoardInfosBean dataBoardInfo : dataBoardInfos) {
            if (dataBoardInfo.module == null) continue;
            if (TextUtils.equals("FIRST_LEAD", dataBoardInfo.module.key)) {
                data[0] = Float.parseFloat(dataBoardInfo.incrNum);
            } else if (TextUtils.equals("SEVERAL_LEAD", dataBoardInfo.module.key)) {
                data[1] = Float.parseFloat(dataBoardInfo.incrNum);
            } else if (TextUtils.equals("DUPLICATE_LEAD", dataBoardInfo.module.key)) {
                data[2] = Float.parseFloat(dataBoardInfo.incrNum);
            }
        }
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            entries.add(new BarEntry(i, data[i]));
        }
        BarDataSet barDataSet = new BarDataSet(entries, "");
        barDataSet.setColor(context.getResources().getColor(R.color.res_color_FFC300));
        barDataSet.setValueTextSize(9);
        barDataSet.setValueTextColor(context.getResources().getColor(R.color.res_color_99));
        // Drops the fraction from each value label by cutting the float's string form at its dot:
        // 12.0 becomes "12" and 3.7 becomes "3".
        barDataSet.setValueFormatter(new IValueFormatter() {

            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                String str = v + "";
                return str.length() == 0 ? str : str.substring(0, str.indexOf("."));
            }
        });
        List<IBarDataSet> barDataSets = new ArrayList<>();
        barDataSets.add(barDataSet);
        BarData barData = new BarData(barDataSets);
        // Width 0.4 and no groupBars call keep the bars centred on 0, 1 and 2 under their labels.
        barData.setBarWidth(0.4f);
        barChartCustomer.setData(barData);
    }
}
