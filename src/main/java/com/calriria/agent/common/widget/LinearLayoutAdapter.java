/*
 * Counts and serves items from the list it holds. Each position becomes a row by reusing the given
 * view or inflating itemLayoutId, then passing the item and the view to render. getCount treats a
 * null list as empty.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of a LinearLayoutListView: one row per item, inflated from itemLayoutId and filled by
 * render.
 */
public abstract class LinearLayoutAdapter<T> extends BaseAdapter {

    protected Context context;
    protected int itemLayoutId;
    protected List<T> mObjects;

    public LinearLayoutAdapter(Context context, int itemLayoutId, List<T> mObjects) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.mObjects = mObjects;
    }

    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating against the parent without attaching lets the row's root layout params be
        // resolved for that parent; the caller adds the view itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        render(getItem(position), position, view);
        return view;
    }

    /**
     * Fills the row view of the item.
     */
    protected abstract void render(T item, int position, View view);
}
