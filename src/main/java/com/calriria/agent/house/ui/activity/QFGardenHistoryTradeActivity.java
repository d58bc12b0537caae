/*
 * Shows the trade history for the garden id and city passed in the intent, as a monthly bar chart
 * plus a yearly or monthly sales summary and list. On creation it requests the chart series and
 * the list of years. When the years arrive, the last returned year is selected, which loads that
 * year's month options and its sales detail. The year and month pickers then go through
 * onYearChange and onMonthChange, which share the currentYear and currentMonth selection and the
 * yearList and dateMap option caches. The chart keeps dataList and xDates in step, and the x-axis
 * formatter reads its labels from xDates.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.reflect.TypeToken;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.CommonLoadingCallback;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ChartUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.ui.fragment.TradeHistoryYearMonthFragment;
import com.calriria.agent.house.ui.view.GardenHistoryTradeMarkView;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the year and month rows, but those rows only get this
 * listener once a non-empty year list has been received.
 */
public class QFGardenHistoryTradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both values come from intent extras and are sent as query parameters on every request this
     * screen makes.
     */
    private String gardenId;
    private String city;
    private LoadService loadService;
    private RecyclerView recylerView;

    /**
     * Picker options for the year row, filled only from the response to the request made with an
     * empty year, in the order the server returns them.
     */
    private ArrayList<String> yearList = new ArrayList<>();

    /**
     * Maps a year to its month picker options; for each loaded year the list starts with ALL, and
     * a non-empty entry lets loadYearAndMonth skip the network.
     */
    private Map<String, ArrayList<String>> dateMap = new HashMap<>();

    private TextView tvYear;
    private TextView tvMonth;

    private TextView tvSaleNum;
    private TextView tvSaleAvg;
    private View detailDivide;

    /**
     * Shown as the "whole year" month choice; loadDetailByExcel sends it as an empty month
     * parameter.
     */
    private static final String ALL = "全部";

    /**
     * The current picker selection; onYearChange and onMonthChange compare against these so that
     * re-picking the same value sends no request.
     */
    private String currentYear;
    private String currentMonth;

    private ImageView ivYear;
    private ImageView ivMonth;

    private BarChart barChart;
    /**
     * Chart items accumulated across loads; handleData prepends new items and configData re-sorts
     * them by month.
     */
    private List<CommonModelWrapper.GardenTradeDetailChartItem> dataList = new ArrayList<>();
    /**
     * Month strings kept parallel to the sorted dataList, so bar index i is labelled with
     * xDates.get(i).
     */
    private List<String> xDates = new ArrayList<>();

    GardenTradeDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the loads because loadDetailByChart calls adapter.reset()
        // straight away, and the callbacks write to the chart and the summary views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_garden_history_trade);
        initData();
        initView();
        loadDetailByChart();
        loadYearAndMonth("");
    }

    private void initData() {
        gardenId = (String) getIntent().getSerializableExtra(ExtraConstant.STRING_KEY);
        city = (String) getIntent().getSerializableExtra(ExtraConstant.STRING_KEY1);

        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new CommonLoadingCallback()).build();
        // Only the loading callback is registered and the reload listener is empty, so this
        // service just toggles between loading and content for ll_content.
        loadService = loadSir.register(findViewById(R.id.ll_content), new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("历史成交");
        tvYear = findViewById(R.id.tvYear);
        tvMonth = findViewById(R.id.tvMonth);
        ivYear = findViewById(R.id.iv_year);
        ivMonth = findViewById(R.id.iv_month);

        tvSaleNum = findViewById(R.id.tvSaleNum);
        tvSaleAvg = findViewById(R.id.tvSaleAvg);
        detailDivide = findViewById(R.id.detial_divide);
        recylerView = findViewById(R.id.mRecyclerView);
        ViewUtils.setAutoHeight(this, recylerView, 1);
        adapter = new GardenTradeDetailAdapter(getApplicationContext(), R.layout.house_item_garde_trade_detail);
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                .size(1)
                .colorResId(R.color.res_color_divider)
                .margin(R.dimen.res_margin_top, R.dimen.res_margin_top)
                .build();
        recylerView.addItemDecoration(itemDecoration);
        recylerView.setAdapter(adapter);

        barChart = (BarChart) findViewById(R.id.barchart);
        ChartUtils.configBarChart(barChart);

        barChart.getXAxis().setTextSize(10);
        barChart.getXAxis().setTextColor(getResources().getColor(R.color.res_color_85));
        // Starting at 0 with granularity 1 keeps axis values on whole bar indices, which the
        // formatter below uses to index xDates.
        barChart.getXAxis().setAxisMinimum(0f);
        barChart.getXAxis().setMultiLineLabel(true);
        barChart.getXAxis().setGranularity(1f);

        barChart.getAxisLeft().setSpaceTop(0f);
        barChart.getAxisLeft().setSpaceBottom(0f);


        barChart.getAxisLeft().setTextSize(10);
        barChart.getAxisLeft().setTextColor(getResources().getColor(R.color.res_color_85));

        barChart.setExtraBottomOffset(20);
        //拖动时不切换高亮
        barChart.setHighlightPerDragEnabled(false);

        barChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The value is truncated to an int and wrapped by the list size, so with 6 dates a
                // value of 7 reads index 1.
                String dateStr = xDates.get(((int) value) % xDates.size());
                Log.d("GardenHistoryTrade", "getFormattedValue: value: " + value + " , date :" + dateStr);
                // Turns the server's year-month string into a two-digit year, a dot and the month.
                String label = ChartUtils.formatLabel(dateStr, "yyyy-MM", "yy.MM");
                return label;
            }
        });

        ChartUtils.setMarkerView(barChart, new GardenHistoryTradeMarkView(this));
    }

    /**
     * An empty year asks for the year list; a concrete year asks for that year's months, unless
     * dateMap already holds them. The year is passed on to setYearMonth so it knows which mode the
     * response belongs to, and failures pass null.
     */
    private void loadYearAndMonth(String year) {
        if (!TextUtils.isEmpty(year) && dateMap.get(year) != null && dateMap.get(year).size() > 0) {
            return;
        }
        AndroidNetworking.get(UrlConstant.GET_TRADE_YEAR_MONTH)
                .addQueryParameter("gardenId", gardenId)
                .addQueryParameter("city", city)
                .addQueryParameter("years", year)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<HouseModelWrapper.MonthYear>>>() {
                }, new ParsedRequestListener<ReturnResult<List<HouseModelWrapper.MonthYear>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<HouseModelWrapper.MonthYear>> result) {
                        if (result.isSucceed()) {
                            setYearMonth(year, result.result);
                        } else {
                            setYearMonth(year, null);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        setYearMonth(year, null);
                    }
                });
    }

    /**
     * Fills yearList when called with an empty year; otherwise groups the returned months under
     * their years in dateMap. Null or empty input changes nothing.
     */
    private void setYearMonth(String year, List<HouseModelWrapper.MonthYear> monthYearList) {
        boolean hasData = false;
        if (monthYearList != null && monthYearList.size() > 0) {
            hasData = true;
        }

        if (hasData) {
            List<HouseModelWrapper.MonthYear> allMonthYearList = new ArrayList<>();
            // For a concrete year, an ALL entry is put first, so it becomes the first month
            // option.
            if (!TextUtils.isEmpty(year)) {
                HouseModelWrapper.MonthYear allMonthYear = new HouseModelWrapper.MonthYear();
                allMonthYear.years = year;
                allMonthYear.month = ALL;
                allMonthYearList.add(allMonthYear);
            }
            allMonthYearList.addAll(monthYearList);
            for (HouseModelWrapper.MonthYear item : allMonthYearList) {
                // Each year-list item is appended as it comes, without a duplicate check. Month
                // items are grouped by their own years field, and repeated months are skipped.
                if (TextUtils.isEmpty(year)) {
                    yearList.add(item.years);
                } else {
                    if (!dateMap.containsKey(item.years)) {
                        dateMap.put(item.years, new ArrayList<String>());
                    }
                    List<String> monthList = dateMap.get(item.years);
                    if (!monthList.contains(item.month)) {
                        monthList.add(item.month);
                    }
                }
            }
            // Only the initial year-list response enables the pickers and selects a default. The
            // default is the years of the last returned item, which starts the month-list and
            // detail loads through onYearChange.
            if (TextUtils.isEmpty(year)) {
                findViewById(R.id.ll_year).setOnClickListener(this);
                findViewById(R.id.ll_month).setOnClickListener(this);
                String newYear = monthYearList.get(monthYearList.size() - 1).years;
                onYearChange(newYear);
            }
        } else {
            if (TextUtils.isEmpty(year)) {

            }
        }

    }

    /**
     * A new year always resets the month to ALL. It then fetches that year's month options and the
     * whole-year detail, sent as an empty month.
     */
    private void onYearChange(String newValue) {
        if (TextUtils.equals(newValue, currentYear)) {
            return;
        }
        currentYear = newValue;
        tvYear.setText(newValue);
        currentMonth = ALL;
        tvMonth.setText(ALL);

        loadYearAndMonth(newValue);
        loadDetailByExcel(newValue, "");
    }

    /**
     * The year stays as it is; only the detail for the chosen month of currentYear is reloaded.
     */
    private void onMonthChange(String newValue) {
        if (TextUtils.equals(newValue, currentMonth)) {
            return;
        }
        currentMonth = newValue;
        tvMonth.setText(newValue);
        loadDetailByExcel(currentYear, currentMonth);
    }

    /**
     * Opens the picker dialog with the options for the year or for the month of currentYear, and
     * turns the arrow up first. The preselected index is -1 when there is no current value or it
     * is not in the list. Nothing opens when there are no options, for example when the months of
     * currentYear have not arrived yet.
     */
    private void chooseYearOrMonth(final boolean isYear) {
        setImageArrow(isYear, true);
        ArrayList<String> dataList;
        int index = -1;
        if (isYear) {
            dataList = yearList;
            if (!TextUtils.isEmpty(currentYear)) {
                index = yearList.indexOf(currentYear);
            }
        } else {
            dataList = dateMap.get(currentYear);
            if (dataList != null && !TextUtils.isEmpty(currentMonth)) {
                index = dataList.indexOf(currentMonth);
            }
        }
        if (dataList != null && dataList.size() > 0) {
            TradeHistoryYearMonthFragment.newInstance(dataList, index).setOnPickerClickLinstner(new TradeHistoryYearMonthFragment.OnRelationClickListener() {
                @Override
                public void OnChoose(String value) {
                    setImageArrow(isYear, false);
                    if (isYear) {
                        onYearChange(value);
                    } else {
                        onMonthChange(value);
                    }
                }

                @Override
                public void onCancel() {
                    setImageArrow(isYear, false);
                }
            }).show(getSupportFragmentManager(), "tag");
        }
    }

    private void setImageArrow(boolean year, boolean show) {
        if (year) {
            ivYear.setImageResource(show ? R.drawable.res_menu_arrow_normal_up : R.drawable.res_menu_arrow_down);
        } else {
            ivMonth.setImageResource(show ? R.drawable.res_menu_arrow_normal_up : R.drawable.res_menu_arrow_down);
        }
    }

    /**
     * Shows the loading view and empties the list before the request, so rows from the previous
     * selection are not shown while it is in flight. Both success and error return to the content
     * view.
     */
    private void loadDetailByExcel(String year, String month) {
        loadService.showCallback(CommonLoadingCallback.class);
        adapter.reset();
        AndroidNetworking.get(UrlConstant.GET_TRADE_DETIAL_EXCEL)
                .addQueryParameter("gardenId", gardenId)
                .addQueryParameter("city", city)
                .addQueryParameter("years", year)
                .addQueryParameter("month", TextUtils.equals(month, ALL) ? "" : month)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseModelWrapper.GardenTradeDetailExcel>>() {
                }, new ParsedRequestListener<ReturnResult<HouseModelWrapper.GardenTradeDetailExcel>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseModelWrapper.GardenTradeDetailExcel> result) {
                        loadService.showSuccess();
                        if (result.isSucceed()) {
                            setExcelDetail(result.result);
                        } else {
                            setExcelDetail(null);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loadService.showSuccess();
                        setExcelDetail(null);
                    }
                });
    }

    /**
     * Null fields show "-". Only detail items whose saleType equals "售" are listed. The divider
     * and the list's parent container are hidden when no such items remain, which includes a null
     * or failed response.
     */
    private void setExcelDetail(HouseModelWrapper.GardenTradeDetailExcel summary) {
        tvSaleNum.setText(summary == null || summary.totalSales == null ? "-" : String.valueOf(summary.totalSales));
        tvSaleAvg.setText(summary == null || summary.saleAveragePrice == null ? "-" : MathUtils.plainDescDouble(summary.saleAveragePrice, 2));
        List<HouseModelWrapper.GardenTradeDetailExcelItem> saleList = null;
        if (summary != null && summary.detailsDtoList != null && summary.detailsDtoList.size() > 0) {
            saleList = new ArrayList<>();
            for (HouseModelWrapper.GardenTradeDetailExcelItem item : summary.detailsDtoList) {
                if (TextUtils.equals(item.saleType, "售")) {
                    saleList.add(item);
                }
            }
        }
        if (saleList == null || saleList.size() <= 0) {
            detailDivide.setVisibility(View.GONE);
            ((ViewGroup) recylerView.getParent()).setVisibility(View.GONE);
        } else {
            detailDivide.setVisibility(View.VISIBLE);
            ((ViewGroup) recylerView.getParent()).setVisibility(View.VISIBLE);
            // Appends to an adapter that loadDetailByExcel has already reset for this request.
            adapter.addAll(saleList);
        }
    }

    /**
     * Fetches the whole monthly chart series, with no year or month filter. It is called once,
     * from onCreate.
     */
    private void loadDetailByChart() {
        adapter.reset();
        AndroidNetworking.get(UrlConstant.GET_TRADE_DETIAL_CHART)
                .addQueryParameter("gardenId", gardenId)
                .addQueryParameter("city", city)
                .addQueryParameter("queryType", "tubiao")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<CommonModelWrapper.GardenTradeDetailChartItem>>>() {
                }, new ParsedRequestListener<ReturnResult<List<CommonModelWrapper.GardenTradeDetailChartItem>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<CommonModelWrapper.GardenTradeDetailChartItem>> result) {
                        if (result.isSucceed()) {
                            setChartDetail(result.result);
                        } else {
                            setChartDetail(null);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        setChartDetail(null);
                    }
                });
    }

    /**
     * The current xDates size is passed as the count before this load, so handleData can work out
     * how far to scroll.
     */
    private void setChartDetail(List<CommonModelWrapper.GardenTradeDetailChartItem> result) {
        if (result == null || result.size() <= 0) {
            barChart.setNoDataText("暂无相关数据");
            barChart.clear();
        } else {
            handleData(result, xDates.size());
        }
    }


    /**
     * Prepends the new items, rebuilds the sorted chart, and moves the view by the number of added
     * months. On the first load size is 0, so with 12 months x becomes 12 and the viewport is
     * moved toward the newest months.
     */
    private void handleData(List<CommonModelWrapper.GardenTradeDetailChartItem> lists, int size) {
        dataList.addAll(0, lists);
        configData();
        if (xDates.size() > 0) {
            int x = xDates.size() - size;
            barChart.moveViewToX(x);
        }

    }

    /**
     * Sorts dataList by month parsed as yyyy-MM. Values that fail to parse compare as equal and
     * keep their relative place. xDates is then rebuilt from the sorted list so the labels match
     * the bar order.
     */
    private void configData() {
        if (dataList.size() == 0) {
            barChart.setNoDataText("暂无相关数据");
            barChart.clear();
        } else {
            xDates.clear();
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            Collections.sort(dataList, new Comparator<CommonModelWrapper.GardenTradeDetailChartItem>() {

                @Override
                public int compare(CommonModelWrapper.GardenTradeDetailChartItem lhs, CommonModelWrapper.GardenTradeDetailChartItem rhs) {
                    try {
                        Date date1 = format.parse(lhs.yearsAndMonth);
                        Date date2 = format.parse(rhs.yearsAndMonth);
                        return date1.compareTo(date2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
            for (CommonModelWrapper.GardenTradeDetailChartItem monthCount : dataList) {
                xDates.add(monthCount.yearsAndMonth);
            }
            //柱状图的数据
            List<BarEntry> dataSet = ChartUtils.buildHistoryData(dataList);
            ChartUtils.showBarChart(barChart, dataSet, "", getResources().getColor(R.color.res_color_FAE9C3), null);

            // The dataset is read back from the chart after showBarChart, so that its highest bar
            // can size the left axis.
            final BarDataSet barDataSet = (BarDataSet) barChart.getBarData().getDataSetByIndex(0);
            float maxY = barDataSet.getYMax();
            // Rounds the highest bar up to a single leading digit, for example 347 becomes 400.
            // With the minimum at 0 and 5 forced labels, the axis steps are round numbers, here 0,
            // 100, 200, 300 and 400.
            long result = calLong(maxY, true);
            barDataSet.setDrawValues(false);
            barDataSet.setHighLightColor(getResources().getColor(R.color.res_color_F0B73A));

            barChart.getAxisLeft().setAxisMinimum(0);
            barChart.getAxisLeft().setAxisMaximum(result);
            barChart.getAxisLeft().setLabelCount(5, true);

            //设置x轴显示几个数据
            barChart.setVisibleXRangeMaximum(6);
        }
    }

    /**
     * Works on the decimal string with the fraction dropped. Rounding up takes the first digit
     * plus one, then one zero for each remaining digit: 347.0 gives "347", then 4 and two zeros,
     * so 400, and 9.5 gives 10. Rounding down keeps the first digit instead, so 347 gives 300.
     */
    private long calLong(float value, boolean up) {
        String str = String.valueOf(value);
        int index = str.indexOf(".");
        if (index != -1) {
            str = str.substring(0, index);
        }
        StringBuilder sb = new StringBuilder();
        if (up) {
            int first = Integer.parseInt(str.substring(0, 1));
            sb.append(first + 1);
            for (int i = 0; i < str.length() - 1; i++) {
                sb.append("0");
            }
        } else {
            sb.append(str.substring(0, 1));
            for (int i = 0; i < str.length() - 1; i++) {
                sb.append("0");
            }
        }

        return Long.parseLong(sb.toString());
    }

    /**
     * Binds one sale row: the transaction month, the building area, the total price and the unit
     * price. Each field falls back to a placeholder when its value is missing.
     */
    class GardenTradeDetailAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.GardenTradeDetailExcelItem> {

        public GardenTradeDetailAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            HouseModelWrapper.GardenTradeDetailExcelItem item = getItem(position);
            // The transaction date is a long that DateTimeUtils formats as yyyy.MM; an empty
            // result shows "暂无".
            String date = DateTimeUtils.covertLong2Date(item.transactionDate, "yyyy.MM");
            holder.setText(R.id.tv_date, TextUtils.isEmpty(date) ? "暂无" : date);
            holder.setText(R.id.tv_area, item.building == null ? "-" : MathUtils.plainDescDouble(item.building, 2));
            // The total price is shown divided by 10000 with two decimals, so 1250000 is shown as
            // 125.00.
            holder.setText(R.id.tv_price, item.totalTransactionPrice == null ?
                    "-" :
                    MathUtils.plainDescDouble(item.totalTransactionPrice.doubleValue() / 10000.0, 2));
            holder.setText(R.id.tv_average_price, item.transactionUnitPrice == null ? "-" : MathUtils.plainDescDouble(item.transactionUnitPrice, 2));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_year) {
            chooseYearOrMonth(true);
        } else if (v.getId() == R.id.ll_month) {
            chooseYearOrMonth(false);
        }

    }

}
