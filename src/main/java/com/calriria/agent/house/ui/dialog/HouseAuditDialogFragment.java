/*
 * An audit dialog that asks for a remark type and a written opinion, then hands both to a
 * listener. newInstance stores the type list and an optional preselected type in the arguments.
 * onViewCreated reads them back, pre-fills the type label, and wires a dropdown popup that
 * replaces idNameBean when the user picks an entry. On OK, the type and the trimmed text are
 * checked and then passed to onOKClick. onStart sizes and centres the window each time the dialog
 * starts.
 */
package com.calriria.agent.house.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseDialogFragment;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.IdNameBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.widget.popup.QuickPop;
import com.calriria.agent.common.widget.popup.QuickPopBuilder;
import com.calriria.agent.house.R;

import java.util.ArrayList;
import java.util.List;

public class HouseAuditDialogFragment extends BaseDialogFragment {

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.house_dialog_audit;
    }

    TextView tvChoice;
    ArrayList<IdNameBean> list = new ArrayList<>();  //备注类型
    QuickPop pop; //备注类型Tips
    IdNameBean idNameBean; //备注类型的值
    EditText edtAuditRemark; //审核意见

    public static HouseAuditDialogFragment newInstance(List<IdNameBean> list, IdNameBean idNameBean) {
        HouseAuditDialogFragment fragment = new HouseAuditDialogFragment();
        Bundle bundle = new Bundle();
        // The raw ArrayList cast lets the List be stored as a Parcelable list; the caller's list
        // must already be an ArrayList.
        bundle.putParcelableArrayList(ExtraConstant.LIST_KEY, (ArrayList) list);
        bundle.putParcelable(ExtraConstant.OBJECT_KEY, idNameBean);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvChoice = (TextView) view.findViewById(R.id.tvChoice);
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
                if (idNameBean != null) {
                    // The trimmed remark must be longer than five characters: "abcde" is rejected,
                    // while "abcdef" passes. Surrounding spaces do not count.
                    if (TextUtils.isEmpty(edtAuditRemark.getText().toString().trim()) || edtAuditRemark.getText().toString().trim().length() <= 5) {
                        ToastHelper.ToastSht("请输入拓房人意见，限定5-150字内", getContext());
                        return;
                    }
                    if (linstner != null) {
                        linstner.onOKClick(idNameBean, edtAuditRemark.getText().toString().trim());
                        getDialog().dismiss();
                    }
                } else
                    ToastHelper.ToastSht("请选择类型", getContext());
            }
        });
        // The arguments are read after the OK handler is registered, but that handler only runs on
        // a later click, when idNameBean is already set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            list = bundle.getParcelableArrayList(ExtraConstant.LIST_KEY);
            idNameBean = bundle.getParcelable(ExtraConstant.OBJECT_KEY);

        }
        // With an empty type list, the label gets no click handler, so only a preselected type can
        // satisfy the OK check.
        if (!ArrayUtils.isEmpty(list)) {
            tvChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new popup and adapter are built on every tap, with the popup as wide as
                    // the label so the dropdown lines up under it.
                    pop = QuickPopBuilder.create(getContext())
                            .setContentView(R.layout.house_view_audit_spinner)
                            .setWidth(tvChoice.getWidth())
                            .create();
                    RecyclerView mRecyclerView = (RecyclerView) pop.getView(R.id.mRecyclerView);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    final ChoiceCauseAdapter adapter = new ChoiceCauseAdapter(getContext(), R.layout.house_view_audit_spinner_textview, list);
                    mRecyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerViewBaseAdapter baseAdapter, View view, int position) {//选中，赋值
                            // Selection is stored in the shared idNameBean field, which the OK
                            // handler reads. The label switches to the normal text colour to show
                            // that a value is chosen.
                            idNameBean = (IdNameBean) baseAdapter.getItem(position);
                            tvChoice.setText(idNameBean.name);
                            tvChoice.setTextColor(getResources().getColor(R.color.res_color_33));
                            if (pop != null) {
                                pop.dismiss();
                            }
                        }
                    });
                    pop.showAsDropDown(tvChoice);
                }
            });
        }
        // A preselected type passed to newInstance is shown the same way as one picked from the
        // dropdown.
        if (idNameBean != null) {
            tvChoice.setText(idNameBean.name);
            tvChoice.setTextColor(getResources().getColor(R.color.res_color_33));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // set width of dialog
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is 75 percent of the screen, for example 1080 px gives 810, and the current
        // height is kept.
        getDialog().getWindow().setLayout((int) ((float) dm.widthPixels * 0.75), getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A tap outside the dialog does not close it; only cancel or a valid OK does.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
    }

    //选择下拉
    class ChoiceCauseAdapter extends RecyclerViewBaseAdapter {
        /**
         * Holds only the view of the most recently bound row.
         */
        TextView tvChoiceCause;

        public ChoiceCauseAdapter(Context context, int layoutResId, List data) {
            super(context, layoutResId, data);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            // Each row shows just the name of its IdNameBean.
            IdNameBean bean = (IdNameBean) getItem(position);
            tvChoiceCause = (TextView) holder.getView(R.id.tvChoiceCause);
            tvChoiceCause.setText(bean.name);
        }
    }

    OnDialogChildViewClickLinstner linstner;

    public OnDialogChildViewClickLinstner setOnDialogChildViewClickLinstner(OnDialogChildViewClickLinstner linstner) {
        this.linstner = linstner;
        return linstner;
    }

    public interface OnDialogChildViewClickLinstner {
        void onOKClick(IdNameBean idNameBean, String edtAuditRemarkt);
    }
}
