package com.calriria.agent.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A sheet that slides in at the bottom (or top) edge of the screen: a dialog in the given theme
 * holding the given layout at full width. Tapping outside the sheet closes it.
 */
public class BottomView {

    private final Context context;
    private final int theme;
    private final View convertView;
    private Dialog dialog;

    public BottomView(Context context, int theme, int resource) {
        this.context = context;
        this.theme = theme;
        this.convertView = LayoutInflater.from(context).inflate(resource, null);
    }

    /**
     * The sheet's content, to find its buttons.
     */
    public View getView() {
        return convertView;
    }

    /**
     * Shows the sheet as tall as its content.
     *
     * @param onTop true to show it at the top edge instead of the bottom
     */
    public void showBottomView(boolean onTop) {
        showBottomView(onTop, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the sheet with the given height (pixels, or WRAP_CONTENT / MATCH_PARENT).
     */
    public void showBottomView(boolean onTop, int height) {
        if (dialog == null) {
            dialog = theme == 0 ? new Dialog(context) : new Dialog(context, theme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(convertView);
            dialog.setCanceledOnTouchOutside(true);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(onTop ? Gravity.TOP : Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = height;
            window.setAttributes(params);
        }
        dialog.show();
    }

    public void dismissBottomView() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
