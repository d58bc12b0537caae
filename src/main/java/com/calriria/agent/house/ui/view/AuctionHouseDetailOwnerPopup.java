/*
 * A bottom-style popup listing contact entries, each row showing a label and a phone number with a
 * call button. create builds it. initAttributes sets the layout and dimming. initViews wires an
 * initially empty adapter into the RecyclerView. setDataList then swaps in the real entries. A tap
 * on a row's call button goes through the inner adapter to OnSelectListener with the bean and the
 * phone text shown in that row.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.service.bean.AuctionHouseDetailBean;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zyyoona7.popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class AuctionHouseDetailOwnerPopup extends BasePopup<AuctionHouseDetailOwnerPopup> {

    private Context mContext;
    private View mCancelBtn;
    private RecyclerView mRecyclerView;
    private AuctionOwnerAdapter mComplexAdapter;

    public static AuctionHouseDetailOwnerPopup create(Context context) {
        return new AuctionHouseDetailOwnerPopup(context);
    }

    protected AuctionHouseDetailOwnerPopup(Context context) {
        // The context is kept separately because the adapter, layout manager and divider builder
        // in initViews need it.
        this.mContext = context;
        setContext(context);
    }

    private OnSelectListener selectListener;

    public AuctionHouseDetailOwnerPopup setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        // Returns self() so this setter can be chained with the other popup builder calls.
        return self();
    }

    /**
     * Relies on initViews having already created the adapter; calling it earlier would find
     * mComplexAdapter null.
     */
    public void setDataList(List<AuctionHouseDetailBean.AuctionContactBean> dataList){
        mComplexAdapter.setmObjects(dataList);
    }

    @Override
    protected void initAttributes() {
        // -1 and -2 are the platform MATCH_PARENT and WRAP_CONTENT values, so the popup spans the
        // full width and is as tall as its content.
        setContentView(R.layout.auction_house_view_detail_more, -1, -2);
        // Touching outside closes the popup, and the window behind is dimmed to half.
        self().setFocusAndOutsideEnable(true).setBackgroundDimEnable(true).setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, AuctionHouseDetailOwnerPopup popup) {
        mCancelBtn = findViewById(R.id.tv_cancel);
        mRecyclerView = findViewById(R.id.recycler_view);

        // Starts with an empty list so the popup can be shown before setDataList supplies entries.
        mComplexAdapter = new AuctionOwnerAdapter(mContext, R.layout.auction_house_item_owner, new ArrayList<>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .size(1)
                .colorResId(R.color.res_color_F5)
                .build());
        mRecyclerView.setAdapter(mComplexAdapter);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Inner (non-static) class so row clicks can reach the popup's selectListener.
     */
    class AuctionOwnerAdapter extends RecyclerViewBaseAdapter<AuctionHouseDetailBean.AuctionContactBean> {

        public AuctionOwnerAdapter(Context mContext, int itemLayoutId, List<AuctionHouseDetailBean.AuctionContactBean> mObjects) {
            super(mContext, itemLayoutId, mObjects);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            AuctionHouseDetailBean.AuctionContactBean item= getItem(position);
            // The label gets a full-width colon appended, for example "业主" becomes "业主：".
            holder.setText(R.id.tv_name, item.content + "：");
            holder.setText(R.id.tv_phone,item.phone);
            holder.getView(R.id.iv_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked at click time, so it may be set after rows are
                    // bound; with none set the tap is ignored.
                    if(selectListener != null){
                        // The phone passed is the text currently in the row's TextView, which here
                        // equals item.phone.
                        selectListener.onCall(item,((TextView)holder.getView(R.id.tv_phone)).getText().toString());
                    }
                }
            });
        }
    }

    public interface OnSelectListener{
        void onCall(AuctionHouseDetailBean.AuctionContactBean bean , String phone);
    }
}
