/*
 * Shows a dialog with a wheel picker filled with the display names of a list of IDisplay items and
 * reports the chosen item to a listener. The list travels in the arguments from newInstance;
 * onViewCreated rebuilds the names in the same order, so a wheel position is also an index into
 * that list. OK passes the selected item to the listener, if one was set, and closes the dialog;
 * Cancel only closes it.
 */
package com.calriria.agent.house.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.R;

import java.util.ArrayList;
import java.util.List;

public class RelationFragment extends BaseDialogFragment {

    /**
     * Kept only in this field and not in the arguments; it is optional, and with no listener OK
     * simply closes the dialog.
     */
    OnRelationClickListener listener;

    public static RelationFragment newInstance(ArrayList<IDisplay> data) {
        RelationFragment fragment = new RelationFragment();
        Bundle bundle = new Bundle();
        // The list must hold Serializable items, because it travels in the arguments.
        bundle.putSerializable(ExtraConstant.LIST_KEY, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.fragment_relation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final WheelPicker wheelPicker = (WheelPicker) view.findViewById(R.id.wp_relation);
        Bundle bundle = getArguments();
        final List<IDisplay> dataList = (List<IDisplay>) bundle.getSerializable(ExtraConstant.LIST_KEY);
        List<String> dataNameList = new ArrayList<>();
        for (IDisplay idisplay : dataList) {
            dataNameList.add(idisplay.getDisplayName());
        }
        wheelPicker.setData(dataNameList);
        // An optional "current" argument preselects a row; -1, which is also the default when the
        // key is absent, leaves the wheel's default selection.
        int current = bundle.getInt("current", -1);
        if (current != -1) wheelPicker.setSelectedItemPosition(current);
        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel shows names in list order, so its current position picks the matching
                // IDisplay; for example, position 2 returns dataList.get(2).
                if (listener != null)
                    listener.OnRelationClick(dataList.get(wheelPicker
                            .getCurrentItemPosition()));
                dismiss();
            }
        });

        TextView btnCance = (TextView) view.findViewById(R.id.btnCancel);
        btnCance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnRelationClickListener {
        void OnRelationClick(IDisplay data);
    }

    /**
     * Returns this so it can be chained onto newInstance before the dialog is shown.
     */
    public RelationFragment setOnPickerClickLinstner(OnRelationClickListener listener) {
        this.listener = listener;
        return this;
    }
}
