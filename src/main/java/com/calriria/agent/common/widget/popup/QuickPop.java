/*
 * Wraps a focusable PopupWindow that closes on an outside touch and dims the hosting activity's
 * window while it shows. The dim is applied right after showAsDropDown and undone by the dismiss
 * listener set in the constructor. Both go through the window alpha of the activity found by
 * unwrapping the context.
 */
package com.calriria.agent.common.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Drop-down popup built by QuickPopBuilder: the builder's layout, its width, closing on a touch
 * outside, and while it shows the screen behind it dimmed by the builder's background level.
 */
public class QuickPop extends PopupWindow {

    private final View contentView;
    private final float backGroundLevel;
    private final SparseArray<View> views = new SparseArray<>();

    QuickPop(Context context, View contentView, int width, int height, float backGroundLevel) {
        super(contentView, width, height, true);
        this.contentView = contentView;
        this.backGroundLevel = backGroundLevel;
        setOutsideTouchable(true);
        // A PopupWindow only dismisses reliably on outside touches when it has a background, so a
        // transparent one is set.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Activity activity = findActivity(context);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
    }

    /**
     * A view of the popup's layout.
     */
    public View getView(int viewId) {
        // Lookups are cached per id, so repeated calls skip findViewById. An id that was not found
        // is searched again on the next call, because a stored null reads as missing.
        View view = views.get(viewId);
        if (view == null) {
            view = contentView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // A level of 0.3 gives alpha 0.7. Only this override dims the screen, so the other show
        // methods of PopupWindow display the popup without dimming.
        setWindowAlpha(findActivity(anchor.getContext()), 1f - backGroundLevel);
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    private static Activity findActivity(Context context) {
        // Walks the wrapper chain, because a view's context may wrap the activity. It returns null
        // for a context that is not a wrapper or holds no activity, and setWindowAlpha then does
        // nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
