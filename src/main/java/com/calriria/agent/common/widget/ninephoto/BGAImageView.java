/*
 * Makes the picture cell square by copying its measured width into its height after the normal
 * measure, and crops the picture to fill that square.
 */
package com.calriria.agent.common.widget.ninephoto;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Square picture cell: as tall as it is wide, the picture cropped to fill it.
 */
public class BGAImageView extends AppCompatImageView {

    public BGAImageView(Context context) {
        this(context, null);
    }

    public BGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Under an UNSPECIFIED width there is no given width to copy, so the normal measure
        // stands; a 300px grid column gives 300×300.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            setMeasuredDimension(width, width);
        }
    }
}
