/*
 * Builds a read-only form row from XML attributes, with a title label, a value text and a trailing
 * label. The hint is written into the value as real text rather than as a hint, so getData returns
 * the hint text until a value replaces it. setData shows the title and blanks the trailing label
 * when given a value. setDefaultData keeps the title hidden, and setContentData changes only the
 * value text. Getters expose the three labels, and two methods show or hide the trailing one.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.agent.common.R;

/**
 * 组合的文本框.
 */
public class CommonGroupTextView extends RelativeLayout {

    TextView tv_has_data_title;
    TextView tv_data;
    TextView tv_choose_type;
    RelativeLayout rly_group;
    //提示文本
    String hint;
    //头部标题
    String title;
    //图标文本
    String iconText;
    //标题是否显示
    boolean showData;

    public CommonGroupTextView(Context context) {
        super(context);
    }

    public CommonGroupTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_view_group_textview, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonGroupTextView);
        hint = ta.getString(R.styleable.CommonGroupTextView_common_hint);
        title = ta.getString(R.styleable.CommonGroupTextView_common_title);
        iconText = ta.getString(R.styleable.CommonGroupTextView_common_iconText);
        showData = ta.getBoolean(R.styleable.CommonGroupTextView_common_showData, false);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_has_data_title = (TextView) findViewById(R.id.tv_has_data_title);
        tv_choose_type = (TextView) findViewById(R.id.tv_choose_type);
        rly_group = (RelativeLayout) findViewById(R.id.rly_group);
        tv_has_data_title.setVisibility(showData ? VISIBLE : GONE);
        tv_has_data_title.setText(title);
        // Because the hint is stored as text, getData reads it back as if it were data.
        tv_data.setText(hint);
        tv_choose_type.setText(iconText);
    }

    public void setData(CharSequence data) {
        // Example: setData("abc") shows the title, puts "abc" in the value and blanks the trailing
        // label. setData("") hides the title, puts the hint back as text and restores the icon
        // text.
        if (!TextUtils.isEmpty(data)) {
            tv_has_data_title.setVisibility(VISIBLE);
            tv_data.setText(data);
            tv_choose_type.setText("");
        } else {
            tv_has_data_title.setVisibility(GONE);
            tv_data.setText(hint);
            tv_choose_type.setText(iconText);

        }
    }

    public void setDefaultData(String data) {
        // Hides the title in both branches, unlike setData.
        tv_has_data_title.setVisibility(GONE);
        if (!TextUtils.isEmpty(data)) {
            tv_data.setText(data);
            tv_choose_type.setText("");
        } else {
            tv_data.setText(hint);
            tv_choose_type.setHint(iconText);
        }
    }

    public void setContentData(String data) {
        if (!TextUtils.isEmpty(data)) {
            // Only the value text changes; the title visibility and the trailing label stay as
            // they were.
            tv_data.setText(data);
        } else {
            tv_data.setText(hint);
        }
    }

    public String getData() {
        // Returns the trimmed value, which may be the hint text; it returns "" when the value is
        // empty.
        if (null != tv_data && !TextUtils.isEmpty(tv_data.getText())) {
            return tv_data.getText().toString().trim();
        }
        return "";
    }


    public void hideRightArrow() {
        // Hides the trailing label whatever text it holds; setData does not make it visible again.
        tv_choose_type.setVisibility(GONE);
    }

    public void showRightArrow() {
        tv_choose_type.setVisibility(VISIBLE);
    }

    public TextView getTvTitle() {
        return tv_has_data_title;
    }

    public TextView getTvData() {
        return tv_data;
    }

    public TextView getTvChooseType() {
        return tv_choose_type;
    }
}
