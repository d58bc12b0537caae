/*
 * Binds each outer item, a list of business cards, to a row that holds a header, an add button and
 * a nested RecyclerView of name-card areas shown by QFHouseNameCardItemAdapter. Every bind builds
 * a new inner adapter seeded with two empty area beans. The add button either adds a local row,
 * asks OnAddNameCardAreaListener to supply one, or shows a limit message. The view fields hold the
 * views of whichever row was bound last.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.BusinessCardBean;
import com.calriria.agent.house.bean.NameCardAreaBean;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 房源名片
 * - 名片适配器
 *
 */
public class QFHouseNameCardAdapter extends RecyclerViewBaseAdapter {

    TextView tvGroup;
    RecyclerView recycleView;
    TextView tvAdd;

    /**
     * Refers to the inner adapter of the most recently bound row.
     */
    QFHouseNameCardItemAdapter adapter;
    OnAddNameCardAreaListener listener;

    public QFHouseNameCardAdapter(Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        final List<BusinessCardBean> cards = (List<BusinessCardBean>) getItem(position);
        tvGroup = (TextView) holder.getView(R.id.tvGroup);
        tvAdd = (TextView) holder.getView(R.id.tvAdd);
        recycleView = (RecyclerView) holder.getView(R.id.recycleView);
        EasyViewUtil.setText(tvGroup, " group");


        List<NameCardAreaBean> list = new ArrayList<>();
        list.add(new NameCardAreaBean());
        list.add(new NameCardAreaBean());
        // Captured as rowAdapter so each row's click handler adds to its own inner adapter rather
        // than to the shared field.
        final QFHouseNameCardItemAdapter rowAdapter = new QFHouseNameCardItemAdapter(context, R.layout.house_item_name_card_childview, list);
        adapter = rowAdapter;

        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(context)
                .drawable(R.drawable.res_horizontal_divider_line)
                .margin(DisplayUtil.dip2px(context, 20),
                        DisplayUtil.dip2px(context, 20))
                .build();

        // The decoration is tagged on the RecyclerView so a recycled row adds it only once;
        // without this check each rebind would stack another divider.
        if (recycleView.getTag(R.id.recycleView) == null) {
            recycleView.addItemDecoration(itemDecoration);
            recycleView.setTag(R.id.recycleView, itemDecoration);
        }

        recycleView.setAdapter(adapter);

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With exactly one card (non-empty and fewer than two), an empty area is added
                // directly. A null, empty or two-plus card list goes to the listener only while
                // the inner list has fewer than two rows. The inner list starts with two rows, so
                // the limit toast appears until a row is deleted.
                if (!ArrayUtils.isEmpty(cards) && cards.size() < 2) {
                    rowAdapter.add(new NameCardAreaBean());
                } else {
                    if (rowAdapter.getItemCount() < 2) {
                        if (listener != null)
                            listener.OnAddNameCardArea(rowAdapter);
                    } else {
                        EasyToastUtil.showShort(context, "不能超过2个，再添加要删除已有的");
                    }
                }
            }
        });
    }

    public void setOnAddNameCardAreaListener(OnAddNameCardAreaListener listener) {
        this.listener = listener;
    }

    public interface OnAddNameCardAreaListener {
        void OnAddNameCardArea(QFHouseNameCardItemAdapter adapter);
    }

    public class QFHouseNameCardItemAdapter extends RecyclerViewBaseAdapter {

        TextView tvArea;
        ImageView ivDelete;

        public QFHouseNameCardItemAdapter(Context context, int layoutResId, List data) {
            super(context, layoutResId, data);
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, final int position) {
            // Shows the bean's target name. The delete icon removes the row at the position
            // captured when this row was bound.
            NameCardAreaBean bean = (NameCardAreaBean) getItem(position);
            tvArea = (TextView) holder.getView(R.id.tvArea);
            ivDelete = (ImageView) holder.getView(R.id.ivDelete);
            EasyViewUtil.setText(tvArea, bean.getTargetName());
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QFHouseNameCardItemAdapter.this.remove(position);
                }
            });
        }
    }
}
