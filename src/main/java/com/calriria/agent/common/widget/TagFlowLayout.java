/*
 * Measures children one at a time and starts a new line whenever the next child plus the gap would
 * pass the content width, summing line heights and vertical gaps. onLayout repeats the same wrap
 * test, so children land where onMeasure counted them. Subclasses set the protected gap fields in
 * their constructors and build their tag TextViews with createTagView and dp.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriria.agent.common.model.TagBean;

/**
 * Lays its children out left to right, wrapping onto a new line when a child does not fit; the
 * base of the tag views.
 */
abstract class TagFlowLayout extends ViewGroup {

    protected int horizontalSpacing;
    protected int verticalSpacing;

    TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpacing = dp(6);
        verticalSpacing = dp(6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit nothing ever wraps, and all children share one line.
        int contentWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // A line that is still empty always takes the child, so a child wider than the content
            // sits alone on its own line.
            if (lineWidth > 0 && lineWidth + childWidth > contentWidth) {
                height += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // lineWidth keeps the gap after each child, so the fit test includes it: content 300,
            // gap 10 and three 100 px children give 220 + 100 > 300, and the third wraps.
            lineWidth += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            // The trailing gap is dropped when recording the widest line.
            usedWidth = Math.max(usedWidth, lineWidth - horizontalSpacing);
        }
        // The last line is added without a following gap; with no visible children only the
        // padding remains.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY uses the given width, AT_MOST the widest line plus padding capped at the limit,
        // and UNSPECIFIED the widest line plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Same rule as onMeasure, with right as the padded inner edge.
            if (x > getPaddingLeft() && x + childWidth > right) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * A text view showing the tag as TagBean describes it: text size (sp) and colour (or colour
     * list), its background drawable or else a rounded box of its layout colour and border, its
     * paddings (dp) and its selected state.
     */
    protected TextView createTagView(TagBean tag) {
        TextView view = new TextView(getContext());
        view.setText(tag.text);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        // A size of 0 or less falls back to 14 sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize > 0 ? tag.tagTextSize : 14);
        if (tag.tagTextColorList != null) {
            view.setTextColor(tag.tagTextColorList);
        } else {
            view.setTextColor(tag.tagTextColor);
        }
        if (tag.background != null) {
            Drawable.ConstantState state = tag.background.getConstantState();
            // Copying through the constant state and mutating gives this tag its own drawable, so
            // selected state and bounds are not shared with other views using tag.background.
            // Without a constant state, the drawable itself is used.
            view.setBackground(state != null ? state.newDrawable(getResources()).mutate() : tag.background);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(tag.layoutColor);
            drawable.setCornerRadius(dp(tag.radius));
            if (tag.layoutBorderSize > 0) {
                drawable.setStroke(dp(tag.layoutBorderSize), tag.layoutBorderColor);
            }
            view.setBackground(drawable);
        }
        // If all four paddings are 0, the defaults of 8 dp sideways and 3 dp vertically apply.
        boolean hasPadding = tag.textPaddingLeft != 0 || tag.textPaddingTop != 0
                || tag.textPaddingRight != 0 || tag.texPaddingBottom != 0;
        if (hasPadding) {
            view.setPadding(dp(tag.textPaddingLeft), dp(tag.textPaddingTop), dp(tag.textPaddingRight), dp(tag.texPaddingBottom));
        } else {
            view.setPadding(dp(8), dp(3), dp(8), dp(3));
        }
        view.setSelected(tag.selected);
        return view;
    }

    /**
     * The pixel value is truncated, e.g. 3 dp at density 2.625 is 7.875 and becomes 7.
     */
    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
