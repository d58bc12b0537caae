/*
 * Shows a dialog with two wheels for choosing a year and a month, and returns the choice as a
 * "yyyy-MM" string. onViewCreated reads the arguments, which are a start year and an optional
 * preset value. It fills the year wheel with the start year and the year after it, and the month
 * wheel with months 1 to 12, then preselects entries from the preset. The complete button turns
 * the wheel positions back into numbers, formats and validates them, passes the string to the
 * listener and dismisses the dialog. A listener must be registered through
 * setOnPickerClickLinstner beforehand, or tapping complete does nothing.
 */
package com.calriria.agent.core.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calriria.agent.common.R;
import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WheelPickerYearMonthDialogFragment extends BaseDialogFragment {

    /**
     * Stores two lists and a preset under bundle keys but no start year, so onViewCreated reads 0
     * for it and keeps the 1800 default.
     */
    public static WheelPickerYearMonthDialogFragment newInstance(ArrayList<String> list1, ArrayList<String> list2, String preData) {

        WheelPickerYearMonthDialogFragment wheelPickerDialogFragment = new WheelPickerYearMonthDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putStringArrayList(ExtraConstant.LIST_KEY, list1);
        bundle.putStringArrayList(ExtraConstant.LIST_KEY1, list2);
        bundle.putString(ExtraConstant.STRING_KEY, preData);
        wheelPickerDialogFragment.setArguments(bundle);
        return wheelPickerDialogFragment;
    }

    /**
     * Stores the preset and the first year shown on the year wheel; a value of zero or less is
     * ignored.
     */
    public static WheelPickerYearMonthDialogFragment newInstance(String preData, int startYear) {

        WheelPickerYearMonthDialogFragment wheelPickerDialogFragment = new WheelPickerYearMonthDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(ExtraConstant.STRING_KEY, preData);
        bundle.putInt(ExtraConstant.INT_KEY, startYear);
        wheelPickerDialogFragment.setArguments(bundle);
        return wheelPickerDialogFragment;
    }
    /**
     * Year wheel position 0 maps to this value; it is replaced only by a positive INT_KEY
     * argument.
     */
    private int startYear = 1800;
    WheelPicker wheelPicker1;
    WheelPicker wheelPicker2;
    ArrayList list1 = new ArrayList();
    ArrayList list2 = new ArrayList();


    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.common_fragment_wheel_two_picker;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields 0, which the check below treats as "keep the default".
            int year = getArguments().getInt(ExtraConstant.INT_KEY);
            if (year > 0) {
                startYear = year;
            }
        }
        wheelPicker1 = view.findViewById(R.id.wheelPicker1);
        wheelPicker2 = view.findViewById(R.id.wheelPicker2);
        // Adds exactly two labels: with startYear 2020 these are "2020年" and "2021年".
        for (int i = 0; i <= 1; i++) {
            list1.add((startYear + i) + "年");
        }
        // Labels months 1 to 12, so wheel position p always means month p + 1.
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
                // With no listener set, tapping complete neither reports a value nor dismisses the
                // dialog.
                if (listener != null) {
                    // Example: start year 2020, positions 1 and 2 give year 2021 and month 3,
                    // producing "2021-03".
                    int year = wheelPicker1.getCurrentItemPosition() + startYear;
                    int month = wheelPicker2.getCurrentItemPosition() + 1;
                    String mm = "";
                    // Zero-pads single-digit months so the string matches the "yyyy-MM" pattern
                    // used for validation.
                    if (month < 10) {
                        mm = "0" + month;
                    } else {
                        mm = String.valueOf(month);
                    }
                    String dayStr = year + "-" + mm ;

                    // On a failed check, shows a short toast and returns, leaving the dialog open
                    // for another choice.
                    if (!DateTimeUtils.isValidDate("yyyy-MM", dayStr)) {
                        ToastHelper.ToastSht("选择的时间不正确，请重新选择！",getContext());
                        return;
                    }
                    Date date = DateTimeUtils.covertStr2Date(dayStr+" 23:59","yyyy-MM");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(date);


                    listener.OnPickerClick(dayStr);
                    dismiss();
                }
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            String preDate = bundle.getString(ExtraConstant.STRING_KEY);
            String preY = "";
            String preM = "";
            // The preset splits on "-" and its first two parts are taken, so "2021-03" gives preY
            // "2021" and preM "03".
            if (!TextUtils.isEmpty(preDate) && preDate.contains("-")) {
                String[] ss = preDate.split("-");
                preY = ss[0];
                preM = ss[1];

            }
            if (list1 != null && list1.size() > 0) {
                wheelPicker1.setData(this.list1);
                // The preset year is selected only if it matches one of the two labels; otherwise
                // the first year is selected.
                if (!TextUtils.isEmpty(preY) && list1.contains(preY + "年")) {
                    wheelPicker1.setSelectedItemPosition(list1.indexOf(preY + "年"));
                } else {
                    wheelPicker1.setSelectedItemPosition(0);
                }
            }
            if (list2 != null && list2.size() > 0) {
                wheelPicker2.setData(this.list2);
                if (!TextUtils.isEmpty(preM)) {
                    // "03" parses to 3, which selects position 2.
                    int m = Integer.valueOf(preM);
                    wheelPicker2.setSelectedItemPosition(m-1);
                } else {
                    wheelPicker2.setSelectedItemPosition(0);
                }
            }

            if (!TextUtils.isEmpty(preY) && !TextUtils.isEmpty(preM)) {
                int index1 = (Integer.valueOf(preY) - startYear);
                int index2 = Integer.valueOf(preM);
            }


        }

        // Whenever the year changes, the day count of the selected month is recomputed from both
        // wheels' current positions.
        wheelPicker1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                int dayNums = DateTimeUtils.getMonthLastDay(wheelPicker1.getCurrentItemPosition() + startYear, wheelPicker2.getCurrentItemPosition() + 1);

            }
        });

        wheelPicker2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                // Uses the callback's new position i for the month rather than reading
                // wheelPicker2 again.
                int dayNums = DateTimeUtils.getMonthLastDay(wheelPicker1.getCurrentItemPosition() + startYear, i + 1);
            }


        });

    }

    public OnTwoPickerClickListener listener;

    /**
     * Returns this so the call can be chained directly after newInstance.
     */
    public WheelPickerYearMonthDialogFragment setOnPickerClickLinstner(OnTwoPickerClickListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Receives the validated "yyyy-MM" string when complete is tapped.
     */
    public interface OnTwoPickerClickListener {
        public void OnPickerClick(String value);
    }
}
