/*
 * Binds a list of area choices, each a KeyNameBean, showing its name and marking the row selected
 * when its id appears anywhere in the selected sites. The sites are serialized with Gson and
 * searched recursively, so the match does not depend on which fields CustomerIntentAreaBean holds.
 * When the check icon is hidden, a key set through setSelectedId also selects the row whose key or
 * id equals it.
 */
package com.calriria.agent.customer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.model.KeyNameBean;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.customer.R;
import com.calriria.agent.customer.bean.CustomerIntentAreaBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class QFCustomerSelectAreaAdapter extends RecyclerViewBaseAdapter {


    ArrayList<CustomerIntentAreaBean> sites;
    /**
     * Controls whether the check icon is shown and whether the key from setSelectedId is consulted
     * during bind.
     */
    boolean showCheckBox;
    TextView areaName;
    RelativeLayout rlyArea;
    ImageView icon;
    /**
     * Set only through setSelectedId and read during bind, so a new value appears only after the
     * rows are bound again.
     */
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
        // The match against sites is applied first. The key check below can only add a selection
        // and never clears one.
        rlyArea.setSelected(isSelectItem(item.getId()));

        if (!showCheckBox) {//无复选框时按key选中
            if (!TextUtils.isEmpty(key))
                if (key.equals(item.getKey()) || key.equals(item.getId()))
                    rlyArea.setSelected(true);
        }

    }

    /**
     * Matches by searching the JSON of all selected sites for a value, or one id of a comma-joined
     * list such as businessIds, equal to the id as a whole, so id "1" does not match "12".
     */
    public boolean isSelectItem(String currentId) {
        if (TextUtils.isEmpty(currentId))
            return false;
        if (!ArrayUtils.isEmpty(sites)) {

            // The JSON tree is rebuilt on every call, which means once per bound row.
            return containsValue(new Gson().toJsonTree(sites), currentId);
        }
        return false;
    }

    private static boolean containsValue(JsonElement element, String value) {
        if (element == null || element.isJsonNull())
            return false;
        if (element.isJsonPrimitive())
            return Arrays.asList(element.getAsString().split(",")).contains(value);
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray())
                if (containsValue(child, value))
                    return true;
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
                if (containsValue(entry.getValue(), value))
                    return true;
        }
        return false;
    }

    public void setSelectedId(String key) {
        this.key = key;
    }
}
