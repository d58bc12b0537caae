/*
 * Shows garden search results as a single-selection list: one position, held in selectPos, is
 * drawn in the main color and all others in grey. Row taps are passed to the caller's
 * IClickListener with the position taken from the row tag, and the caller moves the highlight with
 * switchSelectedState. Each row also shows its checkCount when that count is nonzero.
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
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.house.R;

public class GardenSearchAdapter extends RecyclerViewBaseAdapter<CommonModelWrapper.SearchBuildingResult> implements View.OnClickListener {

    private IClickListener clickListener;
    /**
     * Starts at 0, so the first row is highlighted before the user taps anything.
     */
    private int selectPos = 0;

    public GardenSearchAdapter(Context context, int mItemLayoutId, IClickListener listener) {
        super(context, mItemLayoutId);
        this.clickListener = listener;
    }


    /**
     * Re-selecting the highlighted row returns early with no refresh; any other position redraws
     * the whole list so both the old and the new row change color.
     */
    public void switchSelectedState(int postion) {
        if (selectPos == postion)
            return;

        selectPos = postion;
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return selectPos;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        CommonModelWrapper.SearchBuildingResult item = getItem(position);
        helper.setText(R.id.tvText, item.name);
        // A checkCount of 0 is passed as an empty string, so no "0" badge is shown for gardens
        // with nothing checked.
        ViewUtils.setVisibleTextViewText((TextView)helper.getView(R.id.tvNumber), item.checkCount == 0 ? "" : String.valueOf(item.checkCount));
        helper.setTextColor(R.id.tvText, position == selectPos ? context.getResources().getColor(R.color.res_color_main)
                : context.getResources().getColor(R.color.res_color_7E));
        // onClick reads this tag to find which row was tapped.
        helper.setTag(R.id.ll_parent, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        View view = baseViewHolder.getView(R.id.ll_parent);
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
