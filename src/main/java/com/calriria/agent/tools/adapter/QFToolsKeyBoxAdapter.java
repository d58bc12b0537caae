/*
 * Binds one key-box slot per row: the key number, filtered through RegexUtil.filterAlphabet, and a
 * coloured state label chosen from the slot's state. Only INBOX, EMPTY and BROKEN are mapped, and
 * only EMPTY shows the empty-slot icon.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.util.RegexUtil;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.bean.HouseKeyDto;

import java.util.List;

public class QFToolsKeyBoxAdapter extends RecyclerViewBaseAdapter<HouseKeyDto> {
    Context context;
    private IDisplay selectData;
    private ItemClickListener listener;

    public QFToolsKeyBoxAdapter(Context context, int itemLayoutId){
        super(context,itemLayoutId);
        this.context = context;
    }

    public QFToolsKeyBoxAdapter(Context context, int itemLayoutId, List<HouseKeyDto> data, IDisplay selectData, ItemClickListener listener){
        super(context,itemLayoutId,data);
        this.context = context;
        this.selectData = selectData;
        this.listener = listener;
    }

    /**
     * The callback type taken by the five-argument constructor; onItemClick takes an IDisplay, not
     * a HouseKeyDto.
     */
    public interface ItemClickListener {
        void onItemClick(IDisplay data);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        HouseKeyDto item =  getItem(position);
        TextView tvKeyNumber = holder.getView(R.id.tv_key_number);
        TextView tvState = holder.getView(R.id.tv_state);
        ImageView  ivEmpty = holder.getView(R.id.iv_empty);

        tvKeyNumber.setText(RegexUtil.filterAlphabet(item.keyNumber));
        // Each branch sets the icon visibility as well as the text, because holders are reused
        // across slots in different states; a state outside these three leaves all three views as
        // the previous binding set them.
        if(TextUtils.equals("INBOX",item.state)){
            tvState.setTextColor(context.getResources().getColor(R.color.res_color_A1));
            tvState.setText("有钥匙");
            ivEmpty.setVisibility(View.GONE);
        }else if(TextUtils.equals("EMPTY",item.state)){
            tvState.setTextColor(context.getResources().getColor(R.color.res_color_7ACC8A));
            tvState.setText("空置");
            ivEmpty.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals("BROKEN",item.state)){
            tvState.setTextColor(context.getResources().getColor(R.color.res_color_F74C31));
            tvState.setText("已损坏");
            ivEmpty.setVisibility(View.GONE);
        }

    }
}
