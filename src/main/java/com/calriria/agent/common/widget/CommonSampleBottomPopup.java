/*
 * Shows a bottom popup that lists IDisplay items, with a cancel button, built on BasePopup.
 * create() builds the popup. The base class then calls initAttributes to set the content layout
 * and dimming, and initViews to find the views and wire the list. The adapter exists only after
 * initViews, so setDataList has to come after it. Tapping an item passes that item to
 * OnSelectListener and closes the popup, and the cancel button closes it with no callback.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.R;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zyyoona7.popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class CommonSampleBottomPopup extends BasePopup<CommonSampleBottomPopup> {
    private static final String TAG = "ComplexPopup";
    private Context mContext;
    private RecyclerView mRecyclerView;
    private View mCancelBtn;
    private OnSelectListener selectListener;
    private ItemAdapter itemAdapter;

    public static CommonSampleBottomPopup create(Context context) {
        return new CommonSampleBottomPopup(context);
    }

    protected CommonSampleBottomPopup(Context context) {
        // The stored context is used later in initViews to build the adapter and layout manager.
        mContext = context;
        setContext(context);

    }

    public CommonSampleBottomPopup setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        // Returns self() so the call can be chained after create().
        return self();
    }

    public void setDataList(List<? extends IDisplay> dataList){
        // Replaces the adapter's items; itemAdapter is null until initViews has run.
        itemAdapter.setmObjects(dataList);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.res_popup_bottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Turns on focus and outside-touch handling and dims the content behind the popup to a
        // value of 0.5.
        this.setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, CommonSampleBottomPopup basePopup) {
        mCancelBtn = findViewById(R.id.tv_cancel);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The adapter starts with an empty list, so the list renders before any data is supplied.
        itemAdapter = new ItemAdapter(mContext, R.layout.res_item_bottom_popup, new ArrayList<IDisplay>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(itemAdapter);
        // Adds a 1 px divider between rows, using the divider colour resource.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                .size(1).colorResId(R.color.res_color_divider)
                .build();
        mRecyclerView.addItemDecoration(itemDecoration);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        itemAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                if (selectListener!=null){
                    // The listener is called before dismissing; with no listener set, tapping an
                    // item still closes the popup.
                    selectListener.onSelect(itemAdapter.getItem(position));
                }
                dismiss();
            }
        });
    }

    class ItemAdapter extends RecyclerViewBaseAdapter<IDisplay> {

        public ItemAdapter(Context context, int itemLayoutId, List<IDisplay> mObjects) {
            super(context, itemLayoutId, mObjects);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            IDisplay iDisplay=getItem(position);
            // Each row binds only the item's display name into its title view.
            holder.setText(R.id.tv_title, iDisplay.getDisplayName());
        }
    }

    public interface OnSelectListener{
        void onSelect(IDisplay iDisplay);
    }

}
