/*
 * Stacks a text view limited to FOLDED_LINES with an end ellipsis above a toggle label. Each
 * setText resets to the folded state and hides the toggle, then, after the next layout, shows the
 * toggle only if the text was cut. Clicking the toggle flips expanded, lifting or restoring the
 * line limit and swapping the label.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.R;

/**
 * A text (child with id res_expandable_text) folded to a few lines, with a "展开"/"收起" switch
 * under it that only shows when the text is longer than that.
 */
public class ExpandableTextView extends LinearLayout {

    private static final int FOLDED_LINES = 4;

    private final TextView textView;
    private final TextView toggleView;
    /**
     * True while the full text is shown; setText always resets it to false.
     */
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setId(R.id.res_expandable_text);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setMaxLines(FOLDED_LINES);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toggleView = new TextView(context);
        toggleView.setTextColor(Color.parseColor("#6789B1"));
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleView.setGravity(Gravity.END);
        toggleView.setText("展开");
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // Integer.MAX_VALUE lifts the limit so the text takes all the lines it needs.
                textView.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
                toggleView.setText(expanded ? "收起" : "展开");
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        expanded = false;
        // The folded limit is restored before the new text is set, so the next measured layout
        // uses it.
        textView.setMaxLines(FOLDED_LINES);
        textView.setText(text);
        toggleView.setText("展开");
        toggleView.setVisibility(GONE);
        // The check is posted because the layout and line count are ready only after the pending
        // layout pass. If no layout exists by then, the toggle stays hidden.
        textView.post(new Runnable() {
            @Override
            public void run() {
                // The switch is needed only when the text had to be cut.
                boolean cut = textView.getLayout() != null
                        && (textView.getLineCount() > FOLDED_LINES
                        || textView.getLayout().getEllipsisCount(textView.getLineCount() - 1) > 0);
                toggleView.setVisibility(cut ? VISIBLE : GONE);
            }
        });
    }
}
