/*
 * A remark dialog with a single text field. OK passes the trimmed text to an optional listener, as
 * long as the text is not blank. Cancel just dismisses. onStart gives the window the same centred,
 * 75 percent width layout as the audit dialog and blocks dismissal from outside taps.
 */
package com.calriria.agent.house.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;

public class HouseEntrustDialogFragment extends BaseDialogFragment {

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.house_dialog_entrust;
    }

    /**
     * Takes no arguments, so the dialog carries no preset state.
     */
    public static HouseEntrustDialogFragment newInstance() {
        HouseEntrustDialogFragment fragment = new HouseEntrustDialogFragment();

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtAuditRemark = (EditText) view.findViewById(R.id.edtAuditRemark);

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        view.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to an empty string and is rejected like empty input.
                if (TextUtils.isEmpty(edtAuditRemark.getText().toString().trim())) {
                    ToastHelper.ToastSht("请输入备注信息", getContext());
                    return;
                }
                if (linstner != null) {
                    linstner.onOKClick(edtAuditRemark.getText().toString().trim());
                    getDialog().dismiss();
                }

            }
        });

    }

    EditText edtAuditRemark; //审核意见

    @Override
    public void onStart() {
        super.onStart();
        // set width of dialog
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For a 720 px wide screen this gives a 540 px wide dialog, with the height left as it is.
        getDialog().getWindow().setLayout((int) ((float) dm.widthPixels * 0.75), getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
    }


    OnDialogChildViewClickLinstner linstner;

    /**
     * Returns the listener passed in, not the fragment.
     */
    public OnDialogChildViewClickLinstner setOnDialogChildViewClickLinstner(OnDialogChildViewClickLinstner linstner) {
        this.linstner = linstner;
        return linstner;
    }

    public interface OnDialogChildViewClickLinstner {
        void onOKClick(String remark);
    }
}
