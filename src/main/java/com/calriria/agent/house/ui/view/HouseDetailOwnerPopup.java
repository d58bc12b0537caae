/*
 * Lists a house's owners in a bottom popup and hands every action to the listener. The five flags
 * are fixed at creation, and canCall turns them into a single rule applied to every row. A row tap
 * calls onSelect and leaves the popup open. The reveal icon calls onCheck only while the owner has
 * no real number, and the call icon calls onCall with whatever number the row shows at that
 * moment. The row's views are handed to the listener so that it can update the row in place after
 * fetching a number.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zyyoona7.popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 业主电话弹窗：one row per owner with name, relation and phone, a button that reveals the real
 * number (shown when showViewOwnerPhoneBtn) and a call button. The call button is offered for a
 * valid house, and for any other house only while no limit applies (time limit, sold by the
 * company, transfer-invalid limit). What the buttons do is left to the listener.
 */
public class HouseDetailOwnerPopup extends BasePopup<HouseDetailOwnerPopup> {

    private Context mContext;
    private View mCancelBtn;
    private RecyclerView mRecyclerView;
    private OwnerAdapter ownerAdapter;
    private OnSelectListener selectListener;

    /**
     * These flags are final and used only by canCall and the reveal-button visibility, so changing
     * them means creating a new popup.
     */
    private final boolean isYouXiao;
    private final boolean overTimeLimit;
    private final boolean isCompanySaled;
    private final boolean matchTransferInvalidLimit;
    private final boolean showViewOwnerPhoneBtn;

    public static HouseDetailOwnerPopup create(Context context, boolean isYouXiao, boolean overTimeLimit, boolean isCompanySaled,
                                               boolean matchTransferInvalidLimit, boolean showViewOwnerPhoneBtn) {
        return new HouseDetailOwnerPopup(context, isYouXiao, overTimeLimit, isCompanySaled, matchTransferInvalidLimit, showViewOwnerPhoneBtn);
    }

    protected HouseDetailOwnerPopup(Context context, boolean isYouXiao, boolean overTimeLimit, boolean isCompanySaled,
                                    boolean matchTransferInvalidLimit, boolean showViewOwnerPhoneBtn) {
        mContext = context;
        this.isYouXiao = isYouXiao;
        this.overTimeLimit = overTimeLimit;
        this.isCompanySaled = isCompanySaled;
        this.matchTransferInvalidLimit = matchTransferInvalidLimit;
        this.showViewOwnerPhoneBtn = showViewOwnerPhoneBtn;
        setContext(context);
    }

    public HouseDetailOwnerPopup setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return self();
    }

    /**
     * Valid once apply() has built the views.
     */
    public void setDataList(List<HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto> dataList) {
        ownerAdapter.setmObjects(dataList);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.house_view_detail_owner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside the popup dismisses it.
        setFocusAndOutsideEnable(true);
    }

    @Override
    protected void initViews(View view, HouseDetailOwnerPopup popup) {
        mCancelBtn = findViewById(R.id.tv_cancel);
        mRecyclerView = findViewById(R.id.recycler_view);

        // The adapter starts empty until setDataList replaces its list with the owners.
        ownerAdapter = new OwnerAdapter(mContext, R.layout.house_item_detail_owner, new ArrayList<HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .size(1)
                .colorResId(R.color.res_color_divider)
                .build());
        mRecyclerView.setAdapter(ownerAdapter);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Unlike the other buttons, a row tap does not dismiss, so several rows can be acted on
        // while the popup stays open.
        ownerAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                if (selectListener != null) {
                    selectListener.onSelect(ownerAdapter.getItem(position));
                }
            }
        });
    }

    private boolean canCall() {
        // A valid house can always be called. Otherwise any one limit blocks calling, so isYouXiao
        // false with overTimeLimit true gives false, and all four false gives true.
        return isYouXiao || !(overTimeLimit || isCompanySaled || matchTransferInvalidLimit);
    }

    class OwnerAdapter extends RecyclerViewBaseAdapter<HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto> {

        OwnerAdapter(Context context, int itemLayoutId, List<HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto> mObjects) {
            super(context, itemLayoutId, mObjects);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            // The captured item and views are final, so the click listeners set below act on this
            // row's current binding.
            final HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto item = getItem(position);
            final ImageView ivCheck = holder.getView(R.id.iv_check);
            final ImageView ivCall = holder.getView(R.id.iv_call);
            final TextView tvPhone = holder.getView(R.id.tv_phone);

            holder.setText(R.id.tv_name, item.name);
            holder.setText(R.id.tv_relation, item.relationDesc);
            // An owner counts as revealed once realPhone is non-empty; until then the row shows
            // mobileTel.
            boolean revealed = !TextUtils.isEmpty(item.realPhone);
            tvPhone.setText(revealed ? item.realPhone : item.mobileTel);
            // Once the number is revealed, the reveal icon turns grey and the call icon turns
            // yellow; before that, the reveal icon is active and the call icon is grey.
            ivCheck.setImageResource(revealed ? R.drawable.house_check_phone_gray : R.drawable.house_check_phone);
            ivCall.setImageResource(revealed ? R.drawable.house_call_yellow : R.drawable.house_call_gray);
            // Tag 1 on the call icon marks a row that shows the revealed number.
            ivCall.setTag(revealed ? 1 : null);
            ivCheck.setVisibility(showViewOwnerPhoneBtn ? View.VISIBLE : View.GONE);
            // canCall does not depend on the row, so either every call icon shows or none does.
            ivCall.setVisibility(canCall() ? View.VISIBLE : View.GONE);

            // Listeners are replaced on each bind so that a recycled row acts on its new owner,
            // not the previous one.
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row that already has its real number never asks the listener to fetch it
                    // again.
                    if (selectListener != null && TextUtils.isEmpty(item.realPhone)) {
                        selectListener.onCheck(item, ivCheck, ivCall, tvPhone);
                    }
                }
            });
            ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        // The phone text is read at tap time, so a number the listener wrote into
                        // tvPhone after onCheck is the one passed here.
                        selectListener.onCall(item, ivCheck, tvPhone.getText().toString());
                    }
                }
            });
        }
    }

    public interface OnSelectListener {
        /**
         * Called on a tap anywhere on the row, with the owner at that position.
         */
        void onSelect(HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto value);

        /**
         * The reveal button was tapped; the listener fetches the real number and updates the row.
         */
        void onCheck(HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto value, ImageView ivCheck, ImageView ivCall, TextView tvPhone);

        /**
         * The call button was tapped; callPhone is the number the row shows (masked or revealed).
         */
        void onCall(HouseModelWrapper.HouseDetailOwnerDto.OwnerExtDto value, ImageView ivCheck, String callPhone);
    }
}
