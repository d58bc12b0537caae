/*
 * A part-shadow popup that lists IDisplay items in a vertical RecyclerView for a single choice.
 * The list and current choice given to setData are only read when the popup is created: onCreate
 * finds the RecyclerView and buildData builds the adapter from them. Item clicks go straight to
 * the OnSelectListener, and dismissal goes to the OnDismissListener. setSelectData and reset
 * change the shown selection only after the adapter exists.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseListSingleSelectAdapter;

import java.util.ArrayList;

public class HouseFilterSignalSelectView extends PartShadowPopupView {

    /**
     * The current choice. It is handed to the adapter when the adapter is built, and setSelectData
     * keeps it in step afterwards.
     */
    IDisplay selectData;

    RecyclerView recyclerView;
    ArrayList<? extends IDisplay> dataList;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public interface OnSelectListener {
        void onSelectValue(IDisplay data);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private OnSelectListener mOnSelectListener;
    private OnDismissListener mOnDismissListener;

    /**
     * Only stores references, so a call made after onCreate does not change the list already
     * shown. Returns this so calls can be chained.
     */
    public HouseFilterSignalSelectView setData(ArrayList<? extends IDisplay> dataList, IDisplay selectData) {
        this.dataList = dataList;
        this.selectData = selectData;
        return this;
    }

    /**
     * Stores the new value here and passes it to an existing adapter, then refreshes the adapter.
     */
    public void setSelectData(IDisplay selectData) {
        this.selectData = selectData;
        if (houseListSingleSelectAdapter!=null) {
            houseListSingleSelectAdapter.setSelectData(selectData);
            houseListSingleSelectAdapter.notifyDataSetChanged();
        }
    }

    public HouseFilterSignalSelectView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.house_view_sort;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = (RecyclerView) findViewById(R.id.rv_result);

        buildData();
    }
    /**
     * Null until onCreate runs. Before that, setSelectData only stores the value and reset does
     * nothing.
     */
    QFHouseListSingleSelectAdapter houseListSingleSelectAdapter;
    public void buildData() {
        // Clicks are passed through unchanged, and selectData is not written here, so the field
        // keeps the last value set from outside.
        houseListSingleSelectAdapter = new QFHouseListSingleSelectAdapter(getContext(), R.layout.house_item_signal_select, dataList, selectData,new QFHouseListSingleSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(IDisplay name) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelectValue(name);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(houseListSingleSelectAdapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    /**
     * Clears only the adapter's selection. selectData keeps its old value, so a later buildData
     * would select it again.
     */
    public void reset() {
        if (houseListSingleSelectAdapter!=null) {
            houseListSingleSelectAdapter.setSelectData(null);
            houseListSingleSelectAdapter.notifyDataSetChanged();
        }
    }

}
