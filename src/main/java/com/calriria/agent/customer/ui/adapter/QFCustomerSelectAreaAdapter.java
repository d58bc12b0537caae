package com.calriria.agent.customer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.KeyNameBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerIntentAreaBean;

import java.util.ArrayList;
import java.util.List;

public class QFCustomerSelectAreaAdapter extends RecyclerViewBaseAdapter {


    ArrayList<CustomerIntentAreaBean> sites;
    boolean showCheckBox;
    TextView areaName;
    RelativeLayout rlyArea;
    ImageView icon;
    String key;

    public QFCustomerSelectAreaAdapter(Context context, int mLayoutId, List data, ArrayList<CustomerIntentAreaBean> sites, boolean showCheckBox) {
        super(context, mLayoutId, data);
        this.sites = sites;
        this.showCheckBox = showCheckBox;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        KeyNameBean item = (KeyNameBean) getItem(position);
        areaName = (TextView) holder.getView(R.id.areaName);
        rlyArea = (RelativeLayout) holder.getView(R.id.rlyArea);
        icon = (ImageView) holder.getView(R.id.icon);
        areaName.setText(item.getName());
        icon.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        rlyArea.setSelected(isSelectItem(item.getId()));

        // Without checkboxes, selection also comes from key, matched against the item's key or id;
        // this can only add selection on top of isSelectItem.
        if (!showCheckBox) {//无复选框时按key选中
            if (!TextUtils.isEmpty(key))
                if (key.equals(item.getKey()) || key.equals(item.getId()))
                    rlyArea.setSelected(true);
        }

    }

    /**
     * Matches by searching the JSON of all selected sites for the JSON-escaped id with its quotes
     * stripped, so it is a substring test: id "1" also matches a site containing "12" or any other
     * field holding that text.
     */
    public boolean isSelectItem(String currentId) {
        if (TextUtils.isEmpty(currentId))
            return false;
        if (!ArrayUtils.isEmpty(sites)) {

            String json = new Gson().toJson(sites);
            String current = new Gson().toJson(currentId);
            current = current.substring(1, current.length()-1);
            return json.contains(current);
        }
        return false;
    }

    /**
     * Takes effect on the next bind; no refresh is triggered here.
     */
    public void setSelectedId(String key) {
        this.key = key;
    }
}
