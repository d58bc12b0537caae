/*
 * Abstract ListView adapter holding a list of items, an item layout id and an inflater for
 * subclasses, which supply getView themselves. Most mutators change mObjects and then call
 * notifyDataSetChanged so the attached list redraws. setmObjectsNotRefresh and setItemLayoutId
 * change state without a refresh. Lists passed to the constructor or setter are held by reference,
 * while reload copies into a new LinkedList.
 */
package com.calriria.agent.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class CustomerListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> mObjects;
    private int itemLayoutId;
    protected LayoutInflater mInflater;

    public List<T> getmObjects() {
        return mObjects;
    }

    public void setmObjects(List<T> mObjects) {
        this.mObjects = mObjects;
        notifyDataSetChanged();
    }

    /**
     * Swaps the data without notifying, so rows may show old data until notifyDataSetChanged is
     * called.
     */
    public void setmObjectsNotRefresh(List<T> mObjects) {
        this.mObjects = mObjects;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public void setItemLayoutId(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    public CustomerListAdapter(Context context) {
        // Constructors without a layout id leave itemLayoutId at -1. Those without a list start
        // with an empty LinkedList.
        this(context, -1, new LinkedList<T>());
    }

    public CustomerListAdapter(Context context, List<T> mObjects) {
        this(context, -1, mObjects);
    }

    public CustomerListAdapter(Context context, int itemLayoutId) {
        this(context, itemLayoutId, new LinkedList<T>());
    }

    public CustomerListAdapter(Context context, int itemLayoutId, List<T> mObjects) {
        this.itemLayoutId = itemLayoutId;
        this.mObjects = mObjects;
        mInflater = LayoutInflater.from(context);
        // 保存context
        this.context = context;
    }

    /**
     * 重置
     */
    public void reset() {
        // Clears the held list in place, so a list shared with the caller is emptied too. This
        // throws if mObjects was set to null.
        mObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * 重置数据
     *
     * @param mObjects 数据
     */
    public void reload(List<T> mObjects) {
        // Copies the argument, so later changes to the caller's list do not reach the adapter. A
        // null argument throws.
        this.mObjects = new LinkedList(mObjects);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     * @param item
     */
    public void add(T item) {
        mObjects.add(item);
        notifyDataSetChanged();
    }

    /**
     * 插入数据
     * @param position
     * @param item
     */
    public void add(int position, T item) {
        mObjects.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param items 数据
     */
    public void addAll(List<T> items) {
        mObjects.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 删除数据
     *
     * @param item
     */
    public void remove(T item) {
        mObjects.remove(item);
        notifyDataSetChanged();
    }

    /**
     * 删除所有
     *
     * @param all
     */
    public void removeAll(List<T> all) {
        mObjects.removeAll(all);
        notifyDataSetChanged();
    }

    /**
     * 返回数据数量
     *
     * @return int 数量
     */
    @Override
    public int getCount() {
        int count = 0;
        // A null list counts as zero rows instead of throwing.
        if (mObjects != null && mObjects.size() > 0) {
            count = mObjects.size();
        }
        return count;
    }

    /**
     * 根据位置获取数据
     *
     * @param position 位置
     * @return Object 对象
     */
    @Override
    public T getItem(int position) {
        // Positions past the end return null. For example, with 3 items position 3 gives null, but
        // a negative position still reaches get and throws.
        if(position>mObjects.size()-1){
            return null;
        }
        return mObjects.get(position);
    }

    /**
     * 根据位置获取ID
     *
     * @param position 位置
     * @return long id
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift when items are inserted or removed.
        return position;
    }

}
