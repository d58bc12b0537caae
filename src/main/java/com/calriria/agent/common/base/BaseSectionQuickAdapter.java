/*
 * Recycler adapter for lists that mix section headers with ordinary rows. Items whose isHeader is
 * true get SECTION_HEADER_VIEW and are inflated from mSectionHeadResId. They span the full width
 * in grid and staggered layouts and are bound by convertHead. All other items use the base layout
 * and onBindItemHolder.
 */
package com.calriria.agent.common.base;

import android.content.Context;
import android.view.ViewGroup;

import com.calriria.agent.common.model.SectionEntity;

public abstract class BaseSectionQuickAdapter<T extends SectionEntity> extends RecyclerViewBaseAdapter<T> {

    protected static final int SECTION_HEADER_VIEW = 0x00000444;
    protected int mSectionHeadResId;

    protected abstract void convertHead(BaseViewHolder helper, T item);

    public BaseSectionQuickAdapter(Context context, int layoutResId, int sectionHeadResId) {
        super(context, layoutResId);
        mSectionHeadResId = sectionHeadResId;
    }

    @Override
    public int getItemViewType(int position) {
        // Ordinary rows report type 0, so the base adapter's single layout is used for them.
        return mObjects.get(position).isHeader() ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    protected boolean isFixedViewType(int type) {
        // Marking the header type as fixed makes the base grid span lookup give headers the whole
        // span count.
        return super.isFixedViewType(type) || type == SECTION_HEADER_VIEW;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_HEADER_VIEW) {
            // Header holders bypass the base creation path, so they get no item click listener, no
            // setItemChildListener call and no adapter reference.
            BaseViewHolder holder = createBaseViewHolder(getItemView(mSectionHeadResId, parent));
            return holder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        switch (holder.getItemViewType()) {
            case SECTION_HEADER_VIEW:
                // Only takes effect under a staggered grid. Grid layouts widen headers through
                // isFixedViewType instead.
                setFullSpan(holder);
                T itemBean = mObjects.get(positions);
                convertHead(holder, itemBean);
                break;
            default:
               super.onBindViewHolder(holder,positions);
                break;
        }
    }
}
