/*
 * Turns a list of strings, or of search entries reduced to display strings, into single-line
 * WRAP_CONTENT TextViews laid out by TagFlowLayout. Each TextView gets a click listener that
 * captures its index. Both setters replace all children. Which listener fires depends on which
 * setter built the current tags, since each tag's click handler is bound when it is created.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.R;
import com.calriria.agent.common.model.AssociateListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapping cloud of plain text tags (one TextView child per tag, in order), in the default tag
 * look: text colour res_color_33 on a light rounded box. Taps are reported with the tag's
 * position, to OnTagClickListener for setTags and to OnSearchTagClickListener for setSearchTags.
 */
public class TagCloudView extends TagFlowLayout {

    private OnTagClickListener onTagClickListener;
    private OnSearchTagClickListener onSearchTagClickListener;

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Replaces the base layout's 6 dp gaps with 10 dp.
        horizontalSpacing = dp(10);
        verticalSpacing = dp(10);
    }

    public void setTags(List<String> tags) {
        // Existing tags go first, so a null list clears the view.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            // The index is copied into a final local so each click listener reports its own
            // position.
            final int position = i;
            TextView view = createTextTag(tags.get(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position);
                    }
                }
            });
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Tags of search history entries, showing each entry's showName (its name when that is empty).
     */
    public void setSearchTags(List<AssociateListBean.AssociateBean> beans) {
        // Texts are collected before the old tags are removed; a null list gives no texts and so
        // an empty view.
        List<String> texts = new ArrayList<>();
        if (beans != null) {
            for (AssociateListBean.AssociateBean bean : beans) {
                // TextUtils.isEmpty treats null and the empty string alike, so either falls back
                // to name.
                texts.add(!TextUtils.isEmpty(bean.showName) ? bean.showName : bean.name);
            }
        }
        removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            TextView view = createTextTag(texts.get(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSearchTagClickListener != null) {
                        onSearchTagClickListener.onTagClick(position);
                    }
                }
            });
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setOnSearchTagClickListener(OnSearchTagClickListener listener) {
        this.onSearchTagClickListener = listener;
    }

    private TextView createTextTag(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // TagFlowLayout measures each child against its own width, so a tag longer than a line is
        // cut off with an ellipsis instead of overflowing.
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(getResources().getColor(R.color.res_color_33));
        view.setPadding(dp(12), dp(5), dp(12), dp(5));
        // Each tag gets its own drawable, so no background state is shared between tags.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F5F5F5"));
        background.setCornerRadius(dp(3));
        view.setBackground(background);
        return view;
    }

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    /**
     * Kept apart from OnTagClickListener so the two kinds of tag can report to different handlers.
     */
    public interface OnSearchTagClickListener {
        void onTagClick(int position);
    }
}
