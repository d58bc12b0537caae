/*
 * Lists buildings found by a search, each with a checkbox-style marker whose state is kept on the
 * item itself. Every row's content view shares one click handler that reads the row position from
 * the view tag and reports it to the caller's IClickListener. The caller can then toggle a row
 * with switchSelectedState and query it with isSelectPostion.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.IClickListener;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.house.R;

/**
 * 楼栋搜索适配器
 */

public class BuildSearchAdapter extends RecyclerViewBaseAdapter<CommonModelWrapper.BuildItem> implements View.OnClickListener {

    private IClickListener clickListener;
    /**
     * When true the name is indented 24dp, e.g. so buildings appear nested under a garden heading.
     */
    private boolean multiGarden;  //为 true 时名称左侧缩进

    public BuildSearchAdapter(Context context, int mItemLayoutId, boolean multiGarden, IClickListener listener) {
        super(context, mItemLayoutId);
        this.multiGarden = multiGarden;
        this.clickListener = listener;
    }

    /**
     * Toggles the flag on the item itself and rebinds just that row.
     */
    public void switchSelectedState(int postion) {
        CommonModelWrapper.BuildItem model = getItem(postion);
        model.setChecked(!model.isChecked());
        notifyItemChanged(postion);
    }

    public boolean isSelectPostion(int postion) {
        return getItem(postion).isChecked();
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        CommonModelWrapper.BuildItem item = getItem(position);
        String name = getItem(position).buildingUnitShowName;
        helper.setText(R.id.tvText, name);
        TextView tvText = (TextView) helper.getView(R.id.tvText);
        // The cast requires the text view's parent to supply margin layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvText.getLayoutParams();

        if (multiGarden) {
            layoutParams.setMargins(DisplayUtil.dip2px(context, 24), 0, 0, 0);
        } else {
            // The zero margin is set explicitly because holders are recycled and could otherwise
            // keep a 24dp indent from an earlier bind.
            layoutParams.setMargins(0, 0, 0, 0);
        }

        tvText.setLayoutParams(layoutParams);
        helper.setBackgroundRes(R.id.cb_selected, item.isChecked() ? R.drawable.res_checkbox_press : R.drawable.res_checkbox_normal);
        // The position tag is read back by onClick to identify the row.
        helper.setTag(R.id.contentView, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Unlike the sectioned history adapter, every row here has a content view, so every holder
        // gets the click listener.
        View view = baseViewHolder.getView(R.id.contentView);
        view.setOnClickListener(this);
        return baseViewHolder;
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.clickPosition(this, (Integer) v.getTag());
        }
    }
}
