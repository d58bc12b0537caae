package com.calriria.agent.common.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.calriria.agent.common.model.MultiItemEntity;

import java.util.List;

/**
 * Chooses a layout per item from its getItemType, using layouts registered with addItemType.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity> extends RecyclerViewBaseAdapter<T> {
    public static final int TYPE_NOT_FOUND = -404;
    private static final int DEFAULT_VIEW_TYPE = 0;

    private SparseArray<Integer> layouts;

    public BaseMultiItemQuickAdapter(Context context, List<T> data) {
        super(context, data);
    }

    public BaseMultiItemQuickAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        T item = mObjects.get(position);
        if (item instanceof MultiItemEntity) {
            // The item's type is the view type and must have a layout registered in addItemType.
            return item.getItemType();
        }
        return DEFAULT_VIEW_TYPE;
    }

    /**
     * if you don't use setDefaultViewTypeLayout(layoutResId) , you must call addItemType(type,layoutResId)
     *
     * @param layoutResId layoutResId
     */
    public void setDefaultViewTypeLayout(@LayoutRes int layoutResId) {
        addItemType(DEFAULT_VIEW_TYPE, layoutResId);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base onCreateViewHolder inflates mLayoutResId, so it must be set to this type's
        // layout before the super call.
        mLayoutResId = getLayoutId(viewType);
        //super一定要放在mLayoutResId赋值之后
        return super.onCreateViewHolder(parent, viewType);
    }

    public int getLayoutId(int viewType) {
        // An unregistered view type yields layout 0; if nothing was registered, the layout given
        // to the constructor is used.
        if (layouts == null) {
            return mLayoutResId;
        }
        return layouts.get(viewType, 0);
    }

    /**
     * Registers the layout used for the given item view type.
     *
     * @param type type
     * @param layoutResId layout of this item type
     */
    public void addItemType(int type, @LayoutRes int layoutResId) {
        if (layouts == null) {
            layouts = new SparseArray<>();
        }
        layouts.put(type, layoutResId);
    }

}
