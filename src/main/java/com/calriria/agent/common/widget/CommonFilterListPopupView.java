/*
 * A drop-down filter list shown as an XPopup partial-shadow popup. Callers set the IDisplay items
 * with setData and a listener with setOnSelectListener before it is created. onCreate finds the
 * RecyclerView and buildData binds the list, marking the row at checkedPosition with a check icon
 * and the main color. Tapping a row reports its item, moves checkedPosition to it, rebinds the
 * rows and dismisses.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lxj.easyadapter.EasyAdapter;
import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.R;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class CommonFilterListPopupView extends PartShadowPopupView {
    private List<IDisplay> mTagList;
    /**
     * Starts at 0, so the first row is highlighted until the user picks another.
     */
    int checkedPosition = 0;
    private RecyclerView recyclerView;
    private OnSelectListener selectListener;

    public CommonFilterListPopupView(Context context) {
        super(context);
    }


    public CommonFilterListPopupView setData(List<IDisplay> mTagList) {
        this.mTagList = mTagList;
        return this;
    }

    public CommonFilterListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.common_popup_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        buildData();
    }


    /**
     * setData must run before the popup is created; a null list throws IllegalStateException.
     */
    public void buildData() {
        if (mTagList == null || mTagList.size() < 0) {
            throw new IllegalStateException("数据不能为空");
        }


        EasyAdapter<IDisplay> adapter = new EasyAdapter<IDisplay>(mTagList, R.layout.common_item_filter_list) {
            @Override
            protected void bind(ViewHolder holder, IDisplay iDisplay, int pos) {
                holder.setText(R.id.tv_title, iDisplay.getDisplayName());
                // The check icon and the text color both follow checkedPosition, so the highlight
                // moves only when the rows are rebound.
                holder.getView(R.id.im_checked).setVisibility(pos == checkedPosition ? VISIBLE : GONE);
                TextView textView = (TextView) holder.getView(R.id.tv_title);
                textView.setTextColor(pos == checkedPosition ? getResources().getColor(R.color.res_color_main) : getResources().getColor(R.color.res_color_33));
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The bounds check keeps a stale or negative position away from get(). The
                // listener receives the tapped IDisplay object itself.
                if (selectListener != null && position>= 0 && position < adapter.getData().size()) {
                    selectListener.onSelect(adapter.getData().get(position));
                }
                // Updated even without a listener, so the highlight still follows the last tap.
                checkedPosition = position;
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });
        // Draws a divider of size 1 between rows, using the application context held by
        // SaasApplicationContext.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                .size(1)
                .colorResId(R.color.res_color_divider).build();

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    public interface OnSelectListener {
        void onSelect(IDisplay data);
    }

}
