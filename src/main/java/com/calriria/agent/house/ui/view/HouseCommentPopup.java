/*
 * Shows a multi-select list of comment types in a bottom popup. BasePopup runs initAttributes and
 * then initViews when the popup is applied; only after that does the adapter exist for
 * setDataList. A row tap flips the entry's checked flag in place and rebinds that row. Confirm
 * collects the checked entries in list order, passes them to the listener and dismisses. Cancel
 * only dismisses.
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
import com.calriria.agent.house.bean.PublishRoomDto;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zyyoona7.popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 房源点评选择：a bottom popup listing the comment types with a tick each. A tap toggles an entry's
 * checked flag; confirm hands the checked entries to the listener and closes the popup.
 */
public class HouseCommentPopup extends BasePopup<HouseCommentPopup> {

    /**
     * Kept so that initViews can build the adapter, layout manager and divider after construction.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    private ItemAdapter itemAdapter;
    private OnSelectListener selectListener;

    public static HouseCommentPopup create(Context context) {
        return new HouseCommentPopup(context);
    }

    protected HouseCommentPopup(Context context) {
        mContext = context;
        setContext(context);
    }

    public HouseCommentPopup setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return self();
    }

    /**
     * Valid once apply() has built the views. The entries themselves are shown and ticked, so
     * their checked flags change with the user's taps.
     */
    public void setDataList(List<PublishRoomDto.PublishEvaluationDto> dataList) {
        itemAdapter.setmObjects(dataList);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.house_popup_comment, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside the popup dismisses it, and the window behind is dimmed to 0.4.
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f);
    }

    @Override
    protected void initViews(View view, HouseCommentPopup popup) {
        mRecyclerView = findViewById(R.id.recycler_view);
        // The adapter starts empty; setDataList later replaces its list with the caller's entries.
        itemAdapter = new ItemAdapter(mContext, R.layout.house_item_comment_popup, new ArrayList<PublishRoomDto.PublishEvaluationDto>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .size(1)
                .colorResId(R.color.res_color_divider)
                .build());
        mRecyclerView.setAdapter(itemAdapter);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result lists the ticked entries in display order. It is empty when none are
                // ticked, and the listener is still called with that empty list.
                List<PublishRoomDto.PublishEvaluationDto> checked = new ArrayList<>();
                for (PublishRoomDto.PublishEvaluationDto item : itemAdapter.getmObjects()) {
                    if (item.checked) {
                        checked.add(item);
                    }
                }
                if (selectListener != null) {
                    // The listener receives the same entry objects that the popup toggled, not
                    // copies made here.
                    selectListener.onSelect(checked);
                }
                // Cancel does not undo earlier taps, so flags flipped before it stay on the
                // entries.
                dismiss();
            }
        });
        itemAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                PublishRoomDto.PublishEvaluationDto item = itemAdapter.getItem(position);
                // Only this row is rebound, which swaps its tick image to match the new flag.
                item.checked = !item.checked;
                itemAdapter.notifyItemChanged(position);
            }
        });
    }

    class ItemAdapter extends RecyclerViewBaseAdapter<PublishRoomDto.PublishEvaluationDto> {

        ItemAdapter(Context context, int itemLayoutId, List<PublishRoomDto.PublishEvaluationDto> mObjects) {
            super(context, itemLayoutId, mObjects);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            PublishRoomDto.PublishEvaluationDto item = getItem(position);
            holder.setText(R.id.tv_title, item.getDisplayName());
            // The tick image follows the entry's checked flag on every bind, so recycled rows
            // never keep another entry's state.
            holder.setImageResource(R.id.iv_check, item.checked ? R.drawable.res_checkbox_press : R.drawable.res_checkbox_normal);
        }
    }

    public interface OnSelectListener {
        void onSelect(List<PublishRoomDto.PublishEvaluationDto> valueList);
    }
}
