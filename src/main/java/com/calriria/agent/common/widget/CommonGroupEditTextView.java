/*
 * Builds one form row from XML attributes, made of a title label, an edit box, a trailing text
 * label and a touch area. The two-argument constructor inflates the layout and reads the
 * attributes, and onFinishInflate then finds the child views and applies those values. With the
 * one-argument constructor the view fields stay null, so most methods here would fail. Typing
 * non-blank text reveals the title and passes every change to an optional OnTextChangedListener,
 * while setData switches between the filled and empty looks. The row also asks its parent not to
 * intercept touches and swallows the release of a slow drag so that it does not count as a tap.
 */
package com.calriria.agent.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriria.agent.common.R;

/**
 * 组合的文本框.
 */
public class CommonGroupEditTextView extends RelativeLayout {

    TextView tv_has_data_title;
    EditText edt_data;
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
    //编辑文本状态
    boolean editData;
    //图标是否显示
    boolean showChooseType;
    public CommonGroupEditTextView(Context context) {
        super(context);
    }
    public CommonGroupEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_view_group_edit_textview, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonGroupTextView);
        hint = ta.getString(R.styleable.CommonGroupTextView_common_hint);
        title = ta.getString(R.styleable.CommonGroupTextView_common_title);
        iconText = ta.getString(R.styleable.CommonGroupTextView_common_iconText);
        showData = ta.getBoolean(R.styleable.CommonGroupTextView_common_showData, false);
        // When the attributes are absent, the title starts hidden, editing is enabled and the
        // trailing label is shown.
        editData = ta.getBoolean(R.styleable.CommonGroupTextView_common_edit_state, true);
        showChooseType = ta.getBoolean(R.styleable.CommonGroupTextView_common_visibility_choose_type, true);
        ta.recycle();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        edt_data = (EditText) findViewById(R.id.edt_data);
        tv_has_data_title = (TextView) findViewById(R.id.tv_has_data_title);
        tv_choose_type = (TextView) findViewById(R.id.tv_choose_type);
        rly_group = (RelativeLayout) findViewById(R.id.rly_group);
        tv_has_data_title.setVisibility(showData ? View.VISIBLE : View.GONE);
        tv_has_data_title.setText(title);
        edt_data.setHint(hint);
        edt_data.setEnabled(editData);
        tv_choose_type.setText(iconText);
        tv_choose_type.setVisibility(showChooseType ? View.VISIBLE : View.GONE);
        edt_data.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank text only ever reveals the title; clearing the box later does not hide
                // it again here.
                if (null != s && !TextUtils.isEmpty(s.toString().trim())) {
                    if (tv_has_data_title.getVisibility() != View.VISIBLE) {
                        tv_has_data_title.setVisibility(View.VISIBLE);
                    }
                }
                // The listener fires on every change, including text set by setData and clearData.
                if (null != listener) {
                    listener.afterTextChanged(s);
                }
            }
        });
        rly_group.setOnTouchListener(new OnTouchListener() {

            // 按住超过200ms且移动超过20px时消费抬起事件，避免滑动被当作点击
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getX();
                        DownY = event.getY();
                        moveX = 0;
                        moveY = 0;
                        currentMS = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Distance adds up the absolute steps between consecutive move events, so
                        // back-and-forth motion counts in full: moving x from 0 to 15 and back to
                        // 0 gives moveX 30.
                        moveX += Math.abs(event.getX() - DownX);
                        moveY += Math.abs(event.getY() - DownY);
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        long moveTime = System.currentTimeMillis() - currentMS;
                        // Worked example: a release 250 ms after the down with moveX 30 returns
                        // true, which consumes the up so no click fires. A release after 150 ms,
                        // or with only 10 px of travel on each axis, returns false and passes
                        // through.
                        if (moveTime > 200 && (moveX > 20 || moveY > 20))
                            return true;
                        break;
                }
                return false;
            }
        });
    }

    public void setData(String data) {
        if (!TextUtils.isEmpty(data)) {
            tv_has_data_title.setVisibility(VISIBLE);
            edt_data.setText(data);
            // Moves the cursor to the end of the inserted text.
            edt_data.setSelection(data.length());
            // A filled row blanks the trailing label; the empty branch puts back the hint and the
            // configured icon text.
            tv_choose_type.setText("");
        } else {
            tv_has_data_title.setVisibility(GONE);
            edt_data.setHint(hint);
            edt_data.setText("");
            tv_choose_type.setText(iconText);

        }
    }

    public void clearData() {
        // Unlike setData with empty input, this leaves the title visible while the box is emptied,
        // and the listener still receives the change.
        tv_has_data_title.setVisibility(VISIBLE);
        edt_data.setText("");
    }

    public void setChooseType(String data) {
        tv_choose_type.setText(data);
        tv_choose_type.setVisibility(VISIBLE);
    }

    public void setEditTextType(int inputType) {
        edt_data.setInputType(inputType);
    }

    public EditText getEditText() {
        if (null != edt_data) {
            return edt_data;
        }
        return null;
    }

    public String getData() {
        if (null != edt_data && !TextUtils.isEmpty(edt_data.getText())) {
            // Returns the trimmed text, so text made only of spaces gives "", as does a missing or
            // empty box.
            return edt_data.getText().toString().trim();
        }
        return "";
    }

    private static float DownX = 0f;
    private static float DownY = 0f;
    private static float moveX = 0f;
    private static float moveY = 0f;
    private static long currentMS = 0;

    public interface OnTextChangedListener {
        void afterTextChanged(Editable s);
    }

    /**
     * 设置输入框最大长度
     */
    public void setMaxLength(int maxLength) {
        // Replaces every existing input filter with a single length filter, so any other filters
        // set earlier are lost.
        edt_data.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 设置Parent不拦截Touch事件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every dispatched event, so a scrolling parent cannot take over any gesture that
        // starts inside this row. The view must be attached, because getParent() is called
        // directly.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    OnTextChangedListener listener;

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
    }
}
