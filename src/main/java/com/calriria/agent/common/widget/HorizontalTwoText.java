/*
 * Compound view that inflates a label and a value TextView side by side and styles both from XML
 * attributes. The two-argument constructor runs initView, which reads the attributes once and
 * applies the text, pixel sizes, colours, an optional fixed label width and the single-line flag.
 * Afterwards setLabel and setText change only the displayed strings, and the getters expose both
 * TextViews for further styling.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.agent.common.R;

public class HorizontalTwoText extends RelativeLayout {
    private int mLabelWidth;
    private TextView tvLabel;
    private int labelColor;
    private int labelSize;
    private String label;
    private String text = "";
    private int textColor;
    private int textSize;
    private TextView tvText;
    private boolean multiLine;

    public HorizontalTwoText(Context context) {
        this(context, null);
    }

    public HorizontalTwoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HorizontalTwoText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.common_horizontal_two_text, this, true);
        tvLabel = (TextView) findViewById(R.id.tv_label);
        tvText = (TextView) findViewById(R.id.tv_text);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Common_HorizontalTwoText);
        label = ta.getString(R.styleable.Common_HorizontalTwoText_horz_tt_label);
        labelColor = ta.getColor(R.styleable.Common_HorizontalTwoText_horz_tt_label_color, Color.WHITE);
        // Colours fall back to white and both text sizes to 12 raw pixels: getDimensionPixelOffset
        // returns pixels, and the sizes are applied with COMPLEX_UNIT_PX rather than sp.
        labelSize = ta.getDimensionPixelOffset(R.styleable.Common_HorizontalTwoText_horz_tt_label_size, 12);

        text = ta.getString(R.styleable.Common_HorizontalTwoText_horz_tt_text);
        textColor = ta.getColor(R.styleable.Common_HorizontalTwoText_horz_tt_text_color, Color.WHITE);
        textSize = ta.getDimensionPixelOffset(R.styleable.Common_HorizontalTwoText_horz_tt_text_size, 12);
        mLabelWidth = ta.getDimensionPixelOffset(R.styleable.Common_HorizontalTwoText_horz_tt_label_width, 0);
        multiLine = ta.getBoolean(R.styleable.Common_HorizontalTwoText_horz_tt_text_multi, false);
        // Single-line is the default; setting horz_tt_text_multi to true lets the value wrap.
        tvText.setSingleLine(!multiLine);

        // getString returns null for a missing attribute; TextUtils.isEmpty covers that and leaves
        // the layout's own text in place.
        if (!TextUtils.isEmpty(label)) {
            tvLabel.setText(label);
        }
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        tvLabel.setTextColor(labelColor);
        if (!TextUtils.isEmpty(text)) {
            tvText.setText(text);
        }
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvText.setTextColor(textColor);

        // A width of 0 means the attribute was absent, so the label keeps the width from the
        // layout file; otherwise a value such as 80px overrides it. The cast requires the label's
        // layout params to be MarginLayoutParams.
        if (mLabelWidth != 0) {
            ViewGroup.MarginLayoutParams parms = (MarginLayoutParams) tvLabel.getLayoutParams();
            parms.width = mLabelWidth;
            tvLabel.setLayoutParams(parms);
        }
    }

    public void setLabel(CharSequence label) {
        // Returns without effect if the child views were never inflated; null or empty input
        // clears the label.
        if (tvLabel == null) return;
        tvLabel.setText(TextUtils.isEmpty(label) ? "" : label);
    }

    public void setText(CharSequence text) {
        if (tvText == null) return;
        tvText.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    public TextView getTvLabel() {
        return tvLabel;
    }

    public TextView getTvText() {
        return tvText;
    }
}
