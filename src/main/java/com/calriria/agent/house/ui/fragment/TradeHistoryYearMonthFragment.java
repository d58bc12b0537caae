/*
 * Shows the strings passed in the arguments on a wheel picker, optionally starting at a given
 * index. Tapping OK reports the highlighted string to the listener, and tapping Cancel reports a
 * cancel. Both buttons dismiss the dialog. Set the listener with setOnPickerClickLinstner; when
 * none is set, the buttons only dismiss.
 */
package com.calriria.agent.house.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.R;

import java.util.ArrayList;

public class TradeHistoryYearMonthFragment extends BaseDialogFragment {

    OnRelationClickListener listener;

    public static TradeHistoryYearMonthFragment newInstance(ArrayList<String> list, int selectIndex) {
        TradeHistoryYearMonthFragment fragment = new TradeHistoryYearMonthFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ExtraConstant.LIST_KEY, list);
        // The index is stored with putSerializable as a boxed Integer, and later read back with
        // getInt.
        bundle.putSerializable(ExtraConstant.INT_KEY, selectIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final WheelPicker wheelPicker = (WheelPicker) view.findViewById(R.id.wp_relation);

        Bundle bundle = getArguments();
        final ArrayList<String> dataList = bundle.getStringArrayList(ExtraConstant.LIST_KEY);
        wheelPicker.setData(dataList);

        // -1 means no preselection and is also the value when the key is absent. In either case
        // the wheel keeps its default position.
        int current = bundle.getInt(ExtraConstant.INT_KEY, -1);
        if (current != -1) {
            wheelPicker.setSelectedItemPosition(current);
        }

        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The chosen string is dataList at the wheel's current position. This assumes
                    // the list given to newInstance was non-null and non-empty.
                    listener.OnChoose(dataList.get(wheelPicker.getCurrentItemPosition()));
                }
                dismiss();
            }
        });

        TextView btnCance = (TextView) view.findViewById(R.id.btnCancel);
        btnCance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Returns this so it can be chained, for example newInstance(list,
     * 0).setOnPickerClickLinstner(l).
     */
    public TradeHistoryYearMonthFragment setOnPickerClickLinstner(OnRelationClickListener listner) {
        this.listener = listner;
        return this;
    }

    /**
     * The layout must contain wp_relation, btnOk and btnCancel, because onViewCreated casts and
     * uses each of them.
     */
    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.fragment_relation;
    }

    public interface OnRelationClickListener {
        void OnChoose(String relation);

        void onCancel();
    }
}
