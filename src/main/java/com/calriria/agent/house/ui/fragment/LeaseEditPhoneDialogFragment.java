/*
 * Dialog that lists contract persons, one row each with a name and an editable phone field, built
 * from the list passed in the arguments. Complete copies each trimmed field back into the matching
 * person by row index, then checks every phone and only passes the list to the listener and closes
 * if all pass. Cancel closes without writing anything back.
 */
package com.calriria.agent.house.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.lease.ContractPersonInfo;

import java.util.ArrayList;

/**
 * 修改合同人的电话弹窗
 */
public class LeaseEditPhoneDialogFragment extends BaseDialogFragment {
    /**
     * Set through setOnSaveClickLinstner, which returns the dialog so the call can be chained
     * after newInstance.
     */
    public OnSaveClickListener listener;
    ArrayList<ContractPersonInfo> selectPersons;

    public static LeaseEditPhoneDialogFragment newInstance(ArrayList<ContractPersonInfo> list) {
        LeaseEditPhoneDialogFragment fragment = new LeaseEditPhoneDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ExtraConstant.LIST_KEY, list);
        fragment.setArguments(args);
        return fragment;
    }

    public LeaseEditPhoneDialogFragment setOnSaveClickLinstner(OnSaveClickListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LinearLayout llyGroup = view.findViewById(R.id.llyGroup);
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.tvComplete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Row i corresponds to selectPersons.get(i) because the rows are added in list
                    // order further down; adding any other child to llyGroup would break this
                    // mapping.
                    for (int i = 0; i < llyGroup.getChildCount(); i++) {
                        View view = llyGroup.getChildAt(i);
                        // Phones are written into the person objects before validation so
                        // verfyData checks the edited values, and the objects keep the edits even
                        // when validation fails.
                        selectPersons.get(i).setPhone(((EditText) view.findViewById(R.id.edtPhone)).getText().toString().trim());
                    }
                    if (verfyData()) {
                        listener.OnSaveClick(selectPersons);
                        dismiss();
                    }
                }
            }
        });

        // The click handlers above only run after this method has returned, so selectPersons is
        // filled by the time they read it.
        Bundle args = getArguments();
        if (args != null) {
            selectPersons = (ArrayList<ContractPersonInfo>) args.getSerializable(ExtraConstant.LIST_KEY);
            for (ContractPersonInfo person : selectPersons) {
                View view1 = View.inflate(getContext(), R.layout.house_item_lease_edit_phone, null);
                ((TextView) view1.findViewById(R.id.tvTitle)).setText(person.getName());
                ((EditText) view1.findViewById(R.id.edtPhone)).setText(person.getPhone());
                llyGroup.addView(view1);
            }
        }
    }

    /**
     * Stops at the first person that fails and shows a toast. An empty phone gets the "enter a
     * phone number" message and any length other than 11 gets the "enter an 11-digit number"
     * message, so "1380013800" (10 characters) fails. Only the length is checked.
     */
    private boolean verfyData() {
        for (ContractPersonInfo person : selectPersons) {
            if (TextUtils.isEmpty(person.getPhone())) {
                ToastHelper.ToastSht("请输入电话号码", getContext());
                return false;
            } else {
                if (person.getPhone().length() != 11) {
                    ToastHelper.ToastSht("请输入11位的电话号码", getContext());
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is the screen width minus 20 pixels and the current height is kept. The
        // transparent window background leaves the layout's own background visible.
        this.getDialog().getWindow().setLayout(dm.widthPixels - 20, this.getDialog().getWindow().getAttributes().height);
        this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Touching outside does not close the dialog, so the edits are only left through Cancel or
        // Complete.
        this.getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        // The attributes written last center the dialog vertically and set the width to
        // WRAP_CONTENT.
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.house_dialog_lease_edit_phone;
    }


    //获取列表确定按钮的回调接口
    public interface OnSaveClickListener {
        /**
         * Receives the same list passed to newInstance, with its phone values updated and
         * validated.
         */
        void OnSaveClick(ArrayList<ContractPersonInfo> data);
    }

}
