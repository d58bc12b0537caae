/*
 * Wraps a target view and draws a rounded count badge in its top-right or top-left corner. The
 * constructor styles the text, builds the background and hides the badge. It then moves the target
 * into a new FrameLayout that takes the target's place, with the badge as the container's second
 * child so it draws over the target. Position and color can be changed later, and each setter
 * applies the change at once.
 */
package com.calriria.agent.service.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over a corner of another view. The target is wrapped in a
 * FrameLayout that takes its place (and layout params) in its parent, so the badge can sit on top
 * of it. The badge stays hidden until show() is called.
 */
public class BadgeView extends TextView {

    /**
     * The only position handled on its own; every other value puts the badge top-left.
     */
    public static final int POSITION_TOP_RIGHT = 2;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeColor = Color.RED;

    public BadgeView(Context context, View target) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int padH = dip(5);
        setPadding(padH, 0, padH, 0);
        // With a 16dp minimum size and an 8dp corner radius, a one-digit badge is a circle and
        // longer text a pill.
        setMinWidth(dip(16));
        setMinHeight(dip(16));
        applyBackground();
        setVisibility(GONE);
        attachTo(target);
    }

    private void attachTo(View target) {
        // With no target, or a target without a ViewGroup parent, the badge is never added
        // anywhere. applyPosition then does nothing later either, since the badge's layout params
        // are not a FrameLayout's.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // The container gets the same index and layout params, so the parent lays it out exactly
        // where the target was.
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        applyPosition();
    }

    /**
     * Corner of the target the badge sits in, for example POSITION_TOP_RIGHT.
     */
    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyPosition();
    }

    public void setBadgeBackgroundColor(int color) {
        this.badgeColor = color;
        applyBackground();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    private void applyPosition() {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.gravity = badgePosition == POSITION_TOP_RIGHT ? Gravity.TOP | Gravity.END : Gravity.TOP | Gravity.START;
            setLayoutParams(params);
        }
    }

    private void applyBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(badgeColor);
        drawable.setCornerRadius(dip(8));
        setBackground(drawable);
    }

    private int dip(float value) {
        // Truncates, so 5dp at density 1.5 gives 7 px rather than 7.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
