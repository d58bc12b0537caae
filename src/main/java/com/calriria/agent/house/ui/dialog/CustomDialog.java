/*
 * Builds a centred dialog from a single layout. Builder collects the context and the layout id,
 * and build hands them to the private constructor. The constructor inflates the layout and sizes
 * the window, and findView then reaches the views. view must be called before build, because the
 * constructor inflates whatever layout id the Builder holds.
 */
package com.calriria.agent.house.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.house.R;

/**
 * A centred dialog made from a layout by its Builder; the views of the layout are reached with
 * findView. It is 85% of the screen wide and as high as its content.
 */
public class CustomDialog extends Dialog {

    private final View contentView;

    private CustomDialog(Builder builder) {
        super(builder.context, R.style.custom_dialog);
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutId, null);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The size is set on the window because a layout inflated with no parent loses its
            // root size. Example: a screen 1080 px wide gives a dialog 918 px wide.
            lp.width = (int) (DisplayUtil.getScreenWidth(builder.context) * 0.85f);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * A view of the dialog's layout.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException where
        // the result is assigned.
        return (T) contentView.findViewById(id);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
