/*
 * A titled multi-line comment box: a title TextView above an EditText, both inflated into this
 * LinearLayout. With an attribute set, the XML gives the title, initial text and maximum input
 * length. The one-argument constructor only inflates the views, so no XML values or length filter
 * are applied.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.house.R;

public class EvaluationCommentView extends LinearLayout {
    /**
     * Kept so setAttrs can resolve the styleable attributes after init.
     */
    public Context context;

    public EditText etContent;

    public TextView tvTitle;

    String title;
    String content;
    int maxLength;


    public EvaluationCommentView(Context context) {
        super(context);
        init(context);
    }

    public EvaluationCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setAttrs(attrs);

    }

    public EvaluationCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        setAttrs(attrs);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater)this.context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.house_view_evaluation_comment, this, true);
        tvTitle = layout.findViewById(R.id.tv_title);
        etContent = layout.findViewById(R.id.et_content);
    }

    private void setAttrs(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EvaluationCommentView);
        title = a.getString(R.styleable.EvaluationCommentView_ecv_title);
        content = a.getString(R.styleable.EvaluationCommentView_ecv_content);
        // With no max length in XML, Integer.MAX_VALUE is used, which leaves input length
        // effectively unbounded.
        maxLength = a.getInteger(R.styleable.EvaluationCommentView_ecv_max_length, Integer.MAX_VALUE);
        a.recycle();
        // Empty title or content attributes keep whatever the inflated layout already shows.
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            etContent.setText(content);
        }
        // setFilters replaces any filters already on the EditText, so this length limit is the
        // only one left.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
