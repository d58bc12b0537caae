/*
 * A card view that inflates an image, a text label and an unread badge into itself and styles them
 * from the CommonCardLinearLayout XML attributes. The constructor reads the text, color, size, top
 * margin, image size and drawable, then applies them to the child views. The setters, getters and
 * showDot let callers change the image or text, or show the badge, afterwards.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.R;

public class CardLinearLayout extends LinearLayout {
    private ImageView mImage;
    private TextView mTextView;
    private TextView mUnreadMsg;
    /**
     * The constructor overwrites this with the attribute value, which is null when card_text is
     * not set.
     */
    private String mText="";
    private int mTextColor,mTextSize,mTextMarginTop,mImageWidth,mImageHeight;
    private Drawable mDrawable;

    public CardLinearLayout(Context context) {
        this(context, null);
    }

    public CardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor the children are not inflated, so mImage, mTextView and mUnreadMsg
        // stay null there. The null checks in the setters depend on this.
        if (!isInEditMode()) {
            View view = LayoutInflater.from(context).inflate(R.layout.common_view_card, this, true);
            mImage = (ImageView) view.findViewById(R.id.imageview);
            mTextView = (TextView) view.findViewById(R.id.text);
            mUnreadMsg = view.findViewById(R.id.tv_unread_count);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonCardLinearLayout);
        mText = typedArray.getString(R.styleable.CommonCardLinearLayout_card_text);
        // The default of -1 is the int for opaque white (0xFFFFFFFF) when card_text_color is
        // absent.
        mTextColor = typedArray.getColor(R.styleable.CommonCardLinearLayout_card_text_color, -1);
        // The default of 12 is in raw pixels, matching the COMPLEX_UNIT_PX used when it is
        // applied.
        mTextSize = typedArray.getDimensionPixelOffset(R.styleable.CommonCardLinearLayout_card_text_size, 12);
        mTextMarginTop = typedArray.getDimensionPixelOffset(R.styleable.CommonCardLinearLayout_card_text_margin_top, 0);
        mImageWidth = typedArray.getDimensionPixelOffset(R.styleable.CommonCardLinearLayout_card_image_width,0);
        mImageHeight = typedArray.getDimensionPixelOffset(R.styleable.CommonCardLinearLayout_card_image_height,0);
        mDrawable = typedArray.getDrawable(R.styleable.CommonCardLinearLayout_card_image_src);
        if (!isInEditMode()) {
            mTextView.setText(mText);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            mTextView.setTextColor(mTextColor);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The margin goes on the label's parent with full width, so it moves the whole text
            // block down from the image.
            mLayoutParams.setMargins(0, mTextMarginTop, 0, 0);
            ((ViewGroup) mTextView.getParent()).setLayoutParams(mLayoutParams);
            mImage.setImageDrawable(mDrawable);
            LinearLayout.LayoutParams params;
            // A fixed size needs both dimensions to be positive. For example, width 48px with no
            // height (0) falls back to wrap_content in both directions.
            if (mImageWidth > 0 && mImageHeight > 0) {
                params = new LayoutParams(mImageWidth, mImageHeight);
            } else {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.CENTER;
            mImage.setLayoutParams(params);
        }
        // Recycled outside the edit-mode check, so the TypedArray is released on both paths.
        typedArray.recycle();
    }

    public void setImageResource(int id){
        if(mImage != null)
            mImage.setImageResource(id);
    }

    public void setText(String text){
        if(mTextView != null)
            mTextView.setText(text);
    }

    public ImageView getImage(){
        return mImage;
    }

    public TextView getTextView(){
        return mTextView;
    }

    /**
     * GONE hides the badge without leaving an empty gap.
     */
    public void showDot(boolean show){
        mUnreadMsg.setVisibility(show ? VISIBLE : GONE);
    }
}
