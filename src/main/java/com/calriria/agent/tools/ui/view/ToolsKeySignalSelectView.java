/*
 * Popup with a partial shadow that lists items in a RecyclerView for single selection. Callers
 * must pass the items and the current selection through setData before the popup is created,
 * because onCreate calls buildData, which hands those fields to the adapter. A tap on a row goes
 * to the OnSelectListener, and closing the popup calls the OnDismissListener; either listener may
 * be left unset.
 */
package com.calriria.agent.tools.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.service.bean.OrgBean;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.ToolsKeySingleSelectAdapter;

import java.util.ArrayList;

public class ToolsKeySignalSelectView extends PartShadowPopupView {

    private OnSelectListener mOnSelectListener;
    private OnDismissListener mOnDismissListener;

    ArrayList<? extends IDisplay> dataList;
    OrgBean selectData;
    RecyclerView recyclerView;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public ToolsKeySignalSelectView(Context context) {
        super(context);
    }

    /**
     * Stores the references and returns this so it can be chained with other popup setup; changes
     * made after onCreate are not shown unless buildData runs again.
     */
    public ToolsKeySignalSelectView setData(ArrayList<? extends IDisplay> dataList, OrgBean selectData) {
        this.dataList = dataList;
        this.selectData = selectData;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.tools_key_signal_select_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The RecyclerView must be found before buildData, which sets its layout manager and
        // adapter.
        recyclerView = findViewById(R.id.rv_result);
        buildData();
    }

    public void buildData() {
        // selectData goes to the adapter along with the list, and the click callback passes the
        // chosen item on only when a select listener has been set.
        ToolsKeySingleSelectAdapter adapter = new ToolsKeySingleSelectAdapter(getContext(), R.layout.tools_key_item_signal_select, dataList, selectData, new ToolsKeySingleSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(IDisplay name) {
                if (mOnSelectListener != null)
                    mOnSelectListener.onSelectValue(name);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onShow() {
        super.onShow();

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // The null check lets the popup be dismissed without a listener attached.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public interface OnSelectListener {
        void onSelectValue(IDisplay name);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
