/*
 * Shows a grid of detail operations in a bottom popup with four items to a row. BasePopup calls
 * initAttributes and then initViews when the popup is applied, and initViews creates the adapter
 * that setDataList fills. Tapping an item passes its enum value to the listener and closes the
 * popup; cancel just closes it.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHDetailOperationAdapter;
import com.calriria.agent.house.qenum.HDetialMoreOperationEnum;
import com.zyyoona7.popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 房源详情更多操作：a bottom popup with the operations four to a row. Picking one tells the listener
 * and closes the popup.
 */
public class HouseDetailMorePopup extends BasePopup<HouseDetailMorePopup> {

    private Context mContext;
    private View mCancelBtn;
    private RecyclerView mRecyclerView;
    private QFHDetailOperationAdapter mAdapter;
    private OnSelectListener selectListener;

    public static HouseDetailMorePopup create(Context context) {
        return new HouseDetailMorePopup(context);
    }

    protected HouseDetailMorePopup(Context context) {
        mContext = context;
        setContext(context);
    }

    public HouseDetailMorePopup setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return self();
    }

    /**
     * Valid once apply() has built the views.
     */
    public void setDataList(List<HDetialMoreOperationEnum> dataList) {
        mAdapter.setmObjects(dataList);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.house_view_detail_more, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside the popup dismisses it, and no dim value is set.
        setFocusAndOutsideEnable(true);
    }

    @Override
    protected void initViews(View view, HouseDetailMorePopup popup) {
        mCancelBtn = findViewById(R.id.tv_cancel);
        mRecyclerView = findViewById(R.id.recycler_view);

        // The adapter starts with an empty list until setDataList replaces it.
        mAdapter = new QFHDetailOperationAdapter(mContext, R.layout.house_item_hd_more_operation, new ArrayList<HDetialMoreOperationEnum>());
        // With 4 columns, 6 operations fill one full row and a second row of 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecyclerView.setAdapter(mAdapter);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                // Without a listener, a tap only closes the popup.
                if (selectListener != null) {
                    selectListener.onSelect(mAdapter.getItem(position));
                }
                // Dismissed after the listener returns, so the listener runs while the popup is
                // still showing.
                dismiss();
            }
        });
    }

    public interface OnSelectListener {
        void onSelect(HDetialMoreOperationEnum type);
    }
}
