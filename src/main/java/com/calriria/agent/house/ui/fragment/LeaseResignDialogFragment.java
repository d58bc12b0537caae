/*
 * Shows a dialog that lists the IdNameBean entries passed to newInstance, one radio button per
 * entry, and hands the chosen entry to an OnSaveClickListener when the complete button is tapped.
 * The list travels in the fragment arguments, so onViewCreated rebuilds the buttons each time.
 * Each button carries its bean as a tag, and the complete handler reads that tag back. onStart
 * sizes and centers the window. The listener has to be set through setOnSaveClickLinstner, and
 * tapping complete without one does nothing.
 */
package com.calriria.agent.house.ui.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.IdNameBean;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.house.R;

import java.util.ArrayList;

public class LeaseResignDialogFragment extends BaseDialogFragment {
    public OnSaveClickListener listener;
    /**
     * Filled from the arguments in onViewCreated, and only written there within this class.
     */
    ArrayList<IdNameBean>    selectPersons;

    public static LeaseResignDialogFragment newInstance(ArrayList<IdNameBean> selectWeek) {
        LeaseResignDialogFragment dialogFragment = new LeaseResignDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraConstant.LIST_KEY, selectWeek);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public LeaseResignDialogFragment setOnSaveClickLinstner(OnSaveClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RadioGroup mRadioGroup = (RadioGroup) view.findViewById(R.id.mRadioGroup);
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.tvComplete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 while no button is checked, so the callback
                // waits for a choice. No dismiss follows either way, so the dialog stays open
                // after a save.
                if (listener != null && mRadioGroup.getCheckedRadioButtonId() > 0) {
                    // The tag is the bean attached to the button in the loop below, so the
                    // listener gets the original list entry back.
                    IdNameBean bean = (IdNameBean) mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId()).getTag();
                    listener.OnSaveClick(bean);
                }
            }
        });

        // Buttons are added in list order, so the on-screen order matches the list given to
        // newInstance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectPersons = (ArrayList<IdNameBean>) bundle.getSerializable(ExtraConstant.LIST_KEY);
            for (IdNameBean info : selectPersons) {
                RadioButton radioButton = new RadioButton(getContext());
                radioButton.setText(info.name);
                radioButton.setTextColor(getResources().getColor(R.color.res_color_33));
                radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_round_select_bg));
                // The padding is in raw pixels, while setTextSize(16f) is in scaled pixels.
                radioButton.setPadding(20, 0, 20, 0);
                radioButton.setTextSize(16f);
                radioButton.setTag(info);
                radioButton.setHeight(DisplayUtil.px2dip(getContext(), 400f));
                mRadioGroup.addView(radioButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.house_dialog_lease_resign;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the screen width minus 20 pixels, and the height keeps the window's current
        // value.
        getDialog().getWindow().setLayout(dm.widthPixels - 20, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The WRAP_CONTENT width written through the attributes replaces the width passed to
        // setLayout above, and the gravity centers the dialog vertically.
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    public interface OnSaveClickListener {
        /**
         * Receives the bean tagged on the checked button.
         */
        void OnSaveClick(IdNameBean person);
    }
}
