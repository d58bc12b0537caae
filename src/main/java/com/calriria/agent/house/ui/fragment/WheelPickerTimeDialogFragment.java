/*
 * A dialog with three wheels for picking a year, month and day, which reports the choice as a
 * zero-padded "yyyy-MM-dd" string. onViewCreated fills the year and month lists, then preselects
 * all three wheels from the preData argument. After that, changing the year or month wheel
 * rebuilds the day wheel through setWheelPicker3Data so that it only offers days that month has.
 * On confirm, the wheel positions are turned back into numbers, the date is checked, and the
 * result goes to the listener before the dialog closes.
 */
package com.calriria.agent.house.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calriria.agent.common.R;
import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WheelPickerTimeDialogFragment extends BaseDialogFragment {

    WheelPicker wheelPicker1;
    WheelPicker wheelPicker2;
    WheelPicker wheelPicker3;
    public OnThreePickerClickListener listener;

    /**
     * Base year for the year wheel: year wheel position 0 is this year, so a year is always its
     * position plus startYear.
     */
    private int startYear = 1800;

    /**
     * Raw lists of display labels ("年", "月" and "日" suffixed), filled in onViewCreated and
     * setWheelPicker3Data rather than taken from the arguments.
     */
    ArrayList list1 = new ArrayList();
    ArrayList list2 = new ArrayList();
    ArrayList list3 = new ArrayList();


    /**
     * Stores the three lists and the preset date in the arguments bundle; onViewCreated reads only
     * STRING_KEY from that bundle.
     */
    public static WheelPickerTimeDialogFragment newInstance(ArrayList<String> list1, ArrayList<String> list2, ArrayList<String> list3, String preData) {
        final WheelPickerTimeDialogFragment frag = new WheelPickerTimeDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ExtraConstant.LIST_KEY, list1);
        args.putStringArrayList(ExtraConstant.LIST_KEY1, list2);
        args.putStringArrayList(ExtraConstant.LIST_KEY2, list3);
        args.putString(ExtraConstant.STRING_KEY, preData );
        frag.setArguments(args);
        return frag;
    }

    /**
     * preData is split on "-" into year, month and day parts, for example "2000-3-15"; a trailing
     * "前" on the day part is dropped.
     */
    public static WheelPickerTimeDialogFragment newInstance(String preData) {
        final WheelPickerTimeDialogFragment frag = new WheelPickerTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(ExtraConstant.STRING_KEY, preData );
        frag.setArguments(args);
        return frag;
    }


    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.common_fragment_wheel_three_picker;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wheelPicker1 = (WheelPicker) view.findViewById(R.id.wheelPicker1);
        wheelPicker2 = (WheelPicker) view.findViewById(R.id.wheelPicker2);
        wheelPicker3 = (WheelPicker) view.findViewById(R.id.wheelPicker3);

        // 400 labels, covering startYear up to startYear + 399, so a year outside that span cannot
        // be chosen or preselected.
        for (int i = 0; i < 400; i++) {
            list1.add((startYear + i) + "年");
        }
        for (int i = 1; i < 13; i++) {
            list2.add(i + "月");
        }

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping complete does nothing and the dialog stays open.
                if(listener != null){
                   // Positions are zero-based, so each is shifted back to a calendar value: month
                   // position 2 gives 3, padded below to "03", while day position 11 gives 12 and
                   // stays "12".
                   int year = wheelPicker1.getCurrentItemPosition() + startYear;
                   int month = wheelPicker2.getCurrentItemPosition() + 1;
                   int day = wheelPicker3.getCurrentItemPosition() + 1;
                   String monthStr ;
                   if(month < 10 ){
                       monthStr = "0"+month;
                   }else {
                    monthStr = String.valueOf(month);
                   }
                    String dateStr ;
                    if(day < 10 ){
                        dateStr = "0"+day;
                    }else {
                        dateStr = String.valueOf(day);
                    }

                    String dayStr = year+"-"+monthStr+"-"+dateStr;

                    // 判断日期是否有效
                    if(!DateTimeUtils.isValidDate("yyyy-MM-dd", dayStr)){
                       ToastHelper.ToastSht("选择的日期不正确，请重新选择！", getContext() );
                       return;
                    }

                   Date date = DateTimeUtils.covertStr2Date(dayStr+" 23:59","yyyy-MM-dd HH:mm");
                   Calendar calendar = Calendar.getInstance();
                   calendar.setTime(new Date());
                   Calendar c = Calendar.getInstance();
                   c.setTime(date);

                       listener.OnPickerClick(dayStr);
                       dismiss();
                }

            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            String key = bundle.getString(ExtraConstant.STRING_KEY);
            String key1="";
            String key2="";
            String key3="";
            if(!TextUtils.isEmpty(key)){
                // Expects at least year-month-day parts once a "-" is present; a value with no "-"
                // leaves all three keys empty, so the first entry of each wheel is used.
                if (key.contains("-")) {
                    String[] keys = key.split("-");
                    key1 = keys[0];
                    key2 = keys[1];
                    key3 = keys[2];
                    if (!TextUtils.isEmpty(key3) && key3.endsWith("前")) {
                        key3 = key3.substring(0, key3.length() - 1);
                    }
                }
            }

            if(list1 != null && list1.size() > 0){
                wheelPicker1.setData(list1);
                // The year is matched by its label text, so a preset year outside the 400-year
                // list falls back to the first year.
                if (!TextUtils.isEmpty(key1) && list1.contains(key1+"年")) {
                    wheelPicker1.setSelectedItemPosition(list1.indexOf(key1+"年"));
                } else {
                    wheelPicker1.setSelectedItemPosition(0);
                }
            }
            if(list2 != null && list2.size() > 0){
                wheelPicker2.setData(list2);

                if (!TextUtils.isEmpty(key2)) {
                    // The month is used directly as a position with no range check, so the preset
                    // must hold a month from 1 to 12.
                    int month = Integer.valueOf(key2);
                    wheelPicker2.setSelectedItemPosition(month-1);
                } else {
                    wheelPicker2.setSelectedItemPosition(0);
                }
            }

            // When preData was empty or had no "-", the first year, month and day are used,
            // matching the wheel positions selected above.
            int year = TextUtils.isEmpty(key1) ? startYear : Integer.valueOf(key1);
            int month = TextUtils.isEmpty(key2) ? 1 : Integer.valueOf(key2);
            int maxDay = DateTimeUtils.getMonthLastDay(year, month);
            int indexDay = TextUtils.isEmpty(key3) ? 1 : Integer.valueOf(key3);
            // The day wheel is built for the preset month's length, so a preset day beyond it
            // (such as 31 for a 30-day month) selects day 1.
            setWheelPicker3Data(maxDay, indexDay);
        }

        // Listeners are registered after the preset selection, and each rebuild keeps the current
        // day only while it still fits the new month.
        wheelPicker1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                int maxDay = DateTimeUtils.getMonthLastDay( wheelPicker1.getCurrentItemPosition() + startYear , wheelPicker2.getCurrentItemPosition() + 1);
                setWheelPicker3Data(maxDay, wheelPicker3.getCurrentItemPosition() + 1);
            }
        });

        wheelPicker2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Uses the reported position rather than reading the month wheel back, since this
                // callback is for that wheel.
                int maxDay = DateTimeUtils.getMonthLastDay( wheelPicker1.getCurrentItemPosition() + startYear ,  position + 1);
                setWheelPicker3Data(maxDay, wheelPicker3.getCurrentItemPosition() + 1);
            }
        });

    }



    /**
     * Rebuilds the day labels 1..maxDay and selects day index (1-based) if it fits, otherwise the
     * first day. For example, index 31 with maxDay 30 gives 30 < 31, so position 0 is chosen.
     */
    private void setWheelPicker3Data(int maxDay ,  int index) {
        // A zero month length is replaced by 32, which yields 32 day labels.
        if (maxDay == 0) {
            maxDay = 32;
        }
        // Cleared first because the same list object is reused on every year or month change.
        list3.clear();
        for (int i = 1; i < maxDay + 1; i++) {
            list3.add(i + "日");
        }
        if (!ArrayUtils.isEmpty(list3)) {
            wheelPicker3.setData(list3);
            wheelPicker3.setSelectedItemPosition(list3.size() >= index  ? index - 1 : 0);
        }
    }


    /**
     * Returns this so the listener can be chained onto newInstance.
     */
    public WheelPickerTimeDialogFragment setOnPickerClickLinstner(OnThreePickerClickListener listener){
        this.listener = listener;
        return this;
    }

    public  interface OnThreePickerClickListener{
        void OnPickerClick(String date);
    }
}
