// Stand-in for LoadSir (not served by any registry): only what the app calls.
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts a LoadLayout where the target was and shows either the target (success) or one of the
 * registered state pages over it. A click on a state page calls the reload listener.
 */
public class LoadService {

    private final View targetView;
    private final LoadLayout loadLayout;
    private final Context context;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Map<Class<? extends Callback>, View> callbackViews = new HashMap<>();

    LoadService(View target, List<Callback> callbackList, Callback.OnReloadListener onReloadListener) {
        this.targetView = target;
        this.context = target.getContext();
        this.onReloadListener = onReloadListener;
        for (Callback callback : callbackList) {
            callbacks.put(callback.getClass(), callback);
        }
        loadLayout = new LoadLayout(context);
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            if (lp != null) {
                parent.addView(loadLayout, index, lp);
            } else {
                parent.addView(loadLayout, index);
            }
        } else if (lp != null) {
            loadLayout.setLayoutParams(lp);
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showSuccess() {
        show(null);
    }

    public void showCallback(Class<? extends Callback> callback) {
        checkCallback(callback);
        show(callback);
    }

    public LoadService setCallBack(Class<? extends Callback> callback, Transport transport) {
        checkCallback(callback);
        transport.order(context, getCallbackView(callback));
        return this;
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }

    private void checkCallback(Class<? extends Callback> callback) {
        if (!callbacks.containsKey(callback)) {
            throw new IllegalArgumentException(callback.getSimpleName() + " was not added to the LoadSir builder");
        }
    }

    private void show(final Class<? extends Callback> callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            loadLayout.post(new Runnable() {
                @Override
                public void run() {
                    show(callback);
                }
            });
            return;
        }
        if (callback != null) {
            getCallbackView(callback);
        }
        for (Map.Entry<Class<? extends Callback>, View> entry : callbackViews.entrySet()) {
            entry.getValue().setVisibility(entry.getKey() == callback ? View.VISIBLE : View.GONE);
        }
        targetView.setVisibility(callback == null ? View.VISIBLE : View.INVISIBLE);
    }

    private View getCallbackView(Class<? extends Callback> type) {
        View view = callbackViews.get(type);
        if (view == null) {
            view = callbacks.get(type).createRootView(loadLayout, onReloadListener);
            view.setVisibility(View.GONE);
            loadLayout.addView(view);
            callbackViews.put(type, view);
        }
        return view;
    }
}
