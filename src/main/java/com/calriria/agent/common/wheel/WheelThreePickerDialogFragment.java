/*
 * Shows three wheel pickers side by side in a dialog and reports the three chosen strings together
 * when the user confirms. newInstance packs three option lists and three preselected values into
 * the fragment arguments. onViewCreated reads them back, fills each wheel, moves it to its
 * preselected entry or to the first one, and seeds result1 to result3 from that position. The
 * item-selection listeners then overwrite the matching result as each wheel scrolls, so the
 * complete button passes on whatever each wheel last showed. A listener set through
 * setOnPickerClickLinstner is needed for the confirm button to do anything.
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

public class WheelThreePickerDialogFragment extends BaseDialogFragment {

    WheelPicker wheelPicker1, wheelPicker2, wheelPicker3;
    TextView save, cancel;
    OnThreePickerClickListener listener;
    /**
     * Current value of each wheel. A field stays null when its list was null or empty, and the
     * listener then receives that null.
     */
    String result1, result2, result3;

    /**
     * Any list or preselected value may be null. onViewCreated skips a wheel whose list is null or
     * empty, and starts a wheel at index 0 when its preselected value is empty or not in its list.
     */
    public static WheelThreePickerDialogFragment newInstance(ArrayList<String> datas, ArrayList<String> datas2, ArrayList<String> datas3, String preData1, String preData2, String preData3) {
        WheelThreePickerDialogFragment fragment = new WheelThreePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ExtraConstant.LIST_KEY, datas);
        bundle.putStringArrayList(ExtraConstant.LIST_KEY1, datas2);
        bundle.putStringArrayList(ExtraConstant.LIST_KEY2, datas3);
        bundle.putString(ExtraConstant.STRING_KEY, preData1);
        bundle.putString(ExtraConstant.STRING_KEY1, preData2);
        bundle.putString(ExtraConstant.STRING_KEY2, preData3);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.common_fragment_wheel_three_picker;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wheelPicker1 = view.findViewById(R.id.wheelPicker1);
        wheelPicker2 = view.findViewById(R.id.wheelPicker2);
        wheelPicker3 = view.findViewById(R.id.wheelPicker3);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the confirm tap is ignored and the dialog stays open; only
                // cancel closes it then.
                if (listener != null) {
                    listener.OnPickerClick(result1, result2, result3);
                    dismiss();
                }
            }
        });


        Bundle bundle = getArguments();
        if (bundle != null) {

            ArrayList<String> datas = bundle.getStringArrayList(ExtraConstant.LIST_KEY);
            ArrayList<String> datas2 = bundle.getStringArrayList(ExtraConstant.LIST_KEY1);
            ArrayList<String> datas3 = bundle.getStringArrayList(ExtraConstant.LIST_KEY2);
            String preData1 = bundle.getString(ExtraConstant.STRING_KEY);
            String preData2 = bundle.getString(ExtraConstant.STRING_KEY1);
            String preData3 = bundle.getString(ExtraConstant.STRING_KEY2);

            // Example: with datas ["A","B","C"] and preData1 "B", indexOf gives 1, so the wheel
            // starts on B and result1 is "B". With preData1 "D" the wheel starts at 0 and result1
            // is "A".
            if (datas != null && datas.size() > 0) {
                wheelPicker1.setData(datas);
                if (!TextUtils.isEmpty(preData1) && datas.contains(preData1)) {
                    int index = datas.indexOf(preData1);
                    wheelPicker1.setSelectedItemPosition(index);
                } else {
                    wheelPicker1.setSelectedItemPosition(0);
                }
                // The position is read back from the wheel, so the starting result matches what
                // the wheel displays before the user scrolls.
                result1 = datas.get(wheelPicker1.getSelectedItemPosition());
            }
            if (datas2 != null && datas2.size() > 0) {
                wheelPicker2.setData(datas2);
                if (!TextUtils.isEmpty(preData2) && datas2.contains(preData2)) {
                    int index = datas2.indexOf(preData2);
                    wheelPicker2.setSelectedItemPosition(index);
                } else {
                    wheelPicker2.setSelectedItemPosition(0);
                }
                result2 = datas2.get(wheelPicker2.getSelectedItemPosition());
            }
            if (datas3 != null && datas3.size() > 0) {
                wheelPicker3.setData(datas3);
                if (!TextUtils.isEmpty(preData3) && datas3.contains(preData3)) {
                    int index = datas3.indexOf(preData3);
                    wheelPicker3.setSelectedItemPosition(index);
                } else {
                    wheelPicker3.setSelectedItemPosition(0);
                }
                result3 = datas3.get(wheelPicker3.getSelectedItemPosition());
            }


        }

        // These listeners are registered after the preselection, so the programmatic moves above
        // do not reach them and the starting values come from the reads above. The casts assume
        // each wheel holds the String lists set earlier.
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
        wheelPicker3.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                result3 = (String) data;
            }
        });
    }

    /**
     * Returns this so it can be chained onto newInstance. The listener is a plain field and is not
     * stored in the arguments Bundle, so a fragment rebuilt from its arguments starts without one.
     */
    public WheelThreePickerDialogFragment setOnPickerClickLinstner(OnThreePickerClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Receives the values in wheel order. Any of them can be null when that wheel had no data.
     */
    public interface OnThreePickerClickListener {
        void OnPickerClick(String data1, String data2, String data3);
    }
}
