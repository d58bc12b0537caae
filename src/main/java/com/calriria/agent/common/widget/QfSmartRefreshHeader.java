/*
 * Adds an indeterminate ProgressBar, 20 dp square, as the first child of the library's classic
 * refresh header, and lets callers tint it.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * The app's pull-to-refresh header: the classic header's text lines under a small turning progress
 * bar whose colour can be set.
 */
public class QfSmartRefreshHeader extends ClassicsHeader {

    private final ProgressBar progressBar;

    public QfSmartRefreshHeader(Context context) {
        this(context, null);
    }

    public QfSmartRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // Index 0 places the bar ahead of the header's existing children; the size is the dp value
        // converted to pixels.
        addView(progressBar, 0, new LinearLayout.LayoutParams(size, size));
    }

    public void setProgressBarColor(int color) {
        // Only the indeterminate drawable is tinted, which is the one this bar shows because it is
        // indeterminate.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
