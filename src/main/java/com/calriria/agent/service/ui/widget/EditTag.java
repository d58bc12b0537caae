/*
 * Lays its children out left to right, wrapping like text: the tag views first, then the text
 * field, which is always the last child. tagList and tagViews are parallel lists, so a tag and its
 * view share an index, and every add or remove changes both together. Only userRemove, called from
 * a tag tap or the delete key, notifies the callback; addTag, removeTag and removeAllTags stay
 * silent. onMeasure and onLayout use the same wrapping rule, so the field lands on the line and at
 * the width it was measured for.
 */
package com.calriria.agent.service.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calriria.agent.common.callback.IDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Search box that holds chosen items as tags in front of a text field, wrapping onto more lines as
 * needed. While editable, the user removes a tag by tapping it or by pressing delete in the empty
 * field (which removes the last tag); each such removal is reported to HouseTagDeletedCallback.
 * Tags added or removed by code are not reported.
 */
public class EditTag extends ViewGroup {

    /**
     * The tag at index i of tagList is shown by the view at index i of tagViews.
     */
    private final List<IDisplay> tagList = new ArrayList<>();
    private final List<TextView> tagViews = new ArrayList<>();
    private EditText editText;
    private boolean editable = true;
    private HouseTagDeletedCallback houseTagDeletedCallback;
    /**
     * Gap in pixels, used both between items on a line and between lines.
     */
    private int spacing;

    public EditTag(Context context) {
        this(context, null);
    }

    public EditTag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = dip(4);
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setPadding(dip(4), dip(4), dip(4), dip(4));
        editText.setMinWidth(dip(80));
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN counts, so one press removes one tag rather than one on down
                // and another on up. Returning true keeps the empty field from handling the key
                // itself.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && editable && editText.getText().length() == 0 && !tagList.isEmpty()) {
                    userRemove(tagList.size() - 1);
                    return true;
                }
                return false;
            }
        });
        // Added in the constructor, before any tag, so it starts as the last child and addTag can
        // rely on that.
        addView(editText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * false turns the field into a read-only row of tags.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        editText.setEnabled(editable);
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
    }

    /**
     * The tags shown now, in order. This is the live list.
     */
    public List<IDisplay> getTagList() {
        return tagList;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHouseTagDeletedCallback(HouseTagDeletedCallback callback) {
        this.houseTagDeletedCallback = callback;
    }

    public void addTag(IDisplay tag) {
        if (tag == null) {
            return;
        }
        tagList.add(tag);
        final TextView tagView = createTagView(tag);
        tagViews.add(tagView);
        // Tags come before the text field.
        addView(tagView, getChildCount() - 1);
    }

    /**
     * Finds the tag with equals. With duplicates only the first one is removed, and an unknown tag
     * is ignored.
     */
    public void removeTag(IDisplay tag) {
        int index = tagList.indexOf(tag);
        if (index >= 0) {
            removeAt(index);
        }
    }

    public void removeAllTags() {
        // The text field is not in tagViews, so it stays.
        for (TextView view : tagViews) {
            removeView(view);
        }
        tagViews.clear();
        tagList.clear();
    }

    private void userRemove(int index) {
        // The tag is read before removal, so the callback receives it after its view is already
        // gone.
        IDisplay tag = tagList.get(index);
        removeAt(index);
        if (houseTagDeletedCallback != null) {
            houseTagDeletedCallback.onTagDelete(tag);
        }
    }

    private void removeAt(int index) {
        tagList.remove(index);
        removeView(tagViews.remove(index));
    }

    private TextView createTagView(IDisplay tag) {
        final TextView view = new TextView(getContext());
        view.setText(tag.getDisplayName() + " ×");
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(Color.parseColor("#333333"));
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setPadding(dip(8), dip(3), dip(8), dip(3));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F0F1F5"));
        background.setCornerRadius(dip(3));
        view.setBackground(background);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time because earlier removals shift the indexes; a view
                // already removed gives -1 and is ignored.
                int index = tagViews.indexOf(view);
                if (editable && index >= 0) {
                    userRemove(index);
                }
            }
        });
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child fits on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
        int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child may be at most the content width, and takes whatever height it wants.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(contentWidth, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            if (child == editText) {
                // The field takes the rest of its line, or a line of its own if too little is left.
                int left = contentWidth - lineWidth;
                // Example at density 1, so the minimum width is 80 px: content width 300 and two
                // tags 100 and 120 wide give lineWidth 228 (each plus the 4 px gap). That leaves
                // 72, so the field moves to a new line of 300.
                if (left < editText.getMinWidth() && lineWidth > 0) {
                    height += lineHeight + spacing;
                    lineWidth = 0;
                    lineHeight = 0;
                    left = contentWidth;
                }
                // The field is stretched to exactly what is left of its line; with no width limit
                // it keeps its own width.
                if (widthMode != MeasureSpec.UNSPECIFIED) {
                    child.measure(MeasureSpec.makeMeasureSpec(Math.max(left, 0), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                }
                childWidth = child.getMeasuredWidth();
            } else if (lineWidth > 0 && lineWidth + childWidth > contentWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // The trailing gap is counted too, so usedWidth includes one gap past the end of the
            // widest line.
            lineWidth += childWidth + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // An exact width is taken as given; otherwise the width is the widest line plus padding,
        // capped at the limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(), maxWidth);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Same rule as onMeasure, with x playing lineWidth's part. The field, measured to
            // exactly the rest of its line, ends at contentRight and so stays on that line.
            if (x > getPaddingLeft() && x + childWidth > contentRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + spacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    private int dip(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface HouseTagDeletedCallback {
        void onTagDelete(IDisplay tag);
    }
}
