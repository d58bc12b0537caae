/*
 * Feeds a list of buildings into an AdapterView, one row per BuildingBean showing its
 * buildingUnitShowName. A single selectIndex marks the highlighted row. onSelection paints that
 * row with a solid color and gives the others the popup selector background. Rows reuse
 * convertView with a PropHoder stored in its tag, and subclasses can change the row layout through
 * getLayoutId or the highlight through onSelection.
 */
package com.calriria.agent.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.service.R;
import com.calriria.agent.service.bean.BuildingBean;

import java.util.ArrayList;
import java.util.List;

public class QFHouseSelectBuildingAdater extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected List<BuildingBean> mObjects;
    protected Context context;
    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    protected int selectIndex = -1;

    public QFHouseSelectBuildingAdater(Context context, List<BuildingBean> objects, int selectIndex) {
        mObjects = objects;
        // The inflater is built from the application context, while the passed context is kept for
        // resource lookups.
        mInflater = LayoutInflater.from(context.getApplicationContext());
        this.context = context;
        this.selectIndex = selectIndex;
    }

    /**
     * @return the mObjects
     */
    public List<BuildingBean> getmObjects() {
        return mObjects;
    }

    /**
     * @param mObjects the mObjects to set
     */
    public void setmObjects(List<BuildingBean> mObjects) {
        // Unlike setSelectIndex, this redraws right away.
        this.mObjects = mObjects;
        this.notifyDataSetChanged();
    }

    /**
     * 获取选定的索引
     */
    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * 设置选择索引
     */
    public void setSelectIndex(int selectIndex) {
        // Does not redraw; call notifyDataSetChanged so the highlight moves. Example: changing
        // from 2 to 5 leaves row 2 highlighted on screen until the next refresh.
        this.selectIndex = selectIndex;
    }

    /**
     * 设置楼盘项目
     */
    public QFHouseSelectBuildingAdater(Context context, int selectIndex) {
        // Starts with an empty ArrayList so getCount returns 0 until setmObjects supplies data.
        this(context, new ArrayList<BuildingBean>(), selectIndex);
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 rows.
        if (mObjects != null && mObjects.size() > 0) {
            return mObjects.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mObjects == null ? null : mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected void onSelection(int position, PropHoder holder) {
        if (selectIndex == position) {
            holder.title.setBackgroundColor(context.getResources().getColor(R.color.res_color_EB));
        } else {
            holder.title.setBackgroundResource(
                    R.drawable.service_selector_popup_bg);
        }

    }

    // 设置具体的资源ID
    protected int getLayoutId() {
        return R.layout.service_item_popup;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PropHoder holder;
        // A holder is inflated and tagged only for a new row. A recycled row returns its holder
        // from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(getLayoutId(), parent, false);
            holder = new PropHoder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PropHoder) convertView.getTag();
        }
        BuildingBean buildingBean = getmObjects().get(position);

        holder.title.setText(buildingBean.buildingUnitShowName);

        // Runs on every bind so a recycled row that was highlighted loses the highlight when it is
        // reused for another position.
        onSelection(position, holder);

        return convertView;
    }

    private String generateBuildingUnitName(BuildingBean buildingBean) {
        StringBuilder sbBuildingUnit = new StringBuilder();
        sbBuildingUnit.append(buildingBean.buildingName);
        if (!TextUtils.isEmpty(buildingBean.buildingRegisterName) && !TextUtils.equals(buildingBean.buildingName, buildingBean.buildingRegisterName)) {
            sbBuildingUnit.append("(" + buildingBean.buildingRegisterName + ")");
        }
        sbBuildingUnit.append(buildingBean.unitName);
        if (!TextUtils.isEmpty(buildingBean.unitRegisterName) && !TextUtils.equals(buildingBean.unitName, buildingBean.unitRegisterName)) {
            sbBuildingUnit.append("(" + buildingBean.unitRegisterName + ")");
        }
        return sbBuildingUnit.toString();
    }

    public class PropHoder {
        public TextView title;
        public ImageView checkedImg;

        public PropHoder(View propName) {
            title = (TextView) propName.findViewById(R.id.tv_name);
            checkedImg = (ImageView) propName.findViewById(R.id.im_checked);
        }
    }
}
