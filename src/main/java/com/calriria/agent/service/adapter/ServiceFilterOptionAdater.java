/*
 * BaseAdapter for a ListView of IDisplay options. getView inflates getLayoutId's row, keeps a
 * PropHoder in the view's tag and sets the display name. It then calls onSelection, which marks
 * the row at selectIndex. Subclasses change the row by overriding getLayoutId and the marking by
 * overriding onSelection; both hooks read the protected fields.
 */
package com.calriria.agent.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.service.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice option list: each row shows an option's display name (tv_name); onSelection marks
 * the row at selectIndex with its check image (im_checked). Subclasses may give another row layout
 * and another way of marking.
 */
public class ServiceFilterOptionAdater extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected List<IDisplay> mObjects;
    protected Context context;
    /**
     * -1 means no row is selected.
     */
    protected int selectIndex = -1;

    public ServiceFilterOptionAdater(Context context, int selectIndex) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mObjects = new ArrayList<>();
        this.selectIndex = selectIndex;
    }

    /**
     * Replaces the options and redraws at once.
     */
    public void setmObjects(List<IDisplay> mObjects) {
        // The given list itself is kept rather than copied, so later edits to it appear after the
        // next notifyDataSetChanged.
        this.mObjects = mObjects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called.
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects == null ? null : mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 设置具体的资源ID
    protected int getLayoutId() {
        return R.layout.service_item_popup;
    }

    /**
     * Shows the check image (im_checked) on the row at selectIndex only.
     */
    protected void onSelection(int position, PropHoder holder) {
        if (holder.checkedImg != null) {
            holder.checkedImg.setVisibility(selectIndex == position ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PropHoder holder;
        // A recycled row reuses the holder stored in its tag instead of looking its views up
        // again.
        if (convertView == null) {
            convertView = mInflater.inflate(getLayoutId(), parent, false);
            holder = new PropHoder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PropHoder) convertView.getTag();
        }
        IDisplay item = mObjects.get(position);
        // The views may be absent in a subclass's layout, where findViewById returned null, so
        // each one is checked.
        if (holder.title != null) {
            // A null option shows as empty text.
            holder.title.setText(item == null ? "" : item.getDisplayName());
        }
        // Runs after the title is set, so a subclass's onSelection sees a fully bound holder.
        onSelection(position, holder);
        return convertView;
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
