/*
 * Folds text to three lines with an end ellipsis; a tap switches between that and unlimited lines.
 * The state lives only in the expanded flag.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Text view that shows long text folded to a few lines; a tap shows it all, another tap folds it
 * again.
 */
public class MoreTextView extends AppCompatTextView {

    private static final int FOLDED_LINES = 3;

    private boolean expanded;

    public MoreTextView(Context context) {
        this(context, null);
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(FOLDED_LINES);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        // Setting a click listener also makes the view clickable. A tap on short text flips the
        // flag with no visible change.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
            }
        });
    }
}
