/*
 * Shows a drop-down popup listing IDisplay items in a RecyclerView, reports the tapped item
 * through OnSelectListener, and calls OnDismissListener when the popup closes. The caller passes
 * the items and the current selection to setData. The popup's onCreate then finds the list view
 * and calls buildData, which hands both values to a new adapter. buildData reads the fields only
 * when it runs, so setData has to come before the popup is created, or buildData must be called
 * again afterwards.
 */
package com.calriria.agent.tools.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsKeyCountAdapter;

import java.util.ArrayList;

public class KeyCountSignalSelectView extends PartShadowPopupView {
    RecyclerView recyclerView;
    ArrayList<? extends IDisplay> dataList;
    IDisplay selectData;
    private OnSelectListener mOnSelectListener;
    private OnDismissListener mOnDismissListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public KeyCountSignalSelectView(Context context) {
        super(context);
    }

    /**
     * Returns this so the call can be chained onto construction before the popup is shown.
     */
    public KeyCountSignalSelectView setData(ArrayList<? extends IDisplay> dataList, IDisplay selectData) {
        this.dataList = dataList;
        this.selectData = selectData;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.tools_view_key_count;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.rv_result);

        buildData();

    }

    /**
     * Builds a fresh adapter on each call, so calling it again replaces the shown list and
     * selection with the current field values.
     */
    public void buildData() {
        QFToolsKeyCountAdapter adapter = new QFToolsKeyCountAdapter(getContext(), R.layout.tools_item_select_key_count, dataList,selectData,
                new QFToolsKeyCountAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(IDisplay name) {
                        if(mOnSelectListener != null){
                            mOnSelectListener.onSelectValue(name);
                        }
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
        // The dismiss listener runs after the base class has finished its own dismiss handling.
        super.onDismiss();
        if(mOnDismissListener != null){
            mOnDismissListener.onDismiss();
        }
    }

    public interface OnSelectListener {
        void onSelectValue(IDisplay value);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
