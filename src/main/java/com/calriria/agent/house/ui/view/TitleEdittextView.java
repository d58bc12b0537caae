/*
 * Builds a titled input row by inflating a layout into this LinearLayout and exposing its row,
 * title and input views as public fields. The XML attributes then set the title text and the input
 * hint.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.house.R;

/**
 * A title with an input box beside it; title and hint come from the XML attributes tetv_title and
 * tetv_hint.
 */
public class TitleEdittextView extends LinearLayout {

    public LinearLayout llTitleEdit;
    public TextView tvTitle;
    public EditText etContent;

    public TitleEdittextView(Context context) {
        this(context, null);
    }

    public TitleEdittextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleEdittextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the inflated children.
        View layout = LayoutInflater.from(context).inflate(R.layout.house_view_title_edittext, this, true);
        llTitleEdit = layout.findViewById(R.id.llTitleEdit);
        tvTitle = layout.findViewById(R.id.tvTitle);
        etContent = layout.findViewById(R.id.etContent);
        // The one-argument constructor passes null attrs, which leaves the layout's own title and
        // hint.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleEdittextView);
            String title = a.getString(R.styleable.TitleEdittextView_tetv_title);
            String hint = a.getString(R.styleable.TitleEdittextView_tetv_hint);
            // Both strings are read out before the array is recycled, since it can't be used
            // afterwards.
            a.recycle();
            // An empty or missing attribute keeps whatever text the layout already sets.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            if (!TextUtils.isEmpty(hint)) {
                etContent.setHint(hint);
            }
        }
    }
}
