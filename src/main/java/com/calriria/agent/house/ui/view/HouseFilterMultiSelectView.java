/*
 * A drop-down popup that shows a RecyclerView of CommonModel options for multi-selection, with
 * cancel and confirm buttons. setData must supply the option list and the selection list before
 * the popup is created, because onCreate builds the adapter from both. The same selectDataList
 * object goes to the adapter and, on confirm, to the listener, so any change the adapter makes to
 * it is what onConfirmClick receives.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseListMultiSelectAdapter;

import java.util.ArrayList;

public class HouseFilterMultiSelectView extends PartShadowPopupView implements View.OnClickListener {
    private OnSelectListener mOnSelectListener;
    private OnDismissListener mOnDismissListener;

    RecyclerView recyclerView;
    QFHouseListMultiSelectAdapter adapter;
    ArrayList<CommonModelWrapper.CommonModel> dataList;
    ArrayList<CommonModelWrapper.CommonModel> selectDataList;

    public void setOnSelectListener(OnSelectListener onSelectListener){
        this.mOnSelectListener = onSelectListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener){
        this.mOnDismissListener = onDismissListener;
    }


    public HouseFilterMultiSelectView(Context context) {
        super(context);
    }

    /**
     * Stores the two list references without copying them and returns this so the call can be
     * chained while building the popup.
     */
    public HouseFilterMultiSelectView setData(ArrayList<CommonModelWrapper.CommonModel> dataList, ArrayList<CommonModelWrapper.CommonModel> selectDataList) {
        this.dataList = dataList;
        this.selectDataList = selectDataList;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.house_multi_view_sort;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.rv_result);
        buildData();
    }

    /**
     * Fails if called before onCreate has found recyclerView. Calling it again replaces the
     * adapter with a new one over the same lists.
     */
    public void buildData(){
        adapter = new QFHouseListMultiSelectAdapter(getContext(),R.layout.house_item_multi_select,dataList,selectDataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
    }

    @Override
    protected void onShow() {
        super.onShow();

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (mOnDismissListener != null){
            mOnDismissListener.onDismiss();
        }

    }

    /**
     * Cancel passes the adapter itself and confirm passes selectDataList. With no listener set,
     * both buttons do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            if(mOnSelectListener!=null){
                mOnSelectListener.onCancelClick(adapter);
            }
        } else if (v.getId() == R.id.btn_right) {
            if(mOnSelectListener!=null){
                mOnSelectListener.onConfirmClick(selectDataList);
            }
        }
    }

    public interface OnSelectListener{

        void onConfirmClick(ArrayList<CommonModelWrapper.CommonModel> selectDataList);

        void onCancelClick(QFHouseListMultiSelectAdapter adapter);
    }

    public interface OnDismissListener{
        void onDismiss();
    }
}
