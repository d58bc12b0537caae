/*
 * Builds one TextView per TagBean through TagFlowLayout.createTagView. Each tag gets a fixed
 * height and, unless small width is on, a quarter of the given width, and the base class wraps
 * them into rows. Height and small width are read only while setTags builds the views.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.model.TagBean;

import java.util.List;

/**
 * Filter options as a grid of equal tags, four to a row in the width given to setTags. With small
 * width on, each tag is only as wide as its text. A tag's selected state (TagBean.selected) picks
 * its colours from its selector drawable / colour list; a tap is reported with its position.
 */
public class SaasTagView extends TagFlowLayout {

    private static final int COLUMNS = 4;

    private int tagHeight;
    private int tagMargin;
    private boolean smallWidth;
    private OnTagClickListener onTagClickListener;

    public SaasTagView(Context context) {
        this(context, null);
    }

    public SaasTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaasTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tagMargin = dp(10);
        tagHeight = dp(30);
        // The flow layout's gaps are set to the same margin the tag width formula subtracts, so
        // four tags and three gaps fill a row.
        horizontalSpacing = tagMargin;
        verticalSpacing = tagMargin;
    }

    /**
     * Height of every tag in pixels.
     */
    public void setTagHeight(int tagHeight) {
        this.tagHeight = tagHeight;
    }

    /**
     * Space between tags in pixels.
     */
    public int getTagMargin() {
        return tagMargin;
    }

    /**
     * true: tags as wide as their text instead of a quarter of the row. Takes effect at the next
     * setTags.
     */
    public void setSmallWidth(boolean smallWidth) {
        this.smallWidth = smallWidth;
    }

    /**
     * Shows these tags (replacing the current ones) in rows of the given width in pixels.
     */
    public void setTags(int width, List<TagBean> tags) {
        // Old tags are removed first, so a null list leaves the view empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        // Example: width 1000 and margin 30 give (1000 - 90) / 4 = 227, so four tags and three
        // gaps take 998 px; rounding down keeps the row within the width.
        int tagWidth = (width - tagMargin * (COLUMNS - 1)) / COLUMNS;
        for (int i = 0; i < tags.size(); i++) {
            final TagBean tag = tags.get(i);
            final int position = i;
            TextView view = createTagView(tag);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position, tag);
                    }
                }
            });
            // When the width is too small for a positive quarter, tags fall back to their text
            // width.
            int viewWidth = smallWidth || tagWidth <= 0 ? LayoutParams.WRAP_CONTENT : tagWidth;
            addView(view, new LayoutParams(viewWidth, tagHeight));
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(int position, TagBean tagBean);
    }
}
