// Stand-in for recyclerview-flexibledivider (not served by any registry): only what the app calls.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider after every item but the last, and leaves room for it. The divider is a
 * drawable, or a rectangle of a colour; without either the theme's listDivider is used.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SIZE = 2;

    protected final Drawable mDrawable;
    protected final Paint mPaint;
    private final int mSize;

    protected FlexibleDividerDecoration(Builder builder) {
        Drawable drawable = builder.mDrawable;
        if (drawable == null && builder.mColor == null) {
            TypedArray a = builder.mContext.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            drawable = a.getDrawable(0);
            a.recycle();
        }
        mDrawable = drawable;
        if (drawable == null) {
            mPaint = new Paint();
            mPaint.setColor(builder.mColor);
        } else {
            mPaint = null;
        }
        mSize = builder.mSize;
    }

    /**
     * The divider's thickness in pixels: the size set, else the drawable's own size, else 2.
     */
    protected int getDividerSize(boolean horizontal) {
        if (mSize >= 0) {
            return mSize;
        }
        if (mDrawable != null) {
            int intrinsic = horizontal ? mDrawable.getIntrinsicHeight() : mDrawable.getIntrinsicWidth();
            if (intrinsic >= 0) {
                return intrinsic;
            }
        }
        return DEFAULT_SIZE;
    }

    /**
     * Where the divider after this child goes.
     */
    protected abstract Rect getDividerBound(RecyclerView parent, View child);

    /**
     * The room the divider takes after one item.
     */
    protected abstract void setItemOffsets(Rect outRect);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= itemCount - 1) {
                continue;
            }
            Rect bounds = getDividerBound(parent, child);
            if (mDrawable != null) {
                mDrawable.setBounds(bounds);
                mDrawable.draw(c);
            } else {
                // A colour divider is drawn here as a filled rectangle over the whole bounds. The
                // library instead draws a line through the middle of the gap, using a paint whose
                // stroke width is the divider size.
                c.drawRect(bounds, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(outRect);
    }

    public static class Builder<T extends Builder> {
        protected final Context mContext;
        private Drawable mDrawable;
        private Integer mColor;
        private int mSize = -1;

        public Builder(Context context) {
            mContext = context;
        }

        @SuppressWarnings("unchecked")
        protected T self() {
            return (T) this;
        }

        /**
         * @param size thickness in pixels
         */
        public T size(int size) {
            mSize = size;
            return self();
        }

        public T colorResId(int colorId) {
            mColor = ContextCompat.getColor(mContext, colorId);
            mDrawable = null;
            return self();
        }

        public T drawable(int id) {
            mDrawable = ContextCompat.getDrawable(mContext, id);
            mColor = null;
            return self();
        }
    }
}
