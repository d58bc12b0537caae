/*
 * Builds a labelled input row from XML attributes: a title, an edit box with a hint and initial
 * content, a unit label, and a reminder label that callers reach through a getter. The
 * two-argument constructor inflates the layout and reads the attributes, and onFinishInflate then
 * finds the children and applies the values. With the one-argument constructor the view fields
 * stay null. The unit label is shown only while the box holds text; a watcher toggles it on each
 * edit and setData toggles it too.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.agent.common.R;

public class CommonGroupInputView extends RelativeLayout {
    //标题
    String title;
    //提示文本
    String hint;
    //内容
    String content;
    //单位
    String unit;

    TextView tv_title;
    EditText et_content;
    TextView tv_unit;
    TextView tv_remind;

    public CommonGroupInputView(Context context) {
        super(context);
    }

    public CommonGroupInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_view_group_input_view, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonGroupInputView);
        title = ta.getString(R.styleable.CommonGroupInputView_common_input_title);
        hint = ta.getString(R.styleable.CommonGroupInputView_common_input_hint);
        content = ta.getString(R.styleable.CommonGroupInputView_common_input_content);
        unit = ta.getString(R.styleable.CommonGroupInputView_common_input_unit);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_remind = (TextView) findViewById(R.id.tv_remind);
        tv_title.setText(title);
        et_content.setHint(hint);
        // The initial content is set before the watcher is added, so the unit label keeps its
        // layout visibility until the first edit or setData call.
        et_content.setText(content);
        tv_unit.setText(unit);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The empty check uses untrimmed text, so a single space already shows the unit.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    tv_unit.setVisibility(View.VISIBLE);
                } else {
                    tv_unit.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public EditText getEtContent() {
        return et_content;
    }

    public TextView getTvRemind() {
        return tv_remind;
    }

    public void setData(String data) {
        if (!TextUtils.isEmpty(data)) {
            tv_unit.setVisibility(VISIBLE);
            et_content.setText(data);
        } else {
            tv_unit.setVisibility(GONE);
            // Empty data hides the unit and restores the hint but leaves any current text in the
            // box, and shown text takes precedence over a hint.
            et_content.setHint(hint);
        }
    }

    public String getData() {
        if (null != et_content && !TextUtils.isEmpty(et_content.getText().toString())) {
            // Returns the trimmed text, or "" when the box is empty.
            return et_content.getText().toString().trim();
        }
        return "";
    }
}
