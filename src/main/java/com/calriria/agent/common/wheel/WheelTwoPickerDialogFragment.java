/*
 * Works like WheelThreePickerDialogFragment but with two wheels. It takes two option lists and two
 * preselected values through the arguments and shows them in two wheels, each starting at its
 * preselected entry or at index 0. It keeps result1 and result2 in step with the wheels as the
 * user scrolls, and hands both to the listener when complete is tapped.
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

public class WheelTwoPickerDialogFragment extends BaseDialogFragment {

    WheelPicker wheelPicker1, wheelPicker2;
    TextView save, cancel;
    OnTwoPickerClickListener listener;
    /**
     * A value stays null when its list was missing or empty, and is passed to the listener as
     * null.
     */
    String result1, result2;


    /**
     * Null or empty lists are allowed; the matching wheel is then left unfilled and its result
     * stays null.
     */
    public static WheelTwoPickerDialogFragment newInstance(ArrayList<String> datas, ArrayList<String> datas2, String preData1, String preData2) {
        WheelTwoPickerDialogFragment fragment = new WheelTwoPickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ExtraConstant.LIST_KEY, datas);
        bundle.putStringArrayList(ExtraConstant.LIST_KEY1, datas2);
        bundle.putString(ExtraConstant.STRING_KEY, preData1);
        bundle.putString(ExtraConstant.STRING_KEY1, preData2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.common_fragment_wheel_two_picker;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wheelPicker1 = view.findViewById(R.id.wheelPicker1);
        wheelPicker2 = view.findViewById(R.id.wheelPicker2);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only after a listener has received the pair. With no listener
                // set, complete does nothing.
                if (listener != null) {
                    listener.OnPickerClick(result1, result2);
                    dismiss();
                }
            }
        });


        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<String> datas = bundle.getStringArrayList(ExtraConstant.LIST_KEY);
            ArrayList<String> datas2 = bundle.getStringArrayList(ExtraConstant.LIST_KEY1);
            String preData1 = bundle.getString(ExtraConstant.STRING_KEY);
            String preData2 = bundle.getString(ExtraConstant.STRING_KEY1);

            // Example: datas ["Mon","Tue"] with preData1 "" fails the isEmpty check, so the wheel
            // sits at 0 and result1 becomes "Mon".
            if (datas != null && datas.size() > 0) {
                wheelPicker1.setData(datas);
                if (!TextUtils.isEmpty(preData1) && datas.contains(preData1)) {
                    int index = datas.indexOf(preData1);
                    wheelPicker1.setSelectedItemPosition(index);
                } else {
                    wheelPicker1.setSelectedItemPosition(0);
                }
                result1 = datas.get(wheelPicker1.getSelectedItemPosition());
            }
            if (datas2 != null && datas2.size() > 0) {
                wheelPicker2.setData(datas2);
                if (!TextUtils.isEmpty(preData2) && datas2.contains(preData2)) {
                    int index1 = datas2.indexOf(preData2);
                    wheelPicker2.setSelectedItemPosition(index1);
                } else {
                    wheelPicker2.setSelectedItemPosition(0);
                }
                // This reads back the wheel's position instead of using index1, so both branches
                // set result2 in the same way.
                result2 = datas2.get(wheelPicker2.getSelectedItemPosition());
            }
        }
        // These are attached after the initial positions are set, so they follow user scrolling
        // only. Each keeps its result field equal to the wheel's current item.
        wheelPicker1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                result1 = (String) data;
            }
        });
        wheelPicker2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                result2 = (String) data;
            }
        });
    }

    /**
     * Chainable setter. Call it before the user can tap complete, because taps made earlier are
     * dropped.
     */
    public WheelTwoPickerDialogFragment setOnPickerClickLinstner(OnTwoPickerClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Gets the two wheel values in order, either of which may be null.
     */
    public interface OnTwoPickerClickListener {
        void OnPickerClick(String data1, String data2);
    }
}
