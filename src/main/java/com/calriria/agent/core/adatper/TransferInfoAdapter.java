/*
 * Renders the steps of a transfer process as a numbered list. A step counts as handled when its
 * dateline is non-null. Handled steps use res_color_main and the main background, show up to ten
 * key–value properties, and show the operator and handled date. Other steps use res_color_33, hide
 * the properties, and show beforeHandPerson and beforeHandDateStr. setProperty decides whether the
 * property block is visible, doSetProperty fills the first views and hides the rest, and
 * setTextProperty builds each key–value line from coloured spans.
 */
package com.calriria.agent.core.adatper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.core.R;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.TranfterInfoBean;

import java.util.List;

public class TransferInfoAdapter extends RecyclerViewBaseAdapter<TranfterInfoBean.TransferSetpsBean> {
    public TransferInfoAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        TranfterInfoBean.TransferSetpsBean dealWithInfoBean = getItem(position);
        holder.setText(R.id.tvOrder, String.valueOf(dealWithInfoBean.index));
        holder.setText(R.id.tvTitle, dealWithInfoBean.transactStepDesc);

        // Only dateline decides the handled state; datelineStr and the other fields play no part
        // in the choice.
        boolean isHandle = dealWithInfoBean.dateline != null;

        if (isHandle) {

            holder.setBackgroundRes(R.id.tvOrder, R.drawable.core_shape_tranfter_main);
            holder.setTextColor(R.id.tvOrder, context.getResources().getColor(R.color.res_color_main));
            holder.setTextColor(R.id.tvTitle, context.getResources().getColor(R.color.res_color_main));

            // The block is made visible here, but setProperty hides it again when the step has no
            // contents.
            holder.setVisible(R.id.ll_property_parent, true);

            // The ten property views are passed in order, so the n-th content entry lands in the
            // n-th view, tvProperty1 through tvProperty10.
            setProperty(dealWithInfoBean.contents, holder.getView(R.id.ll_property_parent),
                    holder.getView(R.id.tvProperty1), holder.getView(R.id.tvProperty2),
                    holder.getView(R.id.tvProperty3), holder.getView(R.id.tvProperty4),
                    holder.getView(R.id.tvProperty5), holder.getView(R.id.tvProperty6),
                    holder.getView(R.id.tvProperty7), holder.getView(R.id.tvProperty8),
                    holder.getView(R.id.tvProperty9), holder.getView(R.id.tvProperty10));

            holder.setText(R.id.tvOperator, String.format(context.getString(R.string.core_transter_handled_person), dealWithInfoBean.operator));
            holder.setText(R.id.tvOperatorDate, String.format(context.getString(R.string.core_transter_handled_date), dealWithInfoBean.datelineStr));
        } else {
            holder.setBackgroundRes(R.id.tvOrder, R.drawable.core_shape_tranfter_7e);
            holder.setTextColor(R.id.tvOrder, context.getResources().getColor(R.color.res_color_33));
            holder.setTextColor(R.id.tvTitle, context.getResources().getColor(R.color.res_color_33));

            // Only the parent block is hidden here; the visibility of the individual property
            // views stays as the last handled bind left it.
            holder.setVisible(R.id.ll_property_parent, false);

            holder.setText(R.id.tvOperator, String.format(context.getString(R.string.core_transter_unhandle_person), dealWithInfoBean.beforeHandPerson));
            holder.setText(R.id.tvOperatorDate, String.format(context.getString(R.string.core_transter_unhandle_date), dealWithInfoBean.beforeHandDateStr));
        }
    }

    /**
     * A null or empty list hides the parent and returns before any child view is touched.
     * Otherwise the number of views filled is the smaller of the list size and the view count.
     * With 12 entries and 10 views, all 10 views are filled and entries after the tenth are not
     * shown. With 3 entries, views 0–2 are filled and views 3–9 are hidden.
     */
    private void setProperty(List<TranfterInfoBean.TransferSetpsBean.ContentsBean> propertyList, View parent, View... views) {
        if (propertyList != null && propertyList.size() > 0) {
            parent.setVisibility(View.VISIBLE);
        } else {
            parent.setVisibility(View.GONE);
            return;

        }
        if (propertyList.size() >= views.length) {
            doSetProperty(propertyList, views.length, views.length, views);
        } else {
            doSetProperty(propertyList, propertyList.size(), views.length, views);
        }
    }

    /**
     * The index carries over from the first loop to the second, so views from count up to maxCount
     * are hidden; with count 3 and maxCount 10, the second loop hides views 3 through 9. Every
     * view passed must be a TextView, because setTextProperty casts it.
     */
    private void doSetProperty(List<TranfterInfoBean.TransferSetpsBean.ContentsBean> propertyList, int count, int maxCount, View... views) {
        int i = 0;
        for (; i < count; i++) {
            views[i].setVisibility(View.VISIBLE);
            setTextProperty(propertyList.get(i).key, propertyList.get(i).value, views[i]);
        }
        for (; i < maxCount; i++) {
            views[i].setVisibility(View.GONE);
        }
    }

    /**
     * The key and colon form one span and the spacing plus value form another, both coloured
     * res_color_33. For key "Area" and value "90" the text is "Area:    90", with spans [0,5) and
     * [5,11). An empty or null value leaves just "Area:", and the second span is then empty.
     */
    private void setTextProperty(String key, String value, View view) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(key);
        ssb.append(":");
        if (!TextUtils.isEmpty(value)) {
            ssb.append("    ");
            ssb.append(value);
        }

        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.res_color_33)),
                0, key.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.res_color_33)),
                key.length() + 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) view).setText(ssb);
    }

}
