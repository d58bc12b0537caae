/*
 * Shows a full-width bottom popup listing ContactPrivateDialDto entries as phone number and
 * display name. Tapping an entry passes it to the OnSelectListener and then dismisses, and the
 * cancel view only dismisses. itemAdapter is created inside initViews, so setDataList works only
 * once the BasePopup base class has run that hook.
 */
package com.calriria.agent.service.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.service.R;
import com.calriria.agent.service.bean.ContactPrivateDialDto;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zyyoona7.popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Built through create and configured with the chained setters. Each setter returns self(), so
 * calls can be strung together.
 */
public class CustomerDialPopup extends BasePopup<CustomerDialPopup> {

    private static final String TAG = "ComplexPopup";

    private RecyclerView mRecyclerView;

    private Context mContext;

    private View mCancelBtn;

    private ItemAdapter itemAdapter;

    private OnSelectListener selectListener;

    public interface OnSelectListener {
        void onSelect(ContactPrivateDialDto contact);
    }

    public static CustomerDialPopup create(Context context) {
        return new CustomerDialPopup(context);
    }

    /**
     * The context is kept in mContext for the adapter and layout manager, and it is also handed to
     * BasePopup.
     */
    protected CustomerDialPopup(Context context) {
        super();
        this.mContext = context;
        setContext(context);
    }

    public CustomerDialPopup setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        // self() returns this popup typed as CustomerDialPopup, so chaining continues with the
        // subclass methods.
        return self();
    }

    /**
     * Replaces the adapter's list wholesale. It relies on itemAdapter having been created in
     * initViews.
     */
    public void setDataList(List<ContactPrivateDialDto> dataList) {
        itemAdapter.setmObjects(dataList);
    }

    @Override
    protected void initAttributes() {
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values, so the sheet spans the
        // width and is only as tall as its content.
        setContentView(R.layout.res_popup_bottom, -1, -2);
        // Outside touches dismiss the popup, and the window behind is dimmed to half strength.
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, CustomerDialPopup popup) {

        mCancelBtn = findViewById(R.id.tv_cancel);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter starts with an empty list, so the popup can be built before any contacts are
        // supplied.
        itemAdapter = new ItemAdapter(mContext, R.layout.service_item_dial_owner, new ArrayList<ContactPrivateDialDto>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(itemAdapter);

        // The dividers are one pixel tall. The builder gets the application context, not mContext.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application).size(1)
                .colorResId(R.color.res_color_divider).build();
        mRecyclerView.addItemDecoration(itemDecoration);

        //取消
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        itemAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                // A missing listener is tolerated, and the popup still dismisses after the tap.
                if (selectListener != null) {
                    selectListener.onSelect(itemAdapter.getItem(position));
                }
                dismiss();
            }
        });
    }


    /**
     * This is a non-static inner class, but binding uses only the item's phone and getDisplayName.
     */
    class ItemAdapter extends RecyclerViewBaseAdapter<ContactPrivateDialDto> {

        public ItemAdapter(Context context, int itemLayoutId, List<ContactPrivateDialDto> mObjects) {
            super(context, itemLayoutId , mObjects);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            ContactPrivateDialDto item = getItem(position);

            holder.setText(R.id.tv_phone, item.phone);
            holder.setText(R.id.tv_desc, item.getDisplayName());
        }
    }


}
