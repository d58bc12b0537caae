/*
 * Shows a centred dialog with a message and a tappable choice field, and reports the chosen
 * IdNameBean to a caller-supplied listener. The option list, message text and an optional
 * preselected bean arrive through the arguments Bundle built by newInstance and are read in
 * onViewCreated. Tapping the choice field opens a dropdown popup listing the options, and picking
 * one stores it in idNameBean and shows its name. OK hands that stored bean to the listener and
 * dismisses, or shows a toast when nothing is selected. onStart sizes and centres the window each
 * time the dialog starts.
 */
package com.calriria.agent.tools.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.calriria.agent.tools.R;

import java.util.ArrayList;
import java.util.List;

public class ToolsReturnKeyDialogFragment extends BaseDialogFragment {

    /**
     * Options for the dropdown; replaced in onViewCreated by the list passed through the
     * arguments.
     */
    ArrayList<IdNameBean> list = new ArrayList<>();
    TextView tvChoice;
    String message;
    /**
     * Current selection: starts as the preselected argument bean and is overwritten by each
     * dropdown pick; OK refuses to proceed while it is null.
     */
    IdNameBean idNameBean;
    /**
     * Rebuilt on every tap of the choice field and kept here so the item click handler can dismiss
     * it.
     */
    QuickPop pop;
    OnDialogChildViewClickLinstner linstner;

    public static ToolsReturnKeyDialogFragment newInstance(List<IdNameBean> list, String message, IdNameBean idNameBean) {

        ToolsReturnKeyDialogFragment fragment = new ToolsReturnKeyDialogFragment();
        Bundle bundle = new Bundle();
        // The cast requires callers to pass an actual ArrayList; any other List implementation
        // throws ClassCastException here.
        bundle.putParcelableArrayList(ExtraConstant.LIST_KEY, (ArrayList<? extends Parcelable>) list);
        bundle.putString(ExtraConstant.STRING_KEY, message);
        bundle.putParcelable(ExtraConstant.OBJECT_KEY, idNameBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getDialogFragmentLayout() {
        return R.layout.tools_dialog_key_clear_key;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvMessage = view.findViewById(R.id.tvMessage);
        tvChoice = view.findViewById(R.id.tvChoice);
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without notifying the listener.
                getDialog().dismiss();
            }
        });
        view.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idNameBean != null) {
                    // Without a registered listener, OK with a selection neither notifies anyone
                    // nor dismisses the dialog.
                    if (linstner != null) {

                        linstner.onOKClick(idNameBean);
                        getDialog().dismiss();
                    }
                } else {
                    ToastHelper.ToastSht("请选择钥匙状态", getContext());
                }
            }
        });

        // Arguments are read after the click handlers are wired, which is fine because the
        // handlers read the fields only when clicked.
        Bundle bundle = getArguments();
        if (bundle != null) {
            list = bundle.getParcelableArrayList(ExtraConstant.LIST_KEY);
            message = bundle.getString(ExtraConstant.STRING_KEY);
            idNameBean = bundle.getParcelable(ExtraConstant.OBJECT_KEY);
            tvMessage.setText(message);
        }

        // The dropdown is attached only when there are options; with an empty list, tapping the
        // choice field does nothing.
        if (!ArrayUtils.isEmpty(list)) {
            tvChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickPopBuilder popBuilder = QuickPopBuilder.create(getContext()).setContentView(R.layout.tools_view_key_clear_key_spinner);
                    // The popup width equals the choice field's current width, so the list lines
                    // up directly beneath it.
                    pop = popBuilder.setWidth(tvChoice.getWidth()).create();
                    RecyclerView mRecyclerView = (RecyclerView) pop.getView(R.id.mRecyclerView);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    ChoiceCauseAdapter adapter = new ChoiceCauseAdapter(getContext(), R.layout.tools_view_key_clear_key_spinner_textview, list);
                    mRecyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                            // The picked bean becomes the value OK will deliver, replacing any
                            // preselected bean.
                            idNameBean = (IdNameBean) adapter.getItem(position);
                            tvChoice.setText(idNameBean.name);
                            tvChoice.setTextColor(getResources().getColor(R.color.res_color_33));
                            if (pop != null) pop.dismiss();
                        }
                    });
                    pop.showAsDropDown(tvChoice);
                }
            });
        }
        // A preselected bean is shown with the same text and colour as a dropdown pick, so OK
        // works without opening the list.
        if (idNameBean != null) {
            tvChoice.setText(idNameBean.name);
            tvChoice.setTextColor(getResources().getColor(R.color.res_color_33));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is 75% of the screen, e.g. 1080 px wide gives 810 px, while the height keeps the
        // window's existing attribute value.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.75), getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Touches outside do not close the dialog; only Cancel or a successful OK do.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
    }

    /**
     * Returns the listener passed in rather than the fragment, so calls cannot be chained on the
     * dialog.
     */
    public OnDialogChildViewClickLinstner setOnDialogChildViewClickLinstner(OnDialogChildViewClickLinstner linstner) {

        this.linstner = linstner;
        return linstner;
    }

    public interface OnDialogChildViewClickLinstner {

        void onOKClick(IdNameBean idNameBean);
    }


    /**
     * Binds each option's name into its row; the click listener set in onViewCreated does the
     * selecting.
     */
    class ChoiceCauseAdapter extends RecyclerViewBaseAdapter {

        public ChoiceCauseAdapter(Context context, int layoutResId, List data) {
            super(context, layoutResId, data);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder helper, int position) {

            IdNameBean bean = (IdNameBean) getItem(position);
            tvChoiceCause = helper.getView(R.id.tvChoiceCause);
            tvChoiceCause.setText(bean.name);
        }

        /**
         * Holds only the most recently bound row's view.
         */
        TextView tvChoiceCause;
    }
}
