/*
 * Shows quantified figures for the logged-in user's organisation over a date range, one inflated
 * row per item the server returns. A range is set either by a preset radio button, handled in
 * onCheckedChanged, or by a ChangeQuantifyDateEvent posted on the EventBus, handled in
 * onEventMainThread. Both paths write startDateStr and endDateStr as yyyy-MM-dd and then call
 * getQuantifyList, which updates the header, empties the list and fetches new rows. The header
 * appears twice, in the page and in subTitle, a copy shown once the page's radio group scrolls up
 * to the title bar, so setSelectTime and the event handler update both copies.
 */
package com.calriria.agent.core.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agaent.core.widget.LineGraphicView;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.QuantifyItemBean;
import com.calriria.agent.core.qenum.QuantifyItemTypeEnum;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance is the click listener for both time selectors and the list button, and the
 * checked-change listener for both radio groups, so the handlers accept ids from either header
 * copy.
 */
public class QFQuantifyDetailActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ScrollView mScrollView;
    private LinearLayout subTitle;
    private LineGraphicView linechart;
    private TextView tvBranch, tvMonth, tvMonthAmount, tvMonthLast, tvMonthUp, tvPerformanceAmount, tvAlreadyIncomeAmount, tvUncollectAmount;
    private LinearLayout llyQuantifiy;
    private TextView mTvViewList;

    /**
     * The current query range, as yyyy-MM-dd strings; it is sent with the list request and passed
     * on to the time-selection and next-level screens, so those screens see the range last loaded
     * here.
     */
    String startDateStr;
    String endDateStr;
    /**
     * Incremented once per list request so that a late response from an older request can be
     * recognised and dropped.
     */
    private int quantifyRequestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_quantifiy_detail);
        // Registration has to happen before any date event can arrive; onDestroy balances it with
        // unregister.
        EventBus.getDefault().register(this);
        initData();
        initView();
        // Checking the first radio button fires onCheckedChanged, which performs the initial load
        // for yesterday's date.
        loadPerformance();

    }

    private void initData() {

    }

    private void initView() {
        linechart = (LineGraphicView) findViewById(R.id.linechart);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        subTitle = (LinearLayout) findViewById(R.id.subTitle);
        tvBranch = (TextView) findViewById(R.id.tv_branch);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvMonthAmount = (TextView) findViewById(R.id.tv_month_amount);
        tvMonthLast = (TextView) findViewById(R.id.tv_month_last);
        tvMonthUp = (TextView) findViewById(R.id.tv_month_up);
        tvPerformanceAmount = (TextView) findViewById(R.id.tv_performance_amount);
        tvAlreadyIncomeAmount = (TextView) findViewById(R.id.tv_already_income_amount);
        tvUncollectAmount = (TextView) findViewById(R.id.tv_uncollect_amount);
        llyQuantifiy = findViewById(R.id.llyQuantifiy);

        mTvViewList = findViewById(R.id.tv_view_list);
        mTvViewList.setOnClickListener(this);

        tvBranch.setText(ServiceComponentUtil.getLoginUser().orgName);

        ((TextView) findViewById(R.id.tvTopTitle)).setText("数据看板");
        ((TextView) findViewById(R.id.tvHearderName)).setText("总量");

        findViewById(R.id.llySelectTime).setOnClickListener(this);
        subTitle.findViewById(R.id.llySelectTime).setOnClickListener(this);

        ((RadioGroup) findViewById(R.id.mRadioGroup)).setOnCheckedChangeListener(this);
        ((RadioGroup) subTitle.findViewById(R.id.mRadioGroup)).setOnCheckedChangeListener(this);

        findViewById(R.id.llyTime).setVisibility(View.GONE);
        findViewById(R.id.tvSelectTime).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.ivIcon)).setImageDrawable(getResources().getDrawable(R.drawable.res_menu_arrow_down));
        findViewById(R.id.llySelectTime).setBackgroundColor(getResources().getColor(R.color.res_white));

        // These settings replace the ones just above, so the main header ends up showing the
        // start/end time row on the main colour with the white arrow.
        findViewById(R.id.llyTime).setVisibility(View.VISIBLE);
        findViewById(R.id.tvSelectTime).setVisibility(View.GONE);
        findViewById(R.id.llySelectTime).setBackgroundColor(getResources().getColor(R.color.res_color_main));
        ((ImageView) findViewById(R.id.ivIcon)).setImageDrawable(getResources().getDrawable(R.drawable.res_menu_arrow_down_white));

        // View.setOnScrollChangeListener exists only from API 23, so on older devices subTitle
        // keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    int[] mRadioGroupPosition = new int[2];
                    int[] mTitlePosition = new int[2];
                    findViewById(R.id.mRadioGroup).getLocationInWindow(mRadioGroupPosition);
                    findViewById(R.id.rl_top).getLocationInWindow(mTitlePosition);
                    // subTitle is hidden while the radio group sits below the title bar, e.g.
                    // radio group at y=400 and title at y=75 gives GONE; once scrolling brings the
                    // group to y=75 or above, subTitle becomes visible.
                    subTitle.setVisibility(mRadioGroupPosition[1] != mTitlePosition[1] && mTitlePosition[1] <= mRadioGroupPosition[1] ? View.GONE : View.VISIBLE);
                }
            });
        }

        //判断用户身份  店长时候有按钮，代理人时候没有按钮
        String positionFlag = ServiceComponentUtil.getPositionFlag();
        // Only the listed position flags change the button; for an agent it is hidden, for an
        // unrecognised flag its visibility and text stay as the layout defines them.
        if (TextUtils.equals(PositionFlagEnum.AGENT.name(), positionFlag)) {
            mTvViewList.setVisibility(View.GONE);
        } else if (TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), positionFlag)) {  //店长
            mTvViewList.setVisibility(View.VISIBLE);
            mTvViewList.setText("查看经纪人量化");
        } else if (TextUtils.equals(PositionFlagEnum.DIRECTOR.name(), positionFlag)) {
            mTvViewList.setVisibility(View.VISIBLE);
            mTvViewList.setText("查看分店量化");
        } else if (TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(), positionFlag)) {
            mTvViewList.setVisibility(View.VISIBLE);
            mTvViewList.setText("查看片区量化");
        } else if (TextUtils.equals(PositionFlagEnum.GENERALMANAGER.name(), positionFlag)) {
            mTvViewList.setVisibility(View.VISIBLE);
            mTvViewList.setText("查看大区量化");
        }
        if (mTvViewList.getVisibility() == View.VISIBLE) {
            mTvViewList.setOnClickListener(this);
        }
    }

    private void loadPerformance() {
        ((RadioButton) findViewById(R.id.radioButton1)).setChecked(true);
    }

    private void getQuantifyList() {
        // Refreshes both header copies before the request, so the header changes even if the
        // request fails.
        setSelectTime(startDateStr, endDateStr);

        llyQuantifiy.removeAllViews();
        // Captured by the callback; comparing it with the field later tells whether a newer
        // request has started since.
        final int requestSeq = ++quantifyRequestSeq;

        AndroidNetworking
                .get(UrlConstant.GET_QUANTIFY_LIST)
                .addQueryParameter("startDate", startDateStr)
                .addQueryParameter("endDate", endDateStr)
                .build().getAsParsed(new TypeToken<ReturnResult<List<QuantifyItemBean>>>() {
        }, new ParsedRequestListener<ReturnResult<List<QuantifyItemBean>>>() {
            @Override
            public void onResponse(ReturnResult<List<QuantifyItemBean>> result) {
                // A stale response is ignored so it cannot append rows after the list was cleared
                // for a newer range.
                if (requestSeq != quantifyRequestSeq) {
                    return;
                }
                if (!result.isSucceed()) {
                    return;
                }
                // A failed or empty result leaves the list empty, because the old rows were
                // already removed before the request.
                if (ArrayUtils.isEmpty(result.result)) {
                    return;
                }
                for (QuantifyItemBean itemBean : result.result) {
                    initQuantifyItemView(itemBean);
                }


            }

            @Override
            public void onError(ANError anError) {

            }
        });
    }

    private void initQuantifyItemView(QuantifyItemBean itemBean) {
        View view = View.inflate(this, R.layout.core_item_quantifity_text, null);
        // An unknown type id yields null here, and the row then falls back to the generic title.
        QuantifyItemTypeEnum typeEnum = QuantifyItemTypeEnum.getEnumById(itemBean.type);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(typeEnum != null ? typeEnum.getDesc() : "指标");
        ((TextView) view.findViewById(R.id.tvAddNum)).setText(itemBean.addNum == null ? "-" : itemBean.addNum + "");
        ((TextView) view.findViewById(R.id.tvOutNum)).setText(itemBean.outNum == null ? "-" : itemBean.outNum + "");
        ((TextView) view.findViewById(R.id.tvTotal)).setText(itemBean.totalNum == null ? "-" : itemBean.totalNum + "");
        llyQuantifiy.addView(view);
    }

    /**
     * Runs on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ChangeQuantifyDateEvent event) {
        setSelectTime(event.startDate, event.endDate);
        // The event carries yy-MM-dd dates, which are converted to yyyy-MM-dd to match the preset
        // ranges and the request format.
        startDateStr = DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(event.startDate, "yy-MM-dd"), "yyyy-MM-dd");
        endDateStr = DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(event.endDate, "yy-MM-dd"), "yyyy-MM-dd");

        findViewById(R.id.llyTime).setVisibility(View.VISIBLE);
        findViewById(R.id.tvSelectTime).setVisibility(View.GONE);
        findViewById(R.id.llySelectTime).setBackgroundColor(getResources().getColor(R.color.res_color_main));
        ((ImageView) findViewById(R.id.ivIcon)).setImageDrawable(getResources().getDrawable(R.drawable.res_menu_arrow_down_white));

        subTitle.findViewById(R.id.llyTime).setVisibility(View.VISIBLE);
        subTitle.findViewById(R.id.tvSelectTime).setVisibility(View.GONE);
        subTitle.findViewById(R.id.llySelectTime).setBackgroundColor(getResources().getColor(R.color.res_color_main));
        ((ImageView) subTitle.findViewById(R.id.ivIcon)).setImageDrawable(getResources().getDrawable(R.drawable.res_menu_arrow_down_white));

        // Neither preset now matches the custom range, so both groups are unchecked before
        // loading.
        clearRadioGroup((RadioGroup) findViewById(R.id.mRadioGroup));
        clearRadioGroup((RadioGroup) subTitle.findViewById(R.id.mRadioGroup));
        getQuantifyList();
    }

    private void clearRadioGroup(RadioGroup radioGroup) {
        // Detaching the listener keeps clearCheck from calling onCheckedChanged, which could
        // otherwise replace the custom range with a preset; reattaching lets later taps work
        // again.
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Parses each date as yy-MM-dd and shows it as MM/dd in both header copies.
     */
    private void setSelectTime(String startDate, String endDate) {
        ((TextView) findViewById(R.id.tvStartTime)).setText(DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(startDate, "yy-MM-dd"), "MM/dd"));
        ((TextView) findViewById(R.id.tvEndTime)).setText(DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(endDate, "yy-MM-dd"), "MM/dd"));

        ((TextView) subTitle.findViewById(R.id.tvStartTime)).setText(DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(startDate, "yy-MM-dd"), "MM/dd"));
        ((TextView) subTitle.findViewById(R.id.tvEndTime)).setText(DateTimeUtils.covertDate2Str(DateTimeUtils.covertStr2Date(endDate, "yy-MM-dd"), "MM/dd"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the destroyed activity and deliver events
        // to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Either header's selector opens the time-selection screen with the current range.
        if (id == R.id.llySelectTime || id == subTitle.findViewById(R.id.llySelectTime).getId()) {
            Map<String, Serializable> params = new HashMap<>();
            params.put(ExtraConstant.STRING_KEY, startDateStr);
            params.put(ExtraConstant.STRING_KEY1, endDateStr);
            // The current range goes out under STRING_KEY and STRING_KEY1.
            SystemUtil.gotoActivity(this, QFQuantifySelectTimeActivity.class, false, params);
        } else if (id == R.id.tv_view_list) {   //点击查看
            gotoNextData();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        Calendar yesterday = Calendar.getInstance();

        // The calendar is lenient, so setting the hour to -24 moves back a day: at 15:30 it
        // becomes 00:30 of the previous day, whose date is used as the end of the week and month
        // ranges.
        yesterday.set(Calendar.HOUR_OF_DAY, -24);     //将时间调整到一天之前
        if (checkedId == R.id.radioButton1 || checkedId == subTitle.findViewById(R.id.radioButton1).getId()) {

            Date d = new Date();
            // Date.setDate is lenient too, so on the first of a month this rolls back to the last
            // day of the previous month.
            d.setDate(d.getDate() - 1);
            startDateStr = DateTimeUtils.covertDate2Str(d, "yyyy-MM-dd");
            endDateStr = DateTimeUtils.covertDate2Str(d, "yyyy-MM-dd");

            getQuantifyList();

        } else if (checkedId == R.id.radioButton2 || checkedId == subTitle.findViewById(R.id.radioButton2).getId()) {

            startDateStr = DateTimeUtils.covertDate2Str(DateTimeUtils.getTimesWeekmorning(), "yyyy-MM-dd");
            endDateStr = DateTimeUtils.covertDate2Str(yesterday.getTime(), "yyyy-MM-dd");
            // Zero-padded yyyy-MM-dd strings sort in date order, so this string comparison works;
            // when the start date is today, yesterday sorts earlier and the end is raised to the
            // start, giving a one-day range.
            if (startDateStr.compareTo(endDateStr) > 0) endDateStr = startDateStr;

            getQuantifyList();

        } else if (checkedId == R.id.radioButton3 || checkedId == subTitle.findViewById(R.id.radioButton3).getId()) {
            // Same as the branch above, but starting at the date from getTimesMonthmorning.
            startDateStr = DateTimeUtils.covertDate2Str(DateTimeUtils.getTimesMonthmorning(), "yyyy-MM-dd");
            endDateStr = DateTimeUtils.covertDate2Str(yesterday.getTime(), "yyyy-MM-dd");
            if (startDateStr.compareTo(endDateStr) > 0) endDateStr = startDateStr;

            getQuantifyList();
        }
    }

    /**
     * Opens the next-level list screen with the range currently shown, so both screens query the
     * same dates.
     */
    private void gotoNextData() {
        Map<String, Serializable> parameters = new HashMap<>();
        parameters.put(ExtraConstant.STRING_KEY, startDateStr);
        parameters.put(ExtraConstant.STRING_KEY1, endDateStr);
        SystemUtil.gotoActivity(this, QuantifyNextdataActivity.class, false, parameters);
    }
}
