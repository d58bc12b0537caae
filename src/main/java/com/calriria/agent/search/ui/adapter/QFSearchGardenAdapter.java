/*
 * Binds garden search results, each cast to SearchGardenBean, to a row with the name and a
 * parenthesized area built from the register name and the geography area name.
 */
package com.calriria.agent.search.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.search.R;
import com.calriria.agent.service.bean.SearchGardenBean;

import java.util.List;

public class QFSearchGardenAdapter extends RecyclerViewBaseAdapter {
    /**
     * Reassigned on every bind, so these fields only ever hold the views of the most recently
     * bound row.
     */
    TextView tvName;
    TextView tvArea;


    public QFSearchGardenAdapter(Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        SearchGardenBean searchGardenBean = (SearchGardenBean) getItem(position);
        tvName = (TextView) holder.getView(R.id.tv_name);
        tvArea = (TextView) holder.getView(R.id.tv_area);
        tvName.setText(searchGardenBean.name);
        // When both parts are empty the area is blank, not '()'.
        if (TextUtils.isEmpty(searchGardenBean.registerName) && TextUtils.isEmpty(searchGardenBean.geographyAreaName)) {
            tvArea.setText("");
        } else {
            // The dash appears only when both parts are present: 'A' and 'B' give '(A-B)', 'A'
            // alone gives '(A)', and 'B' alone gives '(B)'.
            tvArea.setText("(" + (!TextUtils.isEmpty(searchGardenBean.registerName) ? searchGardenBean.registerName : "")
                    + ((!TextUtils.isEmpty(searchGardenBean.registerName) && !TextUtils.isEmpty(searchGardenBean.geographyAreaName) ? "-" : "")
                    + (!TextUtils.isEmpty(searchGardenBean.geographyAreaName) ? searchGardenBean.geographyAreaName : "")) + ")");
        }
    }
}
