/*
 * Base RecyclerView adapter holding a mutable item list and one default row layout, with
 * subclasses binding each row in onBindItemHolder. Holders are built through onCreateDefViewHolder
 * and createBaseViewHolder, which subclasses may override. Each holder then gets the item click
 * listener, the child listener hook and a reference back to the adapter. Single-item changes send
 * fine-grained notify calls, and bulk replacement uses notifyDataSetChanged. When attached to a
 * grid, it installs a span lookup that gives fixed view types the whole row.
 */
package com.calriria.agent.common.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerViewBaseAdapter<T>  extends RecyclerView.Adapter<BaseViewHolder> {

    protected LayoutInflater mInflater;
    /**
     * Default row layout. It stays 0 when the constructor gets 0, and subclasses may reassign it
     * before the base holder is created.
     */
    protected int mLayoutResId;
    /**
     * 列表数据源
     */
    protected List<T> mObjects;
    protected Context context;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    /**
     * Optional column count per position for grid layouts, consulted only for view types that are
     * not fixed.
     */
    private SpanSizeLookup mSpanSizeLookup;


    /**
     * 构造方法
     *
     * @param context
     * @param data          数据源
     */
    public RecyclerViewBaseAdapter(Context context, int layoutResId, List<T> data) {
        super();
        this.context = context;
        // A null list becomes a new empty ArrayList, so mObjects is non-null after construction. A
        // non-null list is held by reference.
        this.mObjects = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public RecyclerViewBaseAdapter(Context context, List<T> data) {
        this(context, 0, data);
    }

    public RecyclerViewBaseAdapter(Context context, @LayoutRes int layoutResId) {
        this(context, layoutResId, null);
    }

    public RecyclerViewBaseAdapter(Context context) {
        this(context, 0, null);
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return mInflater.inflate(layoutResId, parent, false);
    }

    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder
                    .itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }

    //**********************************创建viewHolder**********************************
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = onCreateDefViewHolder(parent, viewType);
        // The click listener is attached after the holder exists. The hook and adapter reference
        // follow, so subclasses overriding creation still get them.
        bindViewClickListener(baseViewHolder);
        setItemChildListener(baseViewHolder);
        baseViewHolder.setAdapter(this);
        return baseViewHolder;
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mLayoutResId;
        return createBaseViewHolder(parent, layoutId);
    }

    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    @SuppressWarnings("unchecked")
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new BaseViewHolder(view);
    }

    /**
     * bind click event
     *
     * @param baseViewHolder ViewHolder
     */
    private void bindViewClickListener(final BaseViewHolder baseViewHolder) {
        if (baseViewHolder == null) {
            return;
        }
        final View view = baseViewHolder.itemView;
        if (view == null) {
            return;
        }

        // The listener is read when a holder is created. A listener set later only reaches holders
        // created afterwards, and with none set, rows get no click handler.
        if (getOnItemClickListener() != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time so it reflects inserts and removals since
                    // binding. It can be RecyclerView.NO_POSITION while a row is being removed.
                    getOnItemClickListener().onItemClick(RecyclerViewBaseAdapter.this, v, baseViewHolder.getAdapterPosition()
                    );
                }
            });
        }
    }

    /**
     * Hook for subclasses to attach child view listeners; it does nothing here.
     */
    protected void setItemChildListener(BaseViewHolder helper) {

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind. Non-empty payloads go to the partial-bind overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    public abstract void onBindItemHolder(BaseViewHolder holder, int position);

    /**
     * By default payloads are ignored, so a partial update leaves the row unchanged unless a
     * subclass overrides this.
     */
    public void onBindItemHolder(BaseViewHolder holder, int position, List<Object> payloads) {
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.mSpanSizeLookup = spanSizeLookup;
    }

    /**
     * grid布局时设置每个item占用的列数
     *
     * @param recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the lookup; other layout managers are left as they are.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (mSpanSizeLookup == null) {
                        // For example, with a span count of 3, a fixed type takes 3 columns and
                        // any other row takes 1. A custom lookup decides only the rows that are
                        // not fixed.
                        return isFixedViewType(type) ? gridManager.getSpanCount() : 1;
                    } else {
                        return (isFixedViewType(type))
                                ? gridManager.getSpanCount()
                                : mSpanSizeLookup.getSpanSize(gridManager, position);
                    }
                }
            });
        }
    }

    /**
     * Subclasses return true for types that must span the whole grid row, as the section adapter
     * does for headers.
     */
    protected boolean isFixedViewType(int type) {
        return false;
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * get the specific listener
     *
     * @return {@link OnItemClickListener}
     */
    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public void setmOnItemChildClickListener(OnItemChildClickListener mOnItemChildClickListener) {
        this.mOnItemChildClickListener = mOnItemChildClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(RecyclerViewBaseAdapter<T> adapter, View view, int position);
    }

    public interface OnItemChildClickListener<T> {
        void onItemChildClick(RecyclerViewBaseAdapter<T> adapter, View view, int position);
    }

    public List<T> getmObjects() {
        return mObjects;
    }

    public void setmObjects(List<? extends T> mObjects) {
        // Refills the held list in place rather than replacing the reference, so a list given to
        // the constructor is emptied and refilled too.
        this.mObjects.clear();
        this.mObjects.addAll(mObjects);
        notifyDataSetChanged();
    }

    /**
     * 添加一个元素
     */
    public void add(T item) {
        mObjects.add(item);
        // The new item sits at size - 1; for example, 4 items become 5 and position 4 is notified.
        notifyItemInserted(mObjects.size() - 1);
    }

    /**
     * 插入数据
     *
     * @param position
     * @param item
     */
    public void add(int position, T item) {
        mObjects.add(position, item);
        notifyItemInserted(position);
    }

    public void addFirstItem(T model) {
        add(0, model);
    }

    public void addLastItem(T model) {
        // Inserting at the current size appends; for example, with 5 items the model lands at
        // index 5.
        add(mObjects.size(), model);
    }

    /**
     * 往列表添加多个数据
     */
    public void addAll(Collection<? extends T> list) {
        // Null or empty input changes nothing and sends no notification.
        if (list == null || list.size() == 0) {
            return;
        }

        mObjects.addAll(list);
        // Start of the inserted range. For example, with 5 existing items and 3 added, size is 8,
        // so the range starts at 5 with length 3.
        notifyItemRangeInserted(mObjects.size() - list.size(), list.size());
    }

    /**
     * 替换全部数据
     */
    public void replaceData(Collection<? extends T> data) {
        // 不是同一个引用才清空列表
        if (data != mObjects) {
            mObjects.clear();
            mObjects.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 移除一个元素
     */
    public void remove(int position) {
        mObjects.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift up and are rebound so any position-based content
        // updates. For example, removing index 2 from 6 items leaves 5, so rows 2 to 4 are
        // rebound. Removing index 5 leaves size 5 and skips this.
        if (position != getmObjects().size()) { // 如果移除的是最后一个，忽略
            notifyItemRangeChanged(position, (getmObjects().size() - position));
        }
    }

    /**
     * 移动一个元素
     */
    public void moveItem(int fromPosition, int toPosition) {
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);
        // Removes first and then inserts into the shorter list. For example, [a,b,c] moving from 0
        // to 2 gives [b,c,a].
        mObjects.add(toPosition, mObjects.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * 重置
     */
    public void reset() {
        clear();
    }

    /**
     * 清除列表
     */
    public void clear() {
        // Does nothing when mObjects is null.
        if (mObjects != null) {
            mObjects.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mObjects != null ? mObjects.size() : 0;
    }


    /**
     * 根据position获取position上的item
     *
     * @param position item索引
     * @return item 元素
     */
    public T getItem(int position) {
        // Out-of-range positions, including negatives such as NO_POSITION, return null instead of
        // throwing.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mObjects.get(position);
    }


}
