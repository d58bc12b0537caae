// Stand-in for LoadSir (not served by any registry): only what the app calls.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One state page (loading, error, empty...) that a LoadService can lay over its target. The page
 * is inflated from the layout that onCreateView returns.
 */
public abstract class Callback {

    protected abstract int onCreateView();

    /**
     * Called when the page is clicked; returning true keeps the click from reaching the reload
     * listener.
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /**
     * Inflates a new page for one LoadService (the callback keeps no view, so one instance can
     * serve several services) and wires its click to onReloadEvent and then the reload listener.
     */
    public final View createRootView(ViewGroup parent, final OnReloadListener onReloadListener) {
        final Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(onCreateView(), parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadEvent(context, v)) {
                    return;
                }
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            }
        });
        return view;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
