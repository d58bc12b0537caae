/*
 * Shows a vertical list of options in a dialog and hands the tapped option back to a listener.
 * newInstance stores the IDisplay list as a Serializable argument. onViewCreated inflates one row
 * per item into the llyGroup container, labelled with getDisplayName, and each row's click passes
 * its own item to the listener and dismisses. The cancel view only dismisses.
 */
package com.calriria.agent.common.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.R;
import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ArrayUtils;

import java.util.ArrayList;

/**
 * 备注 ：选择框
 */
public class CommonChoiceOneDialogFragment extends BaseDialogFragment {
    OnDialogCompleteLinstner linstner;

    /**
     * The list travels as a Serializable in the Bundle, so the IDisplay items must be serializable
     * for the arguments to be saved.
     */
    public static CommonChoiceOneDialogFragment newInstance(ArrayList<IDisplay> datas) {
        CommonChoiceOneDialogFragment fragment = new CommonChoiceOneDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.LIST_KEY, datas);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.common_dialog_choice_one;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundl = getArguments();
        if (bundl != null) {
            ArrayList<IDisplay> datas = (ArrayList<IDisplay>) bundl.getSerializable(ExtraConstant.LIST_KEY);
            // When the list is empty no rows are added, and cancel is the only control.
            if (!ArrayUtils.isEmpty(datas)) {
                LinearLayout lly_group = view.findViewById(R.id.llyGroup);
                for (int k = 0; k < datas.size(); k++) {
                    View inflate = View.inflate(view.getContext(), R.layout.common_item_dialog_choose_one, null);
                    TextView tvText = inflate.findViewById(R.id.tvText);
                    // A fresh local on each pass, so each row's click reports its own item rather
                    // than the last one.
                    IDisplay iDisplay = datas.get(k);
                    tvText.setText(iDisplay.getDisplayName());
                    tvText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a listener a tap neither reports anything nor closes the
                            // dialog.
                            if (linstner != null) {
                                linstner.OnDialogComplete(iDisplay);
                                dismiss();
                            }
                        }
                    });
                    lly_group.addView(inflate);
                }
            }
        }
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public CommonChoiceOneDialogFragment setOnDialogCompleteLinstner(OnDialogCompleteLinstner linstner) {
        this.linstner = linstner;
        return this;
    }

    public interface OnDialogCompleteLinstner {
        void OnDialogComplete(IDisplay display);
    }
}
