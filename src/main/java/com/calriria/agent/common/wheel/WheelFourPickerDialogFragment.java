/*
 * Shows four independent wheels, each filled from its own string list. Each wheel starts on its
 * default entry when that entry is in the list, otherwise on the first item. The current value of
 * each wheel is kept in result1 to result4, seeded from the starting position and then replaced by
 * that wheel's selection callback. Pressing complete passes the four values to the listener and
 * closes the dialog.
 */
package com.calriria.agent.common.wheel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calriria.agent.common.R;
import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.constant.ExtraConstant;

import java.util.ArrayList;

public class WheelFourPickerDialogFragment extends BaseDialogFragment {
    WheelPicker wheelPicker1;
    WheelPicker wheelPicker2;
    WheelPicker wheelPicker3;
    WheelPicker wheelPicker4;
    TextView cancel;
    TextView save;
    OnThreePickerClickListener listener;
    /**
     * Each stays null when its list was null or empty, and that null is what the listener
     * receives.
     */
    String result1,result2,result3,result4;


    /**
     * Lists and defaults are stored in the arguments by position; any list may be null, and any
     * default may be null or absent from its list.
     */
    public static WheelFourPickerDialogFragment newInstance(ArrayList<String> dataList1, ArrayList<String> dataList2,
                                                            ArrayList<String> dataList3, ArrayList<String> dataList4,
                                                            String default1, String default2, String default3, String default4) {
        WheelFourPickerDialogFragment fragment = new WheelFourPickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ExtraConstant.LIST_KEY, dataList1);
        bundle.putStringArrayList(ExtraConstant.LIST_KEY1, dataList2);
        bundle.putStringArrayList(ExtraConstant.LIST_KEY2, dataList3);
        bundle.putStringArrayList(ExtraConstant.LIST_KEY3, dataList4);
        bundle.putString(ExtraConstant.STRING_KEY, default1);
        bundle.putString(ExtraConstant.STRING_KEY1, default2);
        bundle.putString(ExtraConstant.STRING_KEY2, default3);
        bundle.putString(ExtraConstant.STRING_KEY3, default4);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Receives the four current values in wheel order.
     */
    public interface OnThreePickerClickListener {
        void OnPickerClick(String result1,String result2,String result3,String result4);
    }

    public WheelFourPickerDialogFragment setOnPickerClickLinstner(OnThreePickerClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.common_fragment_wheel_four_picker;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wheelPicker1 = (WheelPicker) view.findViewById(R.id.wheelPicker1);
        wheelPicker2 = (WheelPicker) view.findViewById(R.id.wheelPicker2);
        wheelPicker3 = (WheelPicker) view.findViewById(R.id.wheelPicker3);
        wheelPicker4 = (WheelPicker) view.findViewById(R.id.wheelPicker4);
        // Cancel closes the dialog without calling the listener.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener the press does nothing and the dialog stays open.
                if (listener != null) {
                    listener.OnPickerClick(result1,result2,result3,result4);
                    dismiss();
                }
            }
        });
        // Without arguments no wheel gets data and every result stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<String> dataList1 = bundle.getStringArrayList(ExtraConstant.LIST_KEY);
            ArrayList<String> dataList2 = bundle.getStringArrayList(ExtraConstant.LIST_KEY1);
            ArrayList<String> dataList3 = bundle.getStringArrayList(ExtraConstant.LIST_KEY2);
            ArrayList<String> dataList4 = bundle.getStringArrayList(ExtraConstant.LIST_KEY3);
            String default1= bundle.getString(ExtraConstant.STRING_KEY);
            String default2= bundle.getString(ExtraConstant.STRING_KEY1);
            String default3= bundle.getString(ExtraConstant.STRING_KEY2);
            String default4= bundle.getString(ExtraConstant.STRING_KEY3);
            // A wheel whose list is null or empty is left without data and its result stays unset.
            if (dataList1 != null && dataList1.size() > 0) {
                wheelPicker1.setData(dataList1);
                // indexOf returns the first match, so with duplicate entries the earliest is
                // selected; a default of "A" in ["B","A"] selects position 1.
                if (!TextUtils.isEmpty(default1) && dataList1.contains(default1)) {
                    wheelPicker1.setSelectedItemPosition(dataList1.indexOf(default1));
                } else {
                    wheelPicker1.setSelectedItemPosition(0);
                }
                // Reads back the wheel's own position rather than the computed index, so the
                // stored value matches what the wheel shows at start.
                result1= dataList1.get(wheelPicker1.getSelectedItemPosition());
            }
            if (dataList2 != null && dataList2.size() > 0) {
                wheelPicker2.setData(dataList2);
                if (!TextUtils.isEmpty(default2) && dataList2.contains(default2)) {
                    wheelPicker2.setSelectedItemPosition(dataList2.indexOf(default2));
                } else {
                    wheelPicker2.setSelectedItemPosition(0);
                }
                result2= dataList2.get(wheelPicker2.getSelectedItemPosition());
            }
            if (dataList3 != null && dataList3.size() > 0) {
                wheelPicker3.setData(dataList3);
                if (!TextUtils.isEmpty(default3) && dataList3.contains(default3)) {
                    wheelPicker3.setSelectedItemPosition(dataList3.indexOf(default3));
                } else {
                    wheelPicker3.setSelectedItemPosition(0);
                }
                result3= dataList3.get(wheelPicker3.getSelectedItemPosition());
            }
            if (dataList4 != null && dataList4.size() > 0) {
                wheelPicker4.setData(dataList4);
                if (!TextUtils.isEmpty(default4) && dataList4.contains(default4)) {
                    wheelPicker4.setSelectedItemPosition(dataList4.indexOf(default4));
                } else {
                    wheelPicker4.setSelectedItemPosition(0);
                }
                result4= dataList4.get(wheelPicker4.getSelectedItemPosition());
            }
        }

        // Callbacks are attached after the starting values are read, and each simply replaces its
        // stored value with the selected item's text.
        wheelPicker1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                result1= (String) data;
            }
        });
        wheelPicker2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                result2= (String) data;
            }
        });
        wheelPicker3.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                result3= (String) data;
            }
        });
        wheelPicker4.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                result4= (String) data;
            }
        });
    }
}
