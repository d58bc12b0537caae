/*
 * A bottom popup that shows customer operations in a four-column grid and reports the one tapped.
 * The base popup calls initAttributes to set the layout, outside-touch dismissal and a 0.5
 * background dim, then initViews to find the views and build an empty adapter. Callers hand the
 * operations to setDataList after that. A tap passes the item to the OnSelectListener and closes
 * the popup, while the cancel button only closes it.
 */
package com.calriria.agent.customer.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.qenum.QFCustomerMoreOperationEnum;
import com.calriria.agent.customer.ui.adapter.QFCustomerOperationAdapter;
import com.zyyoona7.popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：更多操作菜单
 */
public class CustomerDetailMorePopup extends BasePopup<CustomerDetailMorePopup> {
    private static final String TAG = "ComplexPopup";
    private View mCancelBtn;
    private RecyclerView mRecyclerView;
    private QFCustomerOperationAdapter mComplexAdapter;
    /**
     * Kept apart so that the adapter and grid layout manager built in initViews can use it.
     */
    private Context mContext;

    public static CustomerDetailMorePopup create(Context context) {
        return new CustomerDetailMorePopup(context);
    }

    private OnSelectListener selectListener;



    protected CustomerDetailMorePopup(Context context) {
        mContext = context;
        setContext(context);
    }

    public CustomerDetailMorePopup setOnSelectListener(OnSelectListener l) {
        selectListener = l;
        return this;
    }

    /**
     * mComplexAdapter is only created in initViews, so this must be called after the popup's views
     * are set up. The list replaces the adapter's contents.
     */
    public void setDataList(List<QFCustomerMoreOperationEnum> dataList) {
        mComplexAdapter.setmObjects(dataList);
    }



    @Override
    protected void initAttributes() {
        setContentView(R.layout.customer_view_detail_more, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true).setDimValue(0.5f);
    }




    @Override
    protected void initViews(View view, CustomerDetailMorePopup basePopup) {
        mCancelBtn = findViewById(R.id.tv_cancel);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        //initData
        mComplexAdapter = new QFCustomerOperationAdapter(mContext, R.layout.customer_item_hd_more_operation, new ArrayList<QFCustomerMoreOperationEnum>());

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecyclerView.setAdapter(mComplexAdapter);

        //initListener
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The popup closes after every item tap, whether or not a listener is set.
        mComplexAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                if (selectListener != null) {
                    selectListener.onSelect(mComplexAdapter.getItem(position));
                }
                dismiss();
            }
        });

    }

    /**
     * Receives the operation at the tapped grid position.
     */
    public interface OnSelectListener {
        void onSelect(QFCustomerMoreOperationEnum op);
    }


}
