/*
 * Wraps an EditText and a delete icon, inflated from one layout, into a single view whose icon
 * appears only while the field has focus and holds one non-empty line of text. Focus changes and
 * text changes both feed setClearIconVisible, and tapping the icon empties the field.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calriria.agent.common.callback.TextWatcherAdapter;
import com.calriria.agent.house.R;

public class InputClearableEditText extends RelativeLayout implements View.OnFocusChangeListener,
        TextWatcherAdapter.TextWatcherListener, View.OnClickListener {

    public EditText editText;
    public ImageView ivDelete;

    public InputClearableEditText(Context context) {
        super(context);
        init(context, null);
    }

    public InputClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InputClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this with attachToRoot true makes the inflated children part of this layout,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_input_clearable_edittext, this, true);

        editText = (EditText) findViewById(R.id.edittext);

        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(this);
        // The icon starts hidden; the focus and text callbacks decide when it shows.
        setClearIconVisible(false);

        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(new TextWatcherAdapter(editText, this));
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The passed view is always editText, because only editText has this focus listener.
        int editLine = ((EditText) v).getLineCount();
        boolean isVisible;
        if (hasFocus) {
            // The icon needs focus, exactly one line and some text. For example, a value that
            // wraps onto two lines keeps the icon hidden even though it is not empty.
            isVisible = editLine == 1 && !TextUtils.isEmpty(editText.getText());
            setClearIconVisible(isVisible);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(EditText view, String text) {
        int editLine = view.getLineCount();
        setClearIconVisible(editLine == 1 && !TextUtils.isEmpty(text));
    }

    protected void setClearIconVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the icon gives up its space in the RelativeLayout while
        // hidden.
        ivDelete.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHintText(String hintText) {
        editText.setHint(hintText);
    }
}
