/*
 * Lets the user pick a day on a calendar plus an hour and a five-minute step on two wheel pickers,
 * then returns them to the caller as one "year-month-day hour:minute:00" string. An optional
 * "selectDate" extra pre-fills all three controls, otherwise today is shown. The calendar and
 * picker listeners write into the shared fields cDate, hour, minute, hourIndex and minuteIndex,
 * which the submit button reads. initView must run before initData, because initData uses the
 * views it finds.
 */
package com.calriria.agent.message.chat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.widget.CalendarView.bean.DateBean;
import com.calriria.agent.common.widget.CalendarView.listener.OnPagerChangeListener;
import com.calriria.agent.common.widget.CalendarView.listener.OnSingleChooseListener;
import com.calriria.agent.common.widget.CalendarView.utils.CalendarUtil;
import com.calriria.agent.common.widget.CalendarView.widget.CalendarView;
import com.calriria.agent.message.R;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatCalendarSelectActivity extends BaseActivity implements View.OnClickListener {

    private CalendarView calendarView;
    private TextView tvTitle;
    private WheelPicker wpHour;
    private WheelPicker wpMinute;
    /**
     * Year, month and day in that order; the single-choose listener overwrites the entries in
     * place and generateDate reads them.
     */
    private int[] cDate;
    List<String> houseList = new ArrayList<>();
    List<String> minuteList = new ArrayList<>();
    /**
     * The defaults match position 0 of each picker list, which is also where the pickers start
     * when no date is passed in.
     */
    String hour = "01";
    String minute = "00";
    private int hourIndex,minuteIndex;
    private String selectDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_calendar_select);
        initView();
        initData();
    }


    protected void initView() {
        tvTitle = findViewById(R.id.tvTopTitle);
        findViewById(R.id.tvSubmit).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvSubmit)).setText("确定");
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        calendarView = findViewById(R.id.calendar);
        wpHour = findViewById(R.id.wp_hour);
        wpMinute = findViewById(R.id.wp_minute);
    }

    protected void initData() {
        selectDate = getIntent().getStringExtra("selectDate");
        // The extra is split on a space into a date part, split on "-", and a time part, split on
        // ":". For time "09:15", hour is "09", hourIndex is 8 and minuteIndex is 3.
        if(!TextUtils.isEmpty(selectDate)){
            hour = selectDate.split(" ")[1].split(":")[0];
            minute = selectDate.split(" ")[1].split(":")[1];
            hourIndex = Integer.valueOf(selectDate.split(" ")[1].split(":")[0]) - 1;
            // Dividing by 5 maps the minute onto the five-minute list and rounds down, so 17 gives
            // index 3 ("15") while the minute string stays "17".
            minuteIndex = Integer.valueOf(selectDate.split(" ")[1].split(":")[1]) / 5;
            cDate = new int[]{
                    Integer.valueOf(selectDate.split(" ")[0].split("-")[0]),
                    Integer.valueOf(selectDate.split(" ")[0].split("-")[1]),
                    Integer.valueOf(selectDate.split(" ")[0].split("-")[2])
            };
        }else{
            cDate = CalendarUtil.getCurrentDate();
        }

        // The range and the initial page use "year.month" strings, and the preselected day uses
        // "year.month.day".
        calendarView.setStartEndDate("2010.1", "2049.12")
                .setInitDate(cDate[0] + "." + cDate[1])
                .setSingleDate(cDate[0] + "." + cDate[1] + "." + cDate[2]).init();
        tvTitle.setText(cDate[0] + "年" + cDate[1] + "月");
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                tvTitle.setText(date[0] + "年" + date[1] + "月");
            }
        });
        calendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View view, DateBean date) {
                // Only dates of type 1 update cDate; a tap on any other type leaves the previous
                // day in place.
                if (date.getType() == 1) {
                    cDate[0] = date.getSolar()[0];
                    cDate[1] = date.getSolar()[1];
                    cDate[2] = date.getSolar()[2];
                }
            }

        });
        //初始化选择器
        //初始化数据
        for (int i = 1; i <= 24; i++) {
            houseList.add(i < 10 ? "0" + i : "" + i);
        }
        // Twelve entries, "00" to "55" in steps of 5.
        for (int i = 0; i <= 55; i = i + 5) {
            minuteList.add(i < 10 ? "0" + i : i + "");
        }
        wpHour.setData(houseList);
        wpMinute.setData(minuteList);
        //设置选中的第几项
        wpHour.setSelectedItemPosition(hourIndex);
        wpMinute.setSelectedItemPosition(minuteIndex);
        //滚动实时监听事件
        wpHour.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Keeps the shown string and the index in step when the user scrolls the hour
                // wheel.
                hour = (String) data;
                hourIndex = Integer.valueOf(hour) - 1;
            }
        });

        wpMinute.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                minute = (String) data;
                minuteIndex = Integer.valueOf(minute);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Besides the formatted string, the two picker indices go back to the caller so it can
        // restore the wheels next time.
        if (v.getId() == R.id.tvSubmit) {
            String date = generateDate();
            Intent intent = new Intent();
            intent.putExtra(ExtraConstant.STRING_KEY,date);
            intent.putExtra(ExtraConstant.STRING_KEY1,hourIndex);
            intent.putExtra(ExtraConstant.STRING_KEY2,minuteIndex);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Only the month is zero-padded: month 3, day 7, hour "09" and minute "15" give "…-03-7
     * 09:15:00".
     */
    private String generateDate() {
        return cDate[0] + "-"
                + (cDate[1] < 10 ? "0" + cDate[1] : cDate[1]) + "-"
                + cDate[2] + " "
                + hour + ":"
                + minute + ":00";
    }
}
