/*
 * Draws a list of `OrgBean` entries as a vertical path: each row has a name, connector lines above
 * and below, and a circle icon. `selectPosition`, 0 by default, marks the row drawn in the main
 * colour. Its setter does not rebind, so the caller must refresh.
 */
package com.calriria.agent.tools.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.service.bean.OrgBean;
import com.calriria.agent.tools.R;
import com.calriria.agent.tools.R;

@SuppressWarnings("unchecked")
public class QFToolsAddressOrgTreeAdapter extends RecyclerViewBaseAdapter {

    TextView tvOrgName;
    ImageView icon;
    View lineTop, lineBottom;
    private int selectPosition = 0;

    public QFToolsAddressOrgTreeAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        OrgBean bean = (OrgBean) getItem(position);
        lineBottom = holder.getView(R.id.lineBottom);
        lineTop = holder.getView(R.id.lineTop);
        tvOrgName = (TextView) holder.getView(R.id.tvOrgName);
        icon = (ImageView) holder.getView(R.id.icon);
        tvOrgName.setText(bean.name);
        // Only the row at `selectPosition` gets the main colour, and all other rows use
        // `res_color_33`.
        tvOrgName.setTextColor(context.getResources().getColor(selectPosition == position ? R.color.res_color_main : R.color.res_color_33));
        // With three rows, row 0 hides its top line, row 2 hides its bottom line and gets the
        // hollow circle, and row 1 shows both lines with a solid circle. A single row hides both
        // lines and is hollow.
        lineTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        lineBottom.setVisibility(position != mObjects.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        icon.setImageResource(position == mObjects.size() - 1 ? R.drawable.tools_hollow_circle : R.drawable.tools_solid_circle);
    }
}
