/*
 * Builds a Dialog whose content is inflated from a layout id. The Builder collects the style,
 * layout, pixel size and cancel flags, starting from defaults, and build() hands the Builder to
 * the private constructor, which applies them in order. Callers then reach the layout's views
 * through findView, which searches only the inflated content view.
 */
package com.calriria.agent.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calriria.agent.common.R;

/**
 * A dialog built from a layout by its Builder: style, size in pixels, whether back and a touch
 * outside close it. Views of the layout are reached with findView.
 */
public class EasyDialog extends Dialog {

    private final View contentView;

    private EasyDialog(Builder builder) {
        super(builder.context, builder.style);
        // Inflating without a parent drops the root's layout params, so the window size set below
        // decides the dialog's size, not the layout.
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutId, null);
        setContentView(contentView);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelTouchOutside);
        // The size is written to the window attributes after setContentView. When getWindow()
        // gives null, the size is not applied.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = builder.width;
            lp.height = builder.height;
            window.setAttributes(lp);
        }
    }

    /**
     * A view of the dialog's layout.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked: a wrong type parameter fails with ClassCastException where the
        // caller assigns the result, and an unknown id gives null.
        return (T) contentView.findViewById(id);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private int style = R.style.Common_Dialog;
        private boolean cancelable = true;
        private boolean cancelTouchOutside = true;
        private int width;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        /**
         * By default the dialog is 85% of the screen wide, as high as its content, and closes on
         * back and on a touch outside.
         */
        public Builder(Context context) {
            this.context = context;
            // The default width is fixed when the builder is made: a 1080px-wide screen gives
            // (int) (1080 * 0.85) = 918. A later widthpx call replaces it.
            this.width = (int) (DisplayUtil.getScreenWidth(context) * 0.85f);
        }

        public Builder view(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        /**
         * @param width pixels, or -1 to fill the screen's width
         */
        public Builder widthpx(int width) {
            this.width = width;
            return this;
        }

        /**
         * @param height pixels, or -1 to fill the screen's height
         */
        public Builder heightpx(int height) {
            this.height = height;
            return this;
        }

        /**
         * Whether back closes the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Whether a touch outside closes the dialog.
         */
        public Builder cancelTouchout(boolean cancelTouchOutside) {
            this.cancelTouchOutside = cancelTouchOutside;
            return this;
        }

        public EasyDialog build() {
            return new EasyDialog(this);
        }
    }
}
