/*
 * Shows a list of entrust options in a bottom popup, one row per enum value, with a thin divider
 * between rows. BasePopup calls initAttributes and then initViews when the popup is applied, and
 * setDataList works only after that, once the adapter exists. Tapping a row passes its value to
 * the listener and then dismisses the popup; cancel dismisses without calling the listener.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.service.qenum.EntrustPopupBizEnum;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zyyoona7.popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托菜单：a bottom popup listing the entrust entries; the electronic ones carry an image at the
 * right. Picking one tells the listener and closes the popup.
 */
public class HouseEntrustBottomPopup extends BasePopup<HouseEntrustBottomPopup> {

    /**
     * Kept so that initViews can build the adapter, layout manager and divider after construction.
     */
    private Context mContext;
    private View mCancelBtn;
    private RecyclerView mRecyclerView;
    private ItemAdapter itemAdapter;
    private OnSelectListener selectListener;

    public static HouseEntrustBottomPopup create(Context context) {
        return new HouseEntrustBottomPopup(context);
    }

    protected HouseEntrustBottomPopup(Context context) {
        mContext = context;
        setContext(context);
    }

    public HouseEntrustBottomPopup setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return self();
    }

    /**
     * Valid once apply() has built the views.
     */
    public void setDataList(List<EntrustPopupBizEnum> dataList) {
        itemAdapter.setmObjects(dataList);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.house_popup_entrust_bottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside the popup dismisses it, and no dim is set.
        setFocusAndOutsideEnable(true);
    }

    @Override
    protected void initViews(View view, HouseEntrustBottomPopup popup) {
        mCancelBtn = findViewById(R.id.tv_cancel);
        mRecyclerView = findViewById(R.id.recycler_view);

        // The adapter starts with an empty list until setDataList replaces it.
        itemAdapter = new ItemAdapter(mContext, R.layout.house_item_entrust_bottom_popup, new ArrayList<EntrustPopupBizEnum>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The divider is 1 unit thick in the divider colour resource, drawn between rows.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .size(1)
                .colorResId(R.color.res_color_divider)
                .build());
        mRecyclerView.setAdapter(itemAdapter);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        itemAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                // Without a listener, a tap only closes the popup.
                if (selectListener != null) {
                    selectListener.onSelect(itemAdapter.getItem(position));
                }
                // The popup closes after the listener returns, whichever entry was picked.
                dismiss();
            }
        });
    }

    class ItemAdapter extends RecyclerViewBaseAdapter<EntrustPopupBizEnum> {

        ItemAdapter(Context context, int itemLayoutId, List<EntrustPopupBizEnum> mObjects) {
            super(context, itemLayoutId, mObjects);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            EntrustPopupBizEnum item = getItem(position);
            holder.setText(R.id.tv_title, item.getDisplayName());
            // Whether the right image is shown is decided per entry by its showRightImage flag and
            // is set on every bind, so recycled rows do not keep the previous entry's image.
            holder.setVisible(R.id.iv_right, item.showRightImage);
        }
    }

    public interface OnSelectListener {
        /**
         * Receives the enum value of the tapped row, and is called just before the popup closes.
         */
        void onSelect(EntrustPopupBizEnum value);
    }
}
