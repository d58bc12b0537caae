/*
 * Shows KeyNameBean items as a single-select list with size-1 dividers in a drop-down popup and
 * forwards the tapped item to OnSelectListener. onCreate only finds the RecyclerView. The list is
 * filled later by buildData, so buildData must run after the popup is created.
 */
package com.calriria.agent.tools.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.model.KeyNameBean;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.adapter.QFToolsKeyMenuSingleSelectAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class ToolsKeyFilterCityView extends PartShadowPopupView implements View.OnClickListener {
    RecyclerView recyclerView;
    List<KeyNameBean> dataList;

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }


    public ToolsKeyFilterCityView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.rv_result);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.tools_view_key_list;
    }

    /**
     * The list argument is stored in the dataList field, which the adapter is given.
     */
    public void buildData(List<KeyNameBean> list) {
        dataList = list;
        // A new adapter is made on each call, so the list shown is always the one just passed.
        QFToolsKeyMenuSingleSelectAdapter adapter = new QFToolsKeyMenuSingleSelectAdapter(getContext(), R.layout.tools_item_single_select, dataList,
                new QFToolsKeyMenuSingleSelectAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(IDisplay bean) {
                        // Taps are ignored until a listener has been set.
                        if(mOnSelectListener != null){
                            mOnSelectListener.onSelectValue(bean);
                        }
                    }
                });
        // Each call adds one more decoration to the RecyclerView, because decorations added
        // earlier are not removed first.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext()).size(1)
                .colorResId(R.color.res_color_divider).build();

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

    }



    @Override
    public void onClick(View v) {
    }

    public interface OnSelectListener{
        void onSelectValue(IDisplay value);
    }
}
