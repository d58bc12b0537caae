/*
 * Lets the user pick a start date and an end date with three wheels for year, month and day, shown
 * as a bottom dialog. Two tappable fields decide which of the two dates the wheels edit.
 * isSelectStart records that choice and refreshStartEndView highlights it. Each wheel change turns
 * the picked label back into a number, rebuilds the day list for the chosen month, and writes the
 * combined date into startDate or endDate and its text field. On completion, returnData checks
 * both dates and their order before handing them to the listener.
 */
package com.calriria.agent.common.wheel;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calriria.agent.common.R;
import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 日期选择
 */

public class LeaseWheelPickerTimeDialogFragment extends BaseDialogFragment implements WheelPicker.OnItemSelectedListener, View.OnClickListener {
    TextView tvStartTime;
    TextView tvEndTime;
    View startTimeline;
    View endTimeline;
    WheelPicker mPickerYear;
    WheelPicker mPickerMonth;
    WheelPicker mPickerDay;
    private Date startDate, endDate;//选择的开始时间、结束时间
    //选中的日期
    private int mSelectedYear;
    private int mSelectedMonth;
    private int mSelectedDay;
    private boolean isSelectStart;//是否选的是开始时间
    /**
     * Receives the two dates on completion; when it is null the complete button neither reports
     * nor dismisses.
     */
    OnThreePickerClickListener listener;

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.fragment_wheel_picker_lease_time;
    }

    /**
     * Both strings are stored as arguments and later parsed with the pattern yyyy-MM-dd; either
     * may be null or empty, and then that date starts unset.
     */
    public static LeaseWheelPickerTimeDialogFragment newInstance(String startTime, String endTime) {
        LeaseWheelPickerTimeDialogFragment fragment = new LeaseWheelPickerTimeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ExtraConstant.STRING_KEY, startTime);
        bundle.putString(ExtraConstant.STRING_KEY1, endTime);
        fragment.setArguments(bundle);
        return fragment;
    }


    public interface OnThreePickerClickListener {
        void OnPickerClick(Date startDate, Date endDate);
    }

    public LeaseWheelPickerTimeDialogFragment setOnPickerClickLinstner(OnThreePickerClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.complete)).setText("完成");
        ((TextView) view.findViewById(R.id.complete)).setTextColor(getResources().getColor(R.color.res_color_FF9933));
        tvStartTime = (TextView) view.findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) view.findViewById(R.id.tvEndTime);
        startTimeline = view.findViewById(R.id.startTimeline);
        endTimeline = view.findViewById(R.id.endTimeline);
        mPickerYear = (WheelPicker) view.findViewById(R.id.wheelPicker1);
        mPickerMonth = (WheelPicker) view.findViewById(R.id.wheelPicker2);
        mPickerDay = (WheelPicker) view.findViewById(R.id.wheelPicker3);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.complete).setOnClickListener(this);
        view.findViewById(R.id.llyStartTime).setOnClickListener(this);
        view.findViewById(R.id.llyEndTime).setOnClickListener(this);
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is first set to the screen width less 20 pixels, keeping the current height; the
        // attribute update below then replaces that width with MATCH_PARENT.
        getDialog().getWindow().setLayout(dm.widthPixels - 20, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A tap outside the dialog does not close it, so it closes through the cancel button or a
        // successful completion rather than a stray touch.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }

    private void initListener() {
        String startTime = getArguments().getString(ExtraConstant.STRING_KEY);
        String endTime = getArguments().getString(ExtraConstant.STRING_KEY1);
        //使用列表显示

        List<String> year = new ArrayList();
        List<String> month = new ArrayList();
        List<String> day = new ArrayList();
        // Years 1900 to 2199, so a year's item position is the year minus 1900, the offset
        // setSelectDate relies on.
        for (int i = 1900; i < 2200; i++) {
            year.add(i + "年");
        }
        for (int i = 1; i < 13; i++) {
            month.add(i + "月");
        }
        // A full 31-day list that updateDays replaces with the real length of the selected month.
        for (int i = 1; i < 32; i++) {
            day.add(i + "日");
        }
        //设置数据
        mPickerYear.setData(year);
        mPickerMonth.setData(month);
        mPickerDay.setData(day);
        //设置监听
        mPickerYear.setOnItemSelectedListener(this);
        mPickerMonth.setOnItemSelectedListener(this);
        mPickerDay.setOnItemSelectedListener(this);
        //初始日期设置没有值的话初始为今天
        setSelectDate(new Date());
        isSelectStart = true;
        //如果传递进来的日期不为空，则设置
        if (!TextUtils.isEmpty(endTime)) {
            tvEndTime.setText(endTime);
            endDate = DateTimeUtils.covertStr2Date(endTime, "yyyy-MM-dd");
            setSelectDate(endDate);
            isSelectStart = false;
            refreshStartEndView(isSelectStart);
        }
        if (!TextUtils.isEmpty(startTime)) {
            tvStartTime.setText(startTime);
            startDate = DateTimeUtils.covertStr2Date(startTime, "yyyy-MM-dd");
            setSelectDate(startDate);
            isSelectStart = true;
            refreshStartEndView(isSelectStart);
        }
        mPickerYear.setOnItemSelectedListener(this);
        mPickerMonth.setOnItemSelectedListener(this);
        mPickerDay.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the start row or its text switches the wheels to startDate. If that date is
        // still null, setSelectDate falls back to today, but startDate itself stays null until a
        // wheel reports a selection.
        int id = v.getId();
        if (id == R.id.complete) {
            returnData();
        } else if (id == R.id.llyStartTime || id == R.id.tvStartTime) {
            isSelectStart = true;
            setSelectDate(startDate);
            refreshStartEndView(isSelectStart);
        } else if (id == R.id.llyEndTime || id == R.id.tvEndTime) {
            isSelectStart = false;
            setSelectDate(endDate);
            refreshStartEndView(isSelectStart);
        } else if (id == R.id.cancel) {
            dismiss();
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Labels end in one unit character, so dropping the last character leaves the number:
        // "2024年" gives 2024 and "3月" gives 3. An empty label leaves 0.
        String dataStr = (String) data;
        int time = 0;
        if (!TextUtils.isEmpty(dataStr))
            time = Integer.valueOf(dataStr.substring(0, dataStr.length() - 1));
        // Year and month changes rebuild the day list, because the number of days depends on both;
        // a day change only records the day.
        if (picker.getId() == R.id.wheelPicker1) {
            mSelectedYear = time;
            updateDays();
        } else if (picker.getId() == R.id.wheelPicker2) {
            mSelectedMonth = time;
            updateDays();
        } else {
            mSelectedDay = time;
        }
        //获取选中时间的Date对象
        GregorianCalendar calendar = new GregorianCalendar(mSelectedYear, mSelectedMonth - 1, mSelectedDay);
        if (isSelectStart) {
            startDate = calendar.getTime();
            tvStartTime.setText(DateTimeUtils.covertDate2Str(startDate, "yyyy-MM-dd"));
        } else {
            endDate = calendar.getTime();
            tvEndTime.setText(DateTimeUtils.covertDate2Str(endDate, "yyyy-MM-dd"));
        }
    }

    /**
     * Rebuilds the day wheel to match mSelectedYear and mSelectedMonth, so both must be set before
     * it runs.
     */
    private void updateDays() {
        //获取到每个月对应的日期
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mSelectedYear);
        calendar.set(Calendar.MONTH, mSelectedMonth - 1);
        calendar.set(Calendar.DATE, 1);
        // Setting the day to 1 and rolling it back by one wraps to the last day of the same month
        // without changing month or year; for February 2024 this gives 29, for April 30.
        calendar.roll(Calendar.DATE, -1);
        //作为WheelPicker的max值
        int maxDate = calendar.get(Calendar.DATE);
        List<String> day = new ArrayList();
        for (int i = 1; i < maxDate + 1; i++) {
            day.add(i + "日");
        }
        mPickerDay.setData(day);
        //选中的日超出当月天数时取当月最后一天
        mSelectedDay = Math.min(mSelectedDay, day.size());
        mPickerDay.setSelectedItemPosition((mSelectedDay < day.size() ? mSelectedDay : day.size()) - 1);
    }

    /**
     * Colours the active field and its underline with the highlight colour and the other pair with
     * the muted one, then rewrites both texts from whichever dates are set.
     */
    private void refreshStartEndView(boolean isSelectStart) {
        tvStartTime.setTextColor(getResources().getColor(isSelectStart ? R.color.res_color_FF9933 : R.color.res_color_DB));
        startTimeline.setBackgroundColor(getResources().getColor(isSelectStart ? R.color.res_color_FF9933 : R.color.res_color_DB));
        tvEndTime.setTextColor(getResources().getColor(!isSelectStart ? R.color.res_color_FF9933 : R.color.res_color_DB));
        endTimeline.setBackgroundColor(getResources().getColor(!isSelectStart ? R.color.res_color_FF9933 : R.color.res_color_DB));
        if (startDate != null)
            tvStartTime.setText(DateTimeUtils.covertDate2Str(startDate, "yyyy-MM-dd"));
        if (endDate != null)
            tvEndTime.setText(DateTimeUtils.covertDate2Str(endDate, "yyyy-MM-dd"));
    }

    /**
     * Moves all three wheels to the given date, or to today when it is null, and copies its parts
     * into the selected fields. The year must lie within 1900–2199 for its position to exist in
     * the year list.
     */
    private void setSelectDate(Date date) {
        Date selectDate = date != null ? date : new Date();
        //初始化日历类
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectDate);
        //获取日期的年
        mSelectedYear = calendar.get(Calendar.YEAR);
        mPickerYear.setSelectedItemPosition(mSelectedYear - 1900);
        //获取日期的月
        mSelectedMonth = calendar.get(Calendar.MONTH) + 1;
        mPickerMonth.setSelectedItemPosition(mSelectedMonth - 1);
        //获取日期的日
        mSelectedDay = calendar.get(Calendar.DATE);
        // The day list is rebuilt for the new month before the day position is set, so the
        // position refers to the right list.
        updateDays();
        mPickerDay.setSelectedItemPosition(mSelectedDay - 1);
    }


    /**
     * Completes only if both dates are set, both pass the yyyy-MM-dd validity check, and the start
     * is not after the end; equal dates are accepted. Each failed check shows a short toast and
     * keeps the dialog open.
     */
    private void returnData() {
        if (startDate == null) {
            ToastHelper.ToastSht("请选择开始日期", getContext());
            return;
        }
        if (!DateTimeUtils.isValidDate("yyyy-MM-dd", DateTimeUtils.covertDate2Str(startDate, "yyyy-MM-dd"))) {
            ToastHelper.ToastSht("开始日期选择不正确，请重新选择！", getContext());
            return;
        }
        if (endDate == null) {
            ToastHelper.ToastSht("请选择结束日期", getContext());
            return;
        }
        if (!DateTimeUtils.isValidDate("yyyy-MM-dd", DateTimeUtils.covertDate2Str(endDate, "yyyy-MM-dd"))) {
            ToastHelper.ToastSht("结束日期选择不正确，请重新选择！", getContext());
            return;
        }
        Calendar startCalender = Calendar.getInstance();
        startCalender.setTime(startDate);
        Calendar endCalendr = Calendar.getInstance();
        endCalendr.setTime(endDate);
        if (startCalender.after(endCalendr)) {
            ToastHelper.ToastSht("开始日期不能大于结束日期", getContext());
            return;
        }
        if (listener != null) {
            listener.OnPickerClick(startDate, endDate);
            dismiss();
        }
    }
}
