/*
 * A labelled row made of a title, a content text with an optional hint, a star and a right arrow,
 * all inflated from one layout into this LinearLayout. Constructors that receive XML attributes
 * read the title, hint, content and the two visibility flags from them. The one-argument
 * constructor only inflates, so its texts and flags must be set through the setters. A tap on the
 * content area reaches OnArrowClickListener only when the arrow was made visible from XML.
 */
package com.calriria.agent.tools.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.tools.R;

public class ToolsKeyEntryView extends LinearLayout {
    public Context context;

    String title;
    String hint;
    String content;
    public boolean starVisible;
    public boolean arrowVisible;

    public TextView tvTitle;
    public TextView tvContent;
    public TextView tvStar;
    public LinearLayout llContentArrow;
    public ImageView ivRightArrow;

    public ToolsKeyEntryView(Context context) {
        super(context);
        init(context);
    }

    public ToolsKeyEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setAttrs(attrs);
    }

    public ToolsKeyEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        setAttrs(attrs);
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this layout and the child lookups
     * search inside it.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.tools_key_entry_view, this, true);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        tvStar = view.findViewById(R.id.tv_star);
        llContentArrow = view.findViewById(R.id.ll_content_arrow);
        ivRightArrow = view.findViewById(R.id.iv_right_arrow);
    }

    private void setAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.tools_key_entry_view);
        title = typedArray.getString(R.styleable.tools_key_entry_view_tools_key_entry_title);
        hint = typedArray.getString(R.styleable.tools_key_entry_view_tools_key_entry_hint);
        content = typedArray.getString(R.styleable.tools_key_entry_view_tools_key_entry_content);
        starVisible = typedArray.getBoolean(R.styleable.tools_key_entry_view_tools_key_entry_star_visible, false);
        arrowVisible = typedArray.getBoolean(R.styleable.tools_key_entry_view_tools_key_entry_arrow_visible, false);
        // Recycled right after reading, since the values are already copied into fields and the
        // array is not used again.
        typedArray.recycle();


        // Empty or missing attributes leave the layout's own text in place rather than clearing
        // it.
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        if (!TextUtils.isEmpty(hint))
            tvContent.setHint(hint);
        if (!TextUtils.isEmpty(content))
            tvContent.setText(content);

        tvStar.setVisibility(starVisible ? VISIBLE : GONE);
        ivRightArrow.setVisibility(arrowVisible ? VISIBLE : GONE);

        // The click listener is attached only here, so calling setArrowVisible later neither adds
        // nor removes it.
        if (ivRightArrow.getVisibility() == View.VISIBLE) {
            llContentArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at tap time, so setOnArrowClickListener may be
                    // called after inflation.
                    if (onArrowClickListener != null)
                        onArrowClickListener.OnArrowClick();
                }
            });
        }
    }


    public ImageView getIvRightArrow() {
        return ivRightArrow;
    }

    public void setContent(String content){
        tvContent.setText(content);
    }

    /**
     * Changes only what is drawn; the arrowVisible field keeps its XML value.
     */
    public void setArrowVisible(boolean arrowVisible) {
        ivRightArrow.setVisibility(arrowVisible ? VISIBLE : GONE);
    }

    /**
     * As with the arrow, the starVisible field is left unchanged.
     */
    public void setStarVisible(boolean starVisible){
        tvStar.setVisibility(starVisible ? VISIBLE : GONE);
    }

    OnArrowClickListener onArrowClickListener;

    public void setOnArrowClickListener(OnArrowClickListener onArrowClickListener) {
        this.onArrowClickListener = onArrowClickListener;
    }

    public interface OnArrowClickListener{
        /**
         * 点击Arrow图标
         */
        void OnArrowClick();
    }
}
