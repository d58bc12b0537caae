/*
 * Builds a vertical pair of an EditText and a counter at runtime. The limit read from this
 * layout's attributes is enforced on the inner EditText with a LengthFilter. A watcher refreshes
 * the counter after every edit, so it reads like 12/200.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Multi-line input with a "typed/allowed" counter under it. The allowed length is the layout's
 * android:maxLength, 200 when it is not given.
 */
public class FJEditTextCount extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final EditText editText;
    private final TextView countView;
    /**
     * Fixed once construction ends; the filter and the counter both use it.
     */
    private final int maxCount;

    public FJEditTextCount(Context context) {
        this(context, null);
    }

    public FJEditTextCount(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FJEditTextCount(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The attribute is read from the android namespace because this view is a LinearLayout and
        // would not apply maxLength itself. A missing attribute, or a view created in code with no
        // attributes, gets 200.
        maxCount = attrs == null ? 200 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 200);

        editText = new EditText(context);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setMinLines(3);
        // The filter trims typed or pasted input beyond maxCount. Replacing the filters through
        // getEditView drops this limit while the counter still shows maxCount.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        countView = new TextView(context);
        countView.setTextColor(Color.parseColor("#999999"));
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countView.setGravity(Gravity.END);
        addView(countView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        // Shows the initial 0/max text before any edit happens.
        updateCount();
    }

    /**
     * Gives callers the inner EditText for settings this class does not wrap.
     */
    public EditText getEditView() {
        return editText;
    }

    /**
     * The text typed so far.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setEtHint(String hint) {
        editText.setHint(hint);
    }

    private void updateCount() {
        // length() counts UTF-16 chars, the same unit that LengthFilter limits.
        countView.setText(editText.length() + "/" + maxCount);
    }
}
