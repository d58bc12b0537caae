/*
 * Collects the layout, width, height and dim level for a QuickPop. Each setter returns the
 * builder, and create() hands the collected values to the popup's constructor.
 */
package com.calriria.agent.common.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a QuickPop: QuickPopBuilder.create(context).setContentView(layout).setWidth(w).create().
 */
public class QuickPopBuilder {

    private final Context context;
    private View contentView;
    /**
     * Height stays wrap-content, because no setter changes it.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * How much the screen behind the popup is dimmed, 0 (not at all) to 1 (dark).
     */
    private float backGroundLevel = 0.3f;

    private QuickPopBuilder(Context context) {
        this.context = context;
    }

    public static QuickPopBuilder create(Context context) {
        return new QuickPopBuilder(context);
    }

    public QuickPopBuilder setContentView(int layoutResId) {
        // The layout is inflated without a parent, so its root layout params are ignored and the
        // popup's width and height apply. create passes the last inflated view, or null if this
        // was never called.
        this.contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        return this;
    }

    /**
     * Width of the popup in pixels.
     */
    public QuickPopBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Dimming of the screen behind the popup, 0 to 1; 0 leaves it as it is.
     */
    public QuickPopBuilder setBackGroundLevel(float level) {
        // The level is clamped, so 1.5 becomes 1 and -0.2 becomes 0.
        this.backGroundLevel = Math.max(0f, Math.min(1f, level));
        return this;
    }

    public QuickPop create() {
        return new QuickPop(context, contentView, width, height, backGroundLevel);
    }
}
