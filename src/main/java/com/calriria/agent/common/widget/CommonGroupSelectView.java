/*
 * Shows a selectable form row with a title, a value text that has a hint, and an arrow, configured
 * from XML attributes. The two-argument constructor inflates the layout and reads the title, hint,
 * value and an optional left margin. onFinishInflate then finds the children, applies the title
 * and hint, and shifts the value container only when the margin is non-zero. setData and getData
 * write and read the displayed value as plain text.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.agent.common.R;

public class CommonGroupSelectView extends RelativeLayout {
    //标题
    String title;
    //提示文本
    String hint;
    //内容
    String data;

    private TextView tvData;
    private TextView tvTitle;
    private ImageView ivArrow;
    LinearLayout llData;
    int marginLeft;
    public RelativeLayout rly_group;

    public CommonGroupSelectView(Context context) {
        super(context);
    }

    public CommonGroupSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_group_select_view, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonGroupSelectView);
        title = ta.getString(R.styleable.CommonGroupSelectView_common_select_title);
        // getDimension converts the attribute to pixels and the cast truncates, so 12.7 px becomes
        // 12. The default of 0 keeps the margin defined in the layout.
        marginLeft = (int) ta.getDimension(R.styleable.CommonGroupSelectView_common_select_margin_left, 0);
        hint = ta.getString(R.styleable.CommonGroupSelectView_common_select_hint);
        data = ta.getString(R.styleable.CommonGroupSelectView_common_select_data);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llData = (LinearLayout) findViewById(R.id.ll_data);
        tvData = (TextView) findViewById(R.id.tv_data);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        rly_group = (RelativeLayout) findViewById(R.id.rly_group);
        tvTitle.setText(title);
        tvData.setHint(hint);
        if (marginLeft != 0) {
            // The LayoutParams here are RelativeLayout's, so the value container must sit in a
            // RelativeLayout. Setting the params back makes the new margin take effect.
            LayoutParams params = (LayoutParams) llData.getLayoutParams();
            params.leftMargin = marginLeft;
            llData.setLayoutParams(params);
        }
    }

    public void setData(String data) {
        if (!TextUtils.isEmpty(data)) {
            // Empty data only resets the hint, so any value shown earlier stays on screen.
            tvData.setText(data);
        } else {
            tvData.setHint(hint);
        }
    }

    public String getData() {
        // Returns the trimmed shown text, or "" when there is none.
        if (null != tvData && !TextUtils.isEmpty(tvData.getText())) {
            return tvData.getText().toString().trim();
        }
        return "";
    }
}
