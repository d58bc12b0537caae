/*
 * A popup that lists strings in a RecyclerView; tapping one passes that string to OnSelectListener
 * and closes the popup. initAttributes sets the layout and the dimming, and initViews creates the
 * adapter with an empty list. setDataList writes into that adapter, so initViews must have run
 * first, because the adapter field is null until then.
 */
package com.calriria.agent.tools.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsKeyBoxFilterAdapter;
import com.zyyoona7.popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class ToolsKeyFilterPopup extends BasePopup<ToolsKeyFilterPopup> {

    private static final String TAG = "ComplexPopup";

    private Context mContext;

    public static ToolsKeyFilterPopup create(Context context) {
        return new ToolsKeyFilterPopup(context);
    }

    private RecyclerView mRecyclerView;
    private QFToolsKeyBoxFilterAdapter mComplexAdapter;
    private View mCancelBtn;
    private OnSelectListener selectListener;

    /**
     * Protected, so code outside this package and its subclasses builds the popup through create.
     */
    protected ToolsKeyFilterPopup(Context context) {
        this.mContext = context;
        setContext(context);
    }

    public ToolsKeyFilterPopup setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return self();
    }


    public void setDataList(List<String> dataList) {
        mComplexAdapter.setmObjects(dataList);
    }

    @Override
    protected void initAttributes() {
        // Both dimensions wrap the content, so the list decides the popup's size.
        setContentView(R.layout.tools_key_filter_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, ToolsKeyFilterPopup toolsKeyFilterPopup) {
        mRecyclerView = findViewById(R.id.recycler_view);
        mComplexAdapter = new QFToolsKeyBoxFilterAdapter(mContext, R.layout.tools_item_key_box_filter, new ArrayList<>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mComplexAdapter);
        mComplexAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                if(selectListener != null){
                    // The item is read from the adapter at the tapped position, so it reflects the
                    // list last passed to setDataList.
                    selectListener.onSelect(mComplexAdapter.getItem(position));
                }
                // Dismisses after every tap, whether or not a listener is set.
                dismiss();
            }
        });

    }

    public interface OnSelectListener{
        void onSelect(String item);
    }
}
