/*
 * Lets the user pick a start and an end date with three linked wheels for year, month and day,
 * then checks the range and posts it as a ChangeQuantifyDateEvent over EventBus before finishing.
 * The isSelectStart flag decides which of startDate and endDate the wheels edit. Tapping the start
 * or end row flips the flag, moves the wheels to that date and recolors the rows. Every wheel
 * change rebuilds the dependent month and day lists, clamps the selected values to them and writes
 * the composed date into the active field and its label.
 */
package com.calriria.agent.core.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.event.EventMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QFQuantifySelectTimeActivity extends BaseActivity implements View.OnClickListener, WheelPicker.OnItemSelectedListener {
    /**
     * The year wheel's positions are offsets from 2008, while the month and day wheels' positions
     * are the value minus one.
     */
    WheelPicker mPickerYear, mPickerMonth, mPickerDay;
    /**
     * Reused calendar that measures month lengths in updateDays; it is created in initListener, so
     * updateDays cannot run before that.
     */
    private Calendar mDayCalendar;
    /**
     * Either date stays null until it is read from the intent or picked on a wheel, and returnData
     * will not finish while one is null.
     */
    private Date startDate, endDate;
    View startTimeline, endTimeline;
    TextView tvStartTime, tvEndTime;
    /**
     * True while the wheels edit startDate, false for endDate; it defaults to false, so with no
     * dates in the intent the first wheel change fills endDate.
     */
    private boolean isSelectStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_quantifiy_select_time);
        // initView must run first, because initListener uses the views it looks up.
        initView();
        initListener();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择时间");
        ((TextView) findViewById(R.id.tvSubmit)).setText("完成");
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setTextColor(getResources().getColor(R.color.res_color_main));
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        startTimeline = findViewById(R.id.startTimeline);
        endTimeline = findViewById(R.id.endTimeline);
        mPickerYear = (WheelPicker) findViewById(R.id.wheelPicker1);
        mPickerMonth = (WheelPicker) findViewById(R.id.wheelPicker2);
        mPickerDay = (WheelPicker) findViewById(R.id.wheelPicker3);
    }

    private void initListener() {
        // Both extras are optional yyyy-MM-dd strings; a missing or empty one leaves that date
        // null.
        String startDateStr = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        String endDateStr = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        mDayCalendar = Calendar.getInstance();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);// 默认返回的是 0-11代表月份
        // The year wheel always reaches at least 2019, even if the device clock reads an earlier
        // year.
        if (currentYear <= 2019) {
            currentYear = 2019;
        }
        // Fill the three wheels once, so they hold data before setSelectDate moves their
        // positions.
        updateYears(currentYear);
        updateMonths(currentYear);
        updateDays(currentYear, currentMonth);
        mPickerYear.setOnItemSelectedListener(this);
        mPickerMonth.setOnItemSelectedListener(this);
        mPickerDay.setOnItemSelectedListener(this);
        // The wheels point at today first; the two blocks below override this when dates were
        // passed in.
        setSelectDate(new Date());
        // The end date is applied before the start date, so when both are given the start date
        // ends up active and shown on the wheels.
        if (!TextUtils.isEmpty(endDateStr)) {
            tvEndTime.setText(endDateStr);
            this.endDate = DateTimeUtils.covertStr2Date(endDateStr, "yyyy-MM-dd");
            setSelectDate(this.endDate);
            isSelectStart = false;
            refreshStartEndView(isSelectStart);
        }
        if (!TextUtils.isEmpty(startDateStr)) {
            tvStartTime.setText(startDateStr);
            this.startDate = DateTimeUtils.covertStr2Date(startDateStr, "yyyy-MM-dd");
            setSelectDate(this.startDate);
            isSelectStart = true;
            refreshStartEndView(isSelectStart);
        }
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        findViewById(R.id.llyStartTime).setOnClickListener(this);
        findViewById(R.id.llyEndTime).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSubmit) {
            returnData();
        } else if (id == R.id.llyStartTime || id == R.id.tvStartTime) {
            isSelectStart = true;
            setSelectDate(startDate);
            refreshStartEndView(isSelectStart);
        } else if (id == R.id.llyEndTime || id == R.id.tvEndTime) {
            isSelectStart = false;
            setSelectDate(endDate);
            refreshStartEndView(isSelectStart);
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker.getId() == R.id.wheelPicker1) {
            mSelectedYear = ((SpecDate) data).date;
            // After a year or month change the month and day lists are rebuilt and can get
            // shorter. mSelectedMonth and mSelectedDay are then clamped to the new list sizes,
            // as the wheels clamp their positions.
            updateMonths(mSelectedYear);
            mSelectedMonth = Math.min(mSelectedMonth, monthList.size());
            updateDays(mSelectedYear, mSelectedMonth);
        } else if (picker.getId() == R.id.wheelPicker2) {
            mSelectedMonth = ((SpecDate) data).date;
            updateDays(mSelectedYear, mSelectedMonth);
        } else {
            mSelectedDay = ((SpecDate) data).date;
        }
        mSelectedDay = Math.min(mSelectedDay, dayList.size());
        // GregorianCalendar takes a 0-based month, hence the minus one.
        GregorianCalendar calendar = new GregorianCalendar(mSelectedYear, mSelectedMonth - 1, mSelectedDay);
        // Only the field being edited changes; the other date and its label keep their values.
        if (isSelectStart) {
            startDate = calendar.getTime();
            tvStartTime.setText(DateTimeUtils.covertDate2Str(startDate, "yyyy-MM-dd"));
        } else {
            endDate = calendar.getTime();
            tvEndTime.setText(DateTimeUtils.covertDate2Str(endDate, "yyyy-MM-dd"));
        }
    }

    private List<SpecDate> yearList;

    /**
     * 更新年数据，从2008年起，截止到 endYear
     */
    private void updateYears(int endYear) {
        // Position i in this list holds year 2008 + i, which setSelectDate relies on when it turns
        // a year into a wheel position.
        yearList = new ArrayList<SpecDate>();
        for (int i = 2008; i <= endYear; i++) {
            yearList.add(new SpecDate(i, "年"));
        }
        mPickerYear.setData(yearList);
    }

    /**
     * Shows the active row's text and underline in the main color and greys the other row. It then
     * re-renders both labels from the stored dates so the labels match the fields.
     */
    private void refreshStartEndView(boolean start) {
        tvStartTime.setTextColor(getResources().getColor(start ? R.color.res_color_main : R.color.res_color_DB));
        startTimeline.setBackgroundColor(getResources().getColor(start ? R.color.res_color_main : R.color.res_color_DB));
        tvEndTime.setTextColor(getResources().getColor(!start ? R.color.res_color_main : R.color.res_color_DB));
        endTimeline.setBackgroundColor(getResources().getColor(!start ? R.color.res_color_main : R.color.res_color_DB));
        if (startDate != null) {
            tvStartTime.setText(DateTimeUtils.covertDate2Str(startDate, "yyyy-MM-dd"));
        }
        if (endDate != null) {
            tvEndTime.setText(DateTimeUtils.covertDate2Str(endDate, "yyyy-MM-dd"));
        }
    }

    /**
     * Moves the wheels to the given date, or to today when it is null, without changing startDate
     * or endDate. Each list is rebuilt before its wheel position is set, so the position refers to
     * the right data. Example: 2020-03-15 gives year position 12, month position 2 and day
     * position 14.
     */
    private void setSelectDate(Date m) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(m != null ? m : new Date());
        mSelectedYear = calendar.get(Calendar.YEAR);
        mPickerYear.setSelectedItemPosition(mSelectedYear - 2008);
        updateMonths(mSelectedYear);
        mSelectedMonth = calendar.get(Calendar.MONTH) + 1;
        mPickerMonth.setSelectedItemPosition(mSelectedMonth - 1);
        updateDays(mSelectedYear, mSelectedMonth);
        mSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        mPickerDay.setSelectedItemPosition(mSelectedDay - 1);
    }

    private List<SpecDate> monthList;
    private int mSelectedYear;

    /**
     * 更新月数据
     */
    private void updateMonths(int year) {
        // For the current year only the months up to the current one are listed, so in May the
        // list runs from 1 to 5. Other years get all 12 months.
        monthList = new ArrayList<SpecDate>();
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        if (year == currentYear) {
            for (int i = 1; i <= currentMonth + 1; i++) {
                monthList.add(new SpecDate(i, "月"));
            }
        } else {
            for (int i = 1; i <= 12; i++) {
                monthList.add(new SpecDate(i, "月"));
            }
        }
        mPickerMonth.setData(monthList);
    }

    private List<SpecDate> dayList;
    private int mSelectedMonth;

    /**
     * 更新天数据
     */
    private void updateDays(int year, int month) {
        dayList = new ArrayList<SpecDate>();
        // The day-of-month is reset to 1 first, so the month cannot roll over before
        // getActualMaximum runs.
        mDayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mDayCalendar.set(Calendar.YEAR, year);
        mDayCalendar.set(Calendar.MONTH, month - 1); // 这里-1操作是为了日历在这个月显示当前月
        // Length of the chosen month, for example 29 for February 2020.
        int days = mDayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        // One less than today's day, so the current month lists days only up to yesterday; on the
        // first of the month its list is empty.
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        if (year == currentYear && month == currentMonth) {
            days = Math.min(days, currentDay);
        }
        for (int i = 1; i <= days; i++) {
            dayList.add(new SpecDate(i, "日"));
        }
        mPickerDay.setData(dayList);
    }

    private int mSelectedDay;

    /**
     * Wheel item that holds a number and its unit suffix; toString joins the two into the label,
     * so 5 and 月 give 5月.
     */
    class SpecDate {
        public int date;
        public String desc;

        public SpecDate(int date, String desc) {
            this.date = date;
            this.desc = desc;
        }

        @Override
        public String toString() {
            return date + desc;
        }
    }

    /**
     * Checks in order that both dates are set, that start is not after end, and that the span is
     * at most 31 days counting both ends. The first failed check shows a short toast and keeps the
     * screen open.
     */
    private void returnData() {
        if (startDate == null) {
            ToastHelper.ToastSht("请选择开始日期", this);
            return;
        }
        if (endDate == null) {
            ToastHelper.ToastSht("请选择结束日期", this);
            return;
        }
        Calendar startCalender, endCalendr;
        startCalender = Calendar.getInstance();
        startCalender.setTime(startDate);
        endCalendr = Calendar.getInstance();
        endCalendr.setTime(endDate);
        if (startCalender.after(endCalendr)) {
            ToastHelper.ToastSht("开始日期不能大于结束日期", this);
            return;
        }
        // The plus one counts both end days. If daysBetween gives 30 for the 1st to the 31st, the
        // span is 31 and passes, while one more day fails.
        long betweenDays = DateTimeUtils.daysBetween(startCalender.getTime(), endCalendr.getTime()) + 1;
        if (betweenDays > 31) {
            ToastHelper.ToastSht("最多可查询31天数据", this);
            return;
        }
        // Listeners receive both dates as yyyy-MM-dd strings; the activity then closes without
        // setting a result.
        EventBus.getDefault().post(new EventMessage.ChangeQuantifyDateEvent(DateTimeUtils.covertDate2Str(startDate, "yyyy-MM-dd"), DateTimeUtils.covertDate2Str(endDate, "yyyy-MM-dd")));
        finish();
    }
}
