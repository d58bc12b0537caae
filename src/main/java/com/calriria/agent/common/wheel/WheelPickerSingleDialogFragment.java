/*
 * Shows one wheel of display items and reports the chosen item. Items and a default display name
 * arrive as arguments. The wheel starts on the first item whose display name equals the default,
 * otherwise on the first item. result holds the current item, seeded from the starting position
 * and replaced by each selection; complete passes it to the listener and closes the dialog.
 */
package com.calriria.agent.common.wheel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calriria.agent.common.R;
import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;

import java.util.ArrayList;
import java.util.List;

public class WheelPickerSingleDialogFragment extends BaseDialogFragment {
    WheelPicker wheelPicker;
    TextView cancel;
    TextView save;
    OnPickerClickLinstner linstner;
    /**
     * Null when the list was null or empty, and then the listener receives null.
     */
    IDisplay result;


    /**
     * The raw cast needs the list to be an ArrayList at runtime, otherwise it throws
     * ClassCastException.
     */
    public static WheelPickerSingleDialogFragment newInstance(List<? extends IDisplay> list, String default1) {
        WheelPickerSingleDialogFragment fragment = new WheelPickerSingleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ExtraConstant.LIST_KEY, (ArrayList) list);
        bundle.putString(ExtraConstant.STRING_KEY, default1);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface OnPickerClickLinstner {
        void OnPickerClick(IDisplay result);
    }

    public WheelPickerSingleDialogFragment setOnPickerClickLinstner(OnPickerClickLinstner linstner) {
        this.linstner = linstner;
        return this;
    }

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.common_fragment_wheel_single_picker;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wheelPicker = (WheelPicker) view.findViewById(R.id.wheelPicker);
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
                if (linstner != null) {
                    linstner.OnPickerClick(result);
                    dismiss();
                }
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<? extends IDisplay> listNames = bundle.getParcelableArrayList(ExtraConstant.LIST_KEY);
            String defaultName = bundle.getString(ExtraConstant.STRING_KEY);
            if (listNames != null && listNames.size() > 0) {
                wheelPicker.setData(listNames);
                // Names are collected in item order, so a name's index is also its item's index;
                // with duplicate names the first one is chosen.
                List<String> names = new ArrayList<>();
                for (IDisplay iDisplay : listNames)
                    names.add(iDisplay.getDisplayName());
                if (!TextUtils.isEmpty(defaultName) && names.contains(defaultName)) {
                    wheelPicker.setSelectedItemPosition(names.indexOf(defaultName));
                } else {
                    wheelPicker.setSelectedItemPosition(0);
                }
                // Reads back the wheel's actual starting position to seed result.
                result = listNames.get(wheelPicker.getSelectedItemPosition());
            }
        }

        wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The wheel's data are the items themselves, so the selected object is cast back
                // to IDisplay.
                result = (IDisplay) data;
            }
        });
    }
}
