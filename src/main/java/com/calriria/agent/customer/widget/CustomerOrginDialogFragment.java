/*
 * A dialog with two linked wheels for choosing a customer source and then one of its options.
 * newInstance packs the source list and a preselected option id into the fragment arguments.
 * onViewCreated reads them back and searches every source's options for that id to find the
 * starting positions. It then fills the first wheel with the sources and the second with the
 * options of the chosen source. Turning the first wheel reloads the second, and the complete
 * button reports the current source and option to the listener.
 */
package com.calriria.agent.customer.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.customer.R;
import com.calriria.agent.service.bean.CustomerOrginBean;

import java.util.ArrayList;

/**
 * Description：选择客源对话框
 */
public class CustomerOrginDialogFragment extends BaseDialogFragment {
    OnChooseOrginListener listener;
    public CustomerOrginDialogFragment setOnPickerClickLinstner(OnChooseOrginListener l) {
        listener = l;
        return this;
    }

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.common_fragment_wheel_two_picker;
    }

    /**
     * preData is an option id, not a source id, and it is matched against each source's options.
     */
    public static CustomerOrginDialogFragment newInstance(ArrayList<CustomerOrginBean>dataList, String preData) {
        CustomerOrginDialogFragment f = new CustomerOrginDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable(ExtraConstant.LIST_KEY, dataList);
        b.putString(ExtraConstant.STRING_KEY, preData);
        f.setArguments(b);
        return f;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final WheelPicker wheelPicker1 = (WheelPicker) view.findViewById(R.id.wheelPicker1);
        final WheelPicker wheelPicker2 = (WheelPicker) view.findViewById(R.id.wheelPicker2);
        Bundle bundle = getArguments();
        final ArrayList<CustomerOrginBean> dataList	= (ArrayList<CustomerOrginBean>) bundle.getSerializable(ExtraConstant.LIST_KEY);
        final String preData = bundle.getString(ExtraConstant.STRING_KEY);
        // -1 marks that no option matched. Both indexes stay -1 when the list is empty or preData
        // is empty.
        int oneIndex = -1;
        int twoIndex = -1;

        if (dataList != null && dataList.size() > 0 && !TextUtils.isEmpty(preData)) {
            for (int i = 0; i < dataList.size(); i++) {
                CustomerOrginBean c = dataList.get(i);
                if (c.options != null && c.options.size() > 0) {
                    for (int j = 0; j < c.options.size(); j++) {
                        if (TextUtils.equals(c.options.get(j).id, preData)) {
                            oneIndex = i;
                            twoIndex = j;
                            // The break leaves only the inner loop, so the scan goes on through
                            // later sources, and a later match would replace these indexes.
                            break;
                        }
                    }
                }
            }
        }


        // Set so the second wheel always shows the options of whatever source the first wheel
        // lands on.
        wheelPicker1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                wheelPicker2.setData(dataList.get(position).options);
            }
        });

        wheelPicker1.setData(dataList);
        if (oneIndex != -1) {
            wheelPicker1.setSelectedItemPosition(oneIndex);
        }
        // With no match, the second wheel starts on the first source's options. For example,
        // preData found as option 2 of source 1 gives oneIndex 1 and twoIndex 2, so both wheels
        // start there.
        wheelPicker2.setData(dataList.get(oneIndex == -1 ? 0 : oneIndex).options);
        if (twoIndex != -1) {
            wheelPicker2.setSelectedItemPosition(twoIndex);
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
                // Without a listener, or for a source with no options to pick, the button does
                // nothing and the dialog stays open.
                CustomerOrginBean bean = dataList.get(wheelPicker1.getCurrentItemPosition());
                if (listener != null && bean.options != null && bean.options.size() > 0) {
                    // The option is read at the second wheel's position within this source's
                    // options, which is the list that wheel was loaded with on the last
                    // first-wheel change.
                    listener.OnPickerClick(bean, bean.options.get(wheelPicker2.getCurrentItemPosition()));
                    dismiss();
                }
            }
        });

    }


    CommonModelWrapper.CommonModel result2;
    CustomerOrginBean result1; //一级选择

    /**
     * Receives the selected source and the option picked from that source's options.
     */
    public interface OnChooseOrginListener {
        void OnPickerClick(CustomerOrginBean result1, CommonModelWrapper.CommonModel data2);
    }

}
