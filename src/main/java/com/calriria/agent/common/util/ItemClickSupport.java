/*
 * addTo registers an attach listener on the RecyclerView. Every item view that attaches gets the
 * same shared click listener. That listener looks up the view's holder and forwards the clicked
 * position to whatever OnItemClickListener is set later.
 */
package com.calriria.agent.common.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks for any RecyclerView, whatever its adapter: each item view gets a click listener
 * while it is attached.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {

        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // This works because the listener sits on item root views, which are direct
                // children of the RecyclerView. getAdapterPosition may be RecyclerView.NO_POSITION
                // while an adapter change is not yet laid out, and it is passed on unchanged.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                onItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The listener is set on every attach, so recycled and rebound views keep it. It
                // replaces any click listener the adapter set on the item root.
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }
}
