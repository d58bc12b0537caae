/*
 * Supplies tool buttons to an adapter view, each a CardLinearLayout showing a MainToolsBtn name
 * and icon, and forwards taps to a ToolsButtonListener. getView recycles rows through a Holder
 * kept in the row's tag. It also stores the row position in the card's own tag, so one shared
 * click listener can look the button back up. findByType lets callers find a button by its type
 * string.
 */
package com.calriria.agent.core.adatper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.adapter.CustomerListAdapter;
import com.calriria.agent.common.widget.CardLinearLayout;
import com.calriria.agent.core.R;
import com.calriria.agent.core.R;
import com.calriria.agent.core.qenum.MainToolsBtn;

import java.util.List;

public class ToolsButtonAdapter extends CustomerListAdapter<MainToolsBtn> {
    private ToolsButtonListener listener;
    /**
     * One instance serves every row and tells rows apart only through the position tag set in
     * getView.
     */
    private LayoutListener layoutListener = new LayoutListener();

    public ToolsButtonAdapter(Context context, int itemLayoutId, List<MainToolsBtn> mObjects, ToolsButtonListener listener) {
        super(context, itemLayoutId, mObjects);
        this.listener = listener;
    }

    public MainToolsBtn findByType(String type) {
        // Returns the first button whose type equals the argument. Buttons with a null or empty
        // type never match. A null argument also matches nothing, because equals is called on the
        // button's type.
        if (getCount() == 0) return null;
        for (MainToolsBtn btnBean : getmObjects()) {
            if (!TextUtils.isEmpty(btnBean.type) && btnBean.type.equals(type)) {
                return btnBean;
            }
        }
        return null;
    }

    class Holder {
        CardLinearLayout cardLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.core_item_tools_button, null);
            holder = new Holder();
            holder.cardLayout = (CardLinearLayout) convertView.findViewById(R.id.cardLayout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MainToolsBtn bean = getItem(position);
        holder.cardLayout.setText(bean.name);

        // The tag is rewritten on every bind, so a recycled card reports its current position and
        // not the one it was created for.
        holder.cardLayout.setTag(position);
        holder.cardLayout.setOnClickListener(layoutListener);
        holder.cardLayout.setImageResource(bean.drawId);

        return convertView;
    }


    private class LayoutListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reads back the Integer set in getView. When no listener was given, taps are
                // ignored.
                Integer index = (Integer) v.getTag();
                listener.onToolButtonClick(getItem(index));
            }
        }
    }

    public interface ToolsButtonListener {
        void onToolButtonClick(MainToolsBtn button);
    }
}
