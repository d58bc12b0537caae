/*
 * Builds one TextView per TagBean through the inherited createTagView and adds the views to the
 * flow layout in list order. setTags always clears first, so a second call replaces the tags and
 * does not append. The tags list mirrors the child views one to one. Each view's click handler
 * reads the listener field only when tapped, so a listener set after setTags still receives taps.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.model.TagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapping row of tags, each drawn as its TagBean describes; a tap on a tag is reported with its
 * position.
 */
public class TagView extends TagFlowLayout {

    /**
     * Kept in the same order as the child views, and cleared together with them in removeAllTags.
     */
    private final List<TagBean> tags = new ArrayList<>();
    private OnTagClickListener onTagClickListener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows these tags instead of the current ones.
     */
    public void setTags(List<TagBean> tagList) {
        removeAllTags();
        // A null list leaves the row empty, since the old tags were already removed above.
        if (tagList == null) {
            return;
        }
        for (int i = 0; i < tagList.size(); i++) {
            final TagBean tag = tagList.get(i);
            tags.add(tag);
            // Copied into a final local so each click handler reports its own index; for three
            // tags, taps report 0, 1 and 2.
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
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void removeAllTags() {
        tags.clear();
        removeAllViews();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(int position, TagBean tag);
    }
}
