/*
 * Shows a house-viewing report for one lead way: a line chart of daily counts, plus five lists
 * that break the counts down by business area, garden, room, price and floor area. The user
 * switches between a 7-day and a 30-day window with a radio group. onCreate picks the period-7 and
 * period-30 entries out of the argument list. onCreateView binds the views, sets the ONLINE or
 * OFFLINE labels, then renders; onCheckedChanged renders again for the chosen window. Each render
 * measures llSeeHouse against the host activity's shared tallestViewHeight, raising that value
 * when this content is taller, and sizes the llDeviation spacer to make up any shortfall.
 */
package com.calriria.agent.message.chat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.calriria.agent.common.base.BaseVPFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.message.R;
import com.calriria.agent.message.chat.bean.ViewHouseStatistics;
import com.calriria.agent.message.chat.ui.activity.QChatReportActivity;
import com.calriria.agent.message.chat.ui.widget.IntegerValueFormatter;
import com.calriria.agent.message.chat.ui.widget.MessagrChatReportMarkView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description: 看房
 */
public class ChatSeeHouseFragment extends BaseVPFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private LineChart mLineChart;
    private TextView tvChartNoData;
    private QChatReportActivity mActivity;
    private LinearLayout llSeeHouse;
    private LinearLayout llBusinessArea;
    private LinearLayout llGarden;
    private LinearLayout llRoom;
    private LinearLayout llPrice;
    private LinearLayout llArea;
    private LinearLayout llDeviation;
    private RadioGroup radiogroup;
    private TextView tvViewHouseCount;
    private TextView tvBusiness;
    private TextView tvViewGarden;
    private TextView tvViewRoom;
    private TextView tvViewPrice;
    private TextView tvViewArea;
    private TextView tvViewCount1;
    private TextView tvViewCount2;
    private TextView tvViewCount3;
    private TextView tvViewCount4;
    private TextView tvViewCount5;
    private TextView tvFocusHouse1;
    private TextView tvFocusHouse2;
    private TextView tvFocusHouse3;
    private TextView tvFocusHouse4;
    private TextView tvFocusHouse5;
    /**
     * Window-and-lead-way index returned by getLeadWay. initData and onCheckedChanged set it,
     * using the meanings listed in onCheckedChanged. It stays at the int default 0 when leadWay is
     * neither ONLINE nor OFFLINE.
     */
    int position;

    /**
     * Packs the lead way and the statistics list into the fragment arguments. Both onCreate and
     * onCreateView read them back, so they survive re-creation. The list is an ArrayList so that
     * putSerializable accepts it.
     */
    public static Fragment newInstance(String leadWay, ArrayList<ViewHouseStatistics> statisticsList) {
        ChatSeeHouseFragment fragment = new ChatSeeHouseFragment();
        Bundle args = new Bundle();
        args.putString(ExtraConstant.STRING_KEY, leadWay);
        args.putSerializable(ExtraConstant.OBJECT_KEY, statisticsList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException unless the host is a QChatReportActivity. mActivity
        // is later used as the inflation context, for toasts, and as the holder of the shared
        // tallestViewHeight.
        mActivity = (QChatReportActivity) context;
    }

    String leadWay;
    ArrayList<ViewHouseStatistics> statisticsList;
    /**
     * Each of these two stays null when no list entry has that period; setCustomerBehavior and
     * viewHouseCounts treat null as no data.
     */
    ViewHouseStatistics SevenDayStatistics;//七天的统计数据
    ViewHouseStatistics OneMonthStatistics;//一个月的统计数据

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        leadWay = getArguments().getString(ExtraConstant.STRING_KEY);
        statisticsList = (ArrayList<ViewHouseStatistics>) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);

        // Matching is by exact period value, so entries with other periods are ignored. If two
        // entries share a period, the later one overwrites the earlier.
        if (!ArrayUtils.isEmpty(statisticsList)) {
            for (ViewHouseStatistics viewHouseStatistics : statisticsList) {
                if (viewHouseStatistics.period == 7) {
                    SevenDayStatistics = viewHouseStatistics;
                } else if (viewHouseStatistics.period == 30) {
                    OneMonthStatistics = viewHouseStatistics;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.message_fragment_see_house, container, false);
        // initView must run first because initData writes into the views it binds; the layout
        // listener is added once the views exist.
        initView(convertView);
        initData();
        initListener();

        leadWay = getArguments().getString(ExtraConstant.STRING_KEY);
        statisticsList = (ArrayList<ViewHouseStatistics>) getArguments().getSerializable(ExtraConstant.OBJECT_KEY);

        // setData is called once per matching entry, in list order, and then once more for 30
        // days, so the 30-day data is left on screen to match position. An empty or null list
        // renders nothing here.
        if (!ArrayUtils.isEmpty(statisticsList)) {
            for (ViewHouseStatistics viewHouseStatistics : statisticsList) {
                if (viewHouseStatistics.period == 7) {
                    setData(7);
                } else if (viewHouseStatistics.period == 30) {
                    setData(30);
                }
            }
            setData(30);
        }

        return convertView;
    }

    /**
     * Set on the first global layout so the spacer is sized only once per fragment instance; the
     * listener stays registered but does nothing after that.
     */
    boolean isSetTallestHigh;

    private void initListener() {
        //监听视图树的全局布局发生改变
        llSeeHouse.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //只在第一次布局时设置
                if (!isSetTallestHigh) {
                    isSetTallestHigh = true;
                    //view已经加载完毕,需要获取宽高的代码块
                    ViewGroup.LayoutParams params = llDeviation.getLayoutParams();
                    params.height = mActivity.tallestViewHeight - llSeeHouse.getMeasuredHeight();
                    llDeviation.setLayoutParams(params);
                }
            }
        });
    }

    private void initView(View view) {
        mLineChart = (LineChart) view.findViewById(R.id.line_chart);
        tvChartNoData = (TextView) view.findViewById(R.id.tv_chat_no_data);
        llSeeHouse = (LinearLayout) view.findViewById(R.id.ll_see_house);
        llBusinessArea = (LinearLayout) view.findViewById(R.id.ll_business_area);
        llGarden = (LinearLayout) view.findViewById(R.id.ll_garden);
        llRoom = (LinearLayout) view.findViewById(R.id.ll_room);
        llPrice = (LinearLayout) view.findViewById(R.id.ll_price);
        llArea = (LinearLayout) view.findViewById(R.id.ll_area);
        llDeviation = (LinearLayout) view.findViewById(R.id.ll_deviation);
        radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        tvViewHouseCount = (TextView) view.findViewById(R.id.tv_view_house_count);
        tvBusiness = (TextView) view.findViewById(R.id.tv_business);
        tvViewGarden = (TextView) view.findViewById(R.id.tv_view_garden);
        tvViewRoom = (TextView) view.findViewById(R.id.tv_view_room);
        tvViewPrice = (TextView) view.findViewById(R.id.tv_view_price);
        tvViewArea = (TextView) view.findViewById(R.id.tv_view_area);
        tvViewCount1 = (TextView) view.findViewById(R.id.tv_view_count1);
        tvViewCount2 = (TextView) view.findViewById(R.id.tv_view_count2);
        tvViewCount3 = (TextView) view.findViewById(R.id.tv_view_count3);
        tvViewCount4 = (TextView) view.findViewById(R.id.tv_view_count4);
        tvViewCount5 = (TextView) view.findViewById(R.id.tv_view_count5);
        tvFocusHouse1 = (TextView) view.findViewById(R.id.tv_focus_house1);
        tvFocusHouse2 = (TextView) view.findViewById(R.id.tv_focus_house2);
        tvFocusHouse3 = (TextView) view.findViewById(R.id.tv_focus_house3);
        tvFocusHouse4 = (TextView) view.findViewById(R.id.tv_focus_house4);
        tvFocusHouse5 = (TextView) view.findViewById(R.id.tv_focus_house5);


        // The fragment itself handles the window switch and the taps on the price and area titles,
        // which show an explanatory toast.
        radiogroup.setOnCheckedChangeListener(this);
        tvViewPrice.setOnClickListener(this);
        tvViewArea.setOnClickListener(this);
    }

    private void initData() {
        // ONLINE starts at position 1 (30 days online), matching onCreateView, which leaves the
        // 30-day data on screen. Its count columns are visible. OFFLINE starts at 3 and hides the
        // first count column. Any other lead way keeps the layout's own texts.
        if (TextUtils.equals("ONLINE", leadWay)) {
            position = 1;
            tvViewHouseCount.setText("看房数量");
            tvBusiness.setText("浏览商圈分析");
            tvViewGarden.setText("浏览小区分析");
            tvViewRoom.setText("浏览居室分析");
            tvViewPrice.setText("浏览价格分析");
            tvViewArea.setText("浏览面积分析");
            tvViewCount1.setVisibility(View.VISIBLE);
            tvViewCount2.setVisibility(View.VISIBLE);
            tvViewCount3.setVisibility(View.VISIBLE);
            tvViewCount4.setVisibility(View.VISIBLE);
            tvViewCount5.setVisibility(View.VISIBLE);
            tvFocusHouse1.setText("关注房源");
            tvFocusHouse2.setText("关注房源");
            tvFocusHouse3.setText("关注房源");
            tvFocusHouse4.setText("关注房源");
            tvFocusHouse5.setText("关注房源");
        } else if (TextUtils.equals("OFFLINE", leadWay)) {
            position = 3;
            tvViewHouseCount.setText("被带看房数量");
            tvBusiness.setText("被带看商圈分析");
            tvViewGarden.setText("被带看小区分析");
            tvViewRoom.setText("被带看居室分析");
            tvViewPrice.setText("被带看价格分析");
            tvViewArea.setText("被带看面积分析");
            tvViewCount1.setVisibility(View.GONE);
            tvViewCount2.setVisibility(View.GONE);
            tvViewCount3.setVisibility(View.GONE);
            tvViewCount4.setVisibility(View.GONE);
            tvViewCount5.setVisibility(View.GONE);
            tvFocusHouse1.setText("线下被带看房源数");
            tvFocusHouse2.setText("线下被带看房源数");
            tvFocusHouse3.setText("线下被带看房源数");
            tvFocusHouse4.setText("线下被带看房源数");
            tvFocusHouse5.setText("线下被带看房源数");
        }
    }

    /**
     * day = 7  --》  七天内数据
     * day = 30  -->  最近一个月的数据
     *
     * @param day
     */
    private void setData(int day) {
        // Both branches do the same two steps: draw the chart, then fill the five lists. Any day
        // other than 7 or 30 leaves the screen untouched.
        if (day == 7) {//七天的数据
            viewHouseCounts(day);
            setCustomerBehavior(day);
        } else if (day == 30) {//一个月的数据
            viewHouseCounts(day);
            setCustomerBehavior(day);
        }
    }

    /**
     * 设置五个View
     */
    private void setCustomerBehavior(int day) {
        // Clearing the five containers first makes a window switch replace rows instead of
        // appending them to the previous window's rows.
        llBusinessArea.removeAllViews();
        llGarden.removeAllViews();
        llRoom.removeAllViews();
        llPrice.removeAllViews();
        llArea.removeAllViews();

        ViewHouseStatistics currentStatistics = null;

        if (day == 7) {
            currentStatistics = SevenDayStatistics;
        } else if (day == 30) {
            currentStatistics = OneMonthStatistics;
        }

        // With no statistics for the window, each section gets one no-data row. The height
        // bookkeeping then runs once, after the last section (area) is filled.
        if (currentStatistics == null) {
            View view1 = View.inflate(mActivity, R.layout.message_item_qchat_report_no_data, null);
            View view2 = View.inflate(mActivity, R.layout.message_item_qchat_report_no_data, null);
            View view3 = View.inflate(mActivity, R.layout.message_item_qchat_report_no_data, null);
            View view4 = View.inflate(mActivity, R.layout.message_item_qchat_report_no_data, null);
            View view5 = View.inflate(mActivity, R.layout.message_item_qchat_report_no_data, null);
            llBusinessArea.addView(view1);
            llGarden.addView(view2);
            llRoom.addView(view3);
            llPrice.addView(view4);
            llArea.addView(view5);// 第5个View

            //获取llSeeHouse的测量高度 >= 最高view的测量高度 或者最高view的测量高度 = 0 ?
            //获取子view,测量子View的高度值
            view5.measure(0, 0);
            llSeeHouse.measure(0, 0);
            // The first render sees tallestViewHeight 0 and records its own height, with a spacer
            // of 0. Later, a taller page replaces the value (for example, 700 stored and 900
            // measured gives 900). A shorter page leaves it alone, and the caller sizes the
            // spacer.
            if (llSeeHouse.getMeasuredHeight() >= mActivity.tallestViewHeight ||
                    mActivity.tallestViewHeight == 0) {
                //将llSeeHouse的高度记为最高view的高度tallestViewHeight
                mActivity.tallestViewHeight = llSeeHouse.getMeasuredHeight();

                //将llDeviation的高度置0,实时更新布局
                ViewGroup.LayoutParams params = llDeviation.getLayoutParams();
                params.height = 0;
                llDeviation.setLayoutParams(params);
            }

            return;
        }

        //设置商圈数据
        if (!ArrayUtils.isEmpty(currentStatistics.businessAreaAnalyse)) {
            setDetailData(currentStatistics.businessAreaAnalyse, llBusinessArea);
        } else {//展示无数据View
            View view = View.inflate(mActivity, R.layout.message_item_qchat_report_no_data, null);
            llBusinessArea.addView(view);
        }

        //设置小区数据
        if (!ArrayUtils.isEmpty(currentStatistics.gardenAnalyse)) {
            setDetailData(currentStatistics.gardenAnalyse, llGarden);
        } else {//展示无数据View
            View view = View.inflate(mActivity, R.layout.message_item_qchat_report_no_data, null);
            llGarden.addView(view);
        }

        //设置居室数据
        if (!ArrayUtils.isEmpty(currentStatistics.roomAnalyse)) {
            setDetailData(currentStatistics.roomAnalyse, llRoom);
        } else {//展示无数据View
            View view = View.inflate(mActivity, R.layout.message_item_qchat_report_no_data, null);
            llRoom.addView(view);
        }

        //设置价格数据
        if (!ArrayUtils.isEmpty(currentStatistics.priceAnalyse)) {
            setDetailData(currentStatistics.priceAnalyse, llPrice);
        } else {//展示无数据View
            View view = View.inflate(mActivity, R.layout.message_item_qchat_report_no_data, null);
            llPrice.addView(view);
        }

        //设置面积数据
        if (!ArrayUtils.isEmpty(currentStatistics.buildAreaAnalyse)) {
            setDetailData(currentStatistics.buildAreaAnalyse, llArea);
        } else {//展示无数据View
            // Height bookkeeping sits only on this empty-area branch; a non-empty area list does
            // the same check inside setDetailData. Either way it happens after the last section is
            // added.
            View view = View.inflate(mActivity, R.layout.message_item_qchat_report_no_data, null);
            llArea.addView(view);

            //获取llSeeHouse的测量高度 >= 最高view的测量高度 或者最高view的测量高度 = 0 ?
            //获取子view,测量子View的高度值
            view.measure(0, 0);
            llSeeHouse.measure(0, 0);
            if (llSeeHouse.getMeasuredHeight() >= mActivity.tallestViewHeight ||
                    mActivity.tallestViewHeight == 0) {
                //将llSeeHouse的高度记为最高view的高度tallestViewHeight
                mActivity.tallestViewHeight = llSeeHouse.getMeasuredHeight();

                //将llDeviation的高度置0,实时更新布局
                ViewGroup.LayoutParams params = llDeviation.getLayoutParams();
                params.height = 0;
                llDeviation.setLayoutParams(params);
            }
        }

    }

    /**
     * 设置统计数据
     *
     * @param list
     * @param linearLayout
     */
    private void setDetailData(List<ViewHouseStatistics.AnalyseBean> list, LinearLayout linearLayout) {
        // Clears the target again before adding one inflated row per bean, in list order.
        linearLayout.removeAllViews();
        for (ViewHouseStatistics.AnalyseBean analyseBean : list) {
            View view = View.inflate(mActivity, R.layout.message_item_qchat_report, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvContent1 = (TextView) view.findViewById(R.id.tv_content1);
            TextView tvContent2 = (TextView) view.findViewById(R.id.tv_content2);
            tvName.setText(analyseBean.leadTarget);
            // ONLINE rows show the view count and the focus count; OFFLINE rows hide the first
            // column and put leadNumber in the second. Any other lead way shows only the name.
            if (TextUtils.equals("ONLINE", leadWay)) {
                tvContent1.setVisibility(View.VISIBLE);
                tvContent1.setText(analyseBean.viewNumber);
                tvContent2.setText(analyseBean.focusNumber);
            } else if (TextUtils.equals("OFFLINE", leadWay)) {
                tvContent1.setVisibility(View.GONE);
                tvContent2.setText(analyseBean.leadNumber);
            }
            linearLayout.addView(view);

            //获取llSeeHouse的测量高度 >= 最高view的测量高度 或者最高view的测量高度 = 0 ?
            if (linearLayout.getId() == R.id.ll_area) {
                //获取子view,测量子View的高度值
                view.measure(0, 0);
                llSeeHouse.measure(0, 0);
                if (llSeeHouse.getMeasuredHeight() >= mActivity.tallestViewHeight ||
                        mActivity.tallestViewHeight == 0) {
                    //将llSeeHouse的高度记为最高view的高度tallestViewHeight
                    mActivity.tallestViewHeight = llSeeHouse.getMeasuredHeight();

                    //将llDeviation的高度置0,实时更新布局
                    ViewGroup.LayoutParams params = llDeviation.getLayoutParams();
                    params.height = 0;
                    llDeviation.setLayoutParams(params);
                }
            }
        }
    }


    /**
     * 看房数量：
     * 1.数据只显示七天内或者一个月内时间
     * 2.没有日期，补日期，看房数量为0 传过来的数据可能不足七天，或者不足一个月数据，需要把日期补齐
     * 3.没有数据 显示没有数据View
     *
     * @param day
     */
    private void viewHouseCounts(int day) {
        // Chooses the window's counts, shows the no-data text instead of the chart when they are
        // missing or empty, and otherwise pads them to one entry per day before styling and
        // drawing the chart.
        List<ViewHouseStatistics.ViewHouseCountsBean> viewHouseCountsList = null;
        if (day == 7) {
            if (SevenDayStatistics == null || ArrayUtils.isEmpty(SevenDayStatistics.viewHouseCounts)) {
                mLineChart.setVisibility(View.GONE);
                tvChartNoData.setVisibility(View.VISIBLE);
                return;
            } else {
                mLineChart.setVisibility(View.VISIBLE);
                tvChartNoData.setVisibility(View.GONE);
            }
            viewHouseCountsList = generateViewHouseCount(SevenDayStatistics.viewHouseCounts, day);
        } else if (day == 30) {
            if (OneMonthStatistics == null || ArrayUtils.isEmpty(OneMonthStatistics.viewHouseCounts)) {
                mLineChart.setVisibility(View.GONE);
                tvChartNoData.setVisibility(View.VISIBLE);
                return;
            } else {
                mLineChart.setVisibility(View.VISIBLE);
                tvChartNoData.setVisibility(View.GONE);
            }
            viewHouseCountsList = generateViewHouseCount(OneMonthStatistics.viewHouseCounts, day);
        }
        // Catches a padded list with no days, or a day value other than 7 or 30, which leaves the
        // list unassigned.
        if (ArrayUtils.isEmpty(viewHouseCountsList)) {
            mLineChart.setVisibility(View.GONE);
            tvChartNoData.setVisibility(View.VISIBLE);
            return;
        }

        YAxis YAxisRight = mLineChart.getAxisRight();
        YAxis YAxisLeft = mLineChart.getAxisLeft();

        YAxisRight.setEnabled(false);
        YAxisLeft.setDrawAxisLine(false);//隐藏Y轴最左侧的线条竖线
        YAxisLeft.setTextColor(getResources().getColor(R.color.res_color_666666));
        YAxisLeft.setTextSize(12f);
        mLineChart.getLegend().setEnabled(false);
        mLineChart.getDescription().setEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setExtraBottomOffset(10f);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.res_color_666666));
        xAxis.setTextSize(12f);
        xAxis.setAxisMinimum(0);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);//隐藏背景网格
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.res_color_F2));
        xAxis.setAxisLineWidth(1f);
        //设置X轴的日期部分展示在那边
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The peak count for the current lead way sets the Y axis range. Empty strings are
        // skipped; non-numeric text makes parseInt throw NumberFormatException.
        int maxViewNumber = 0;
        for (ViewHouseStatistics.ViewHouseCountsBean viewHouseCountsBean : viewHouseCountsList) {
            if (TextUtils.equals("ONLINE", leadWay)) {
                if (!TextUtils.isEmpty(viewHouseCountsBean.viewNumber) && Integer.parseInt(viewHouseCountsBean.viewNumber) > maxViewNumber) {
                    maxViewNumber = Integer.parseInt(viewHouseCountsBean.viewNumber);
                }
            } else if (TextUtils.equals("OFFLINE", leadWay)){
                if (!TextUtils.isEmpty(viewHouseCountsBean.leadNumber) && Integer.parseInt(viewHouseCountsBean.leadNumber) > maxViewNumber) {
                    maxViewNumber = Integer.parseInt(viewHouseCountsBean.leadNumber);
                }
            }
        }

        // Peak 0 draws a 0..1 axis so a flat zero line still has a scale. A peak of 1 to 6 asks
        // for peak−1 labels, so a peak of 4 gives up to 3 labels over 0..4. Above 6 it asks for 5
        // labels from 0 to the peak. The labels are not forced, so the chart may round them.
        if (maxViewNumber == 0){
            YAxisLeft.setLabelCount(0, false);
            YAxisLeft.setAxisMinimum(0);
            YAxisLeft.setAxisMaximum(1f);
        }else if (maxViewNumber >= 1 && maxViewNumber <= 6 ){
            YAxisLeft.setLabelCount(maxViewNumber-1, false);
            YAxisLeft.setAxisMinimum(0);
            YAxisLeft.setAxisMaximum(maxViewNumber);
        }else {
            YAxisLeft.setLabelCount(5, false);
            YAxisLeft.setAxisMinimum(0);
            YAxisLeft.setAxisMaximum(maxViewNumber);
        }
        // A granularity of 1 stops the axis from labelling fractional counts.
        YAxisLeft.setGranularity(1f);



        if (!ArrayUtils.isEmpty(viewHouseCountsList)) {
            List<Entry> entries = new ArrayList<>();
            List<String> listX = new ArrayList();
            List<String> dateList = new ArrayList();

            // A blank label at index 0, together with x starting at 0, leaves an empty slot on the
            // left. Day i is plotted at x = i + 1, so label index i + 1 names it.
            listX.add("");
            dateList.add("");
            for (int i = 0; i < viewHouseCountsList.size(); i++) {
                if (TextUtils.equals("ONLINE", leadWay)) {
                    if (TextUtils.isEmpty(viewHouseCountsList.get(i).viewNumber)) {
                        // An empty count is plotted as 0. Every point carries the circle drawable
                        // as its icon.
                        entries.add(
                                new Entry((i + 1), 0, getResources().getDrawable(R.drawable.message_icon_circle))
                        );
                    } else {
                        entries.add(
                                new Entry((i + 1), Float.parseFloat(viewHouseCountsList.get(i).viewNumber), getResources().getDrawable(R.drawable.message_icon_circle))
                        );
                    }
                } else if (TextUtils.equals("OFFLINE", leadWay)){
                    if (TextUtils.isEmpty(viewHouseCountsList.get(i).leadNumber)) {
                        entries.add(
                                new Entry((i + 1), 0, getResources().getDrawable(R.drawable.message_icon_circle))
                        );
                    } else {
                        entries.add(
                                new Entry((i + 1), Float.parseFloat(viewHouseCountsList.get(i).leadNumber), getResources().getDrawable(R.drawable.message_icon_circle))
                        );
                    }
                }
                // The axis label drops the first five characters of dateTime; for a yyyy-MM-dd
                // value that leaves MM-dd. A shorter string throws
                // StringIndexOutOfBoundsException.
                listX.add(viewHouseCountsList.get(i).dateTime.substring(5));
                // The full dates, offset by the same leading blank, go to the marker view, so its
                // index lines up with an entry's x value.
                dateList.add(viewHouseCountsList.get(i).dateTime);
            }
            LineDataSet dataSet = new LineDataSet(entries, "Label"); // add entries to dataset
            LineData lineData = new LineData(dataSet);

            // invalidate only schedules a redraw, so the formatter, marker and colours applied
            // below to these same objects still show on the next frame.
            mLineChart.setData(lineData);
            mLineChart.invalidate();

            lineData.setValueFormatter(new IntegerValueFormatter());

            MessagrChatReportMarkView markView = new MessagrChatReportMarkView(mActivity, R.layout.message_chat_report_mark, mLineChart, dateList);
            markView.setChartView(mLineChart);
            mLineChart.setMarker(markView);
            // Clears any highlight left over from the previously shown window.
            mLineChart.highlightValue(null);

            // This is the same object as dataSet, since the data holds only that one set.
            LineDataSet set = (LineDataSet) lineData.getDataSetByIndex(0);

            set.setHighLightColor(getResources().getColor(R.color.res_color_CCCCCC));
            set.setHighlightLineWidth(2f);


            //设置X轴都各个角标对应的日期
            xAxis.setValueFormatter(new IndexAxisValueFormatter(listX));
            dataSet.setColor(getResources().getColor(R.color.res_color_FF9933));
            dataSet.setDrawCircles(true);
            dataSet.setCircleColor(getResources().getColor(R.color.res_color_FF9933));
            dataSet.setLineWidth(1f);
        }
    }

    /**
     * Returns one bean per day that DateTimeUtils.pastDay lists, in its order. Each day reuses the
     * first server bean whose dateTime matches that day's string exactly; otherwise it gets a new
     * zero-count bean. Server days outside the window are dropped, and an empty input gives an
     * empty list. For example, 7 window days with server data for only the 2nd and 5th give 7
     * beans, 5 of them fillers.
     */
    private List<ViewHouseStatistics.ViewHouseCountsBean> generateViewHouseCount(List<ViewHouseStatistics.ViewHouseCountsBean> viewHouseCounts, int day) {
        List<ViewHouseStatistics.ViewHouseCountsBean> viewHouseCountsList = new ArrayList<>();

        if (day == 7) {
            ArrayList<String> sevenDays = DateTimeUtils.pastDay(new Date(), 7);
            boolean hasDate;
            ViewHouseStatistics.ViewHouseCountsBean viewHouseCountsBean = null;

            if (!ArrayUtils.isEmpty(viewHouseCounts)) {
                for (int i = 0; i < sevenDays.size(); i++) {
                    hasDate = false;
                    for (int j = 0; j < viewHouseCounts.size(); j++) {
                        // The comparison is a plain string match, so server dateTime values must
                        // be in the same format as pastDay's strings to be found.
                        if (TextUtils.equals(sevenDays.get(i), viewHouseCounts.get(j).dateTime)) {
                            hasDate = true;
                            viewHouseCountsBean = viewHouseCounts.get(j);
                            break;
                        }
                    }
                    if (hasDate) {
                        viewHouseCountsList.add(viewHouseCountsBean);
                    } else {
                        viewHouseCountsBean = new ViewHouseStatistics.ViewHouseCountsBean();
                        viewHouseCountsBean.dateTime = sevenDays.get(i);
                        // A 7-day filler zeroes the field matching the lead way, which is the
                        // field the chart reads.
                        if (TextUtils.equals("ONLINE", leadWay)) {
                            viewHouseCountsBean.viewNumber = "0";
                        } else if (TextUtils.equals("OFFLINE", leadWay)) {
                            viewHouseCountsBean.leadNumber = "0";
                        }
                        viewHouseCountsList.add(viewHouseCountsBean);
                    }
                }
            }
        } else if (day == 30) {
            ArrayList<String> onMonthDays = DateTimeUtils.pastDay(new Date(), 30);
            boolean hasDate;
            ViewHouseStatistics.ViewHouseCountsBean viewHouseCountsBean = null;

            if (!ArrayUtils.isEmpty(viewHouseCounts)) {
                for (int i = 0; i < onMonthDays.size(); i++) {
                    hasDate = false;
                    for (int j = 0; j < viewHouseCounts.size(); j++) {
                        if (TextUtils.equals(onMonthDays.get(i), viewHouseCounts.get(j).dateTime)) {
                            hasDate = true;
                            viewHouseCountsBean = viewHouseCounts.get(j);
                            break;
                        }
                    }
                    if (hasDate) {
                        viewHouseCountsList.add(viewHouseCountsBean);
                    } else {
                        viewHouseCountsBean = new ViewHouseStatistics.ViewHouseCountsBean();
                        viewHouseCountsBean.dateTime = onMonthDays.get(i);
                        // A 30-day filler sets viewNumber to "0" whatever the lead way.
                        viewHouseCountsBean.viewNumber = "0";
                        viewHouseCountsList.add(viewHouseCountsBean);
                    }
                }
            }
        }
        return viewHouseCountsList;
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // position: 0 线上最近7日, 1 线上最近30日, 2 线下最近7日, 3 线下最近30日
        if (checkedId == R.id.radiobutton1) {
            if (TextUtils.equals("ONLINE", leadWay)) {
                position = 0;
            } else if (TextUtils.equals("OFFLINE", leadWay)) {
                position = 2;
            }
            setData(7);

            // Measured again because setData replaced the list rows, which changes llSeeHouse's
            // natural height.
            llSeeHouse.measure(0, 0);
            ViewGroup.LayoutParams params = llDeviation.getLayoutParams();
            params.height = mActivity.tallestViewHeight - llSeeHouse.getMeasuredHeight();
            llDeviation.setLayoutParams(params);

        } else if (checkedId == R.id.radiobutton2) {
            if (TextUtils.equals("ONLINE", leadWay)) {
                position = 1;
            } else if (TextUtils.equals("OFFLINE", leadWay)) {
                position = 3;
            }
            setData(30);

            llSeeHouse.measure(0, 0);
            ViewGroup.LayoutParams params = llDeviation.getLayoutParams();
            params.height = mActivity.tallestViewHeight - llSeeHouse.getMeasuredHeight();
            llDeviation.setLayoutParams(params);
        }
    }

    /**
     * Despite its name, this returns the position index (0 to 3), not the lead way string.
     */
    public int getLeadWay() {
        return position;
    }

    @Override
    public void onClick(View view) {
        // Tapping the price or area title shows a long toast explaining the metric for the current
        // lead way; other lead ways show nothing.
        if (view.getId() == R.id.tv_view_price) {
            if (TextUtils.equals("ONLINE", leadWay)) {
                ToastHelper.ToastLg("用户在该城市浏览最多的3个价格段", mActivity);
            } else if (TextUtils.equals("OFFLINE", leadWay)) {
                ToastHelper.ToastLg("用户在该城市被带看价格最多的3个价格段", mActivity);
            }
        } else if (view.getId() == R.id.tv_view_area) {
            if (TextUtils.equals("ONLINE", leadWay)) {
                ToastHelper.ToastLg("用户在该城市浏览最多的3种户型面积", mActivity);
            } else if (TextUtils.equals("OFFLINE", leadWay)) {
                ToastHelper.ToastLg("用户在该城市被带看最多的3种户型面积", mActivity);
            }
        }
    }
}
