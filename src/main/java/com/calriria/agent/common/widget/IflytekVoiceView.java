/*
 * Microphone icon that fills with a shade image to show the level passed to setScale. The view
 * always measures to the icon's intrinsic size. onDraw composites the shade over the icon inside
 * an offscreen layer, so the shade appears only on the icon's opaque pixels.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.calriria.agent.common.R;

public class IflytekVoiceView extends View {
    private BitmapDrawable bitmapBG;
    private BitmapDrawable bitmapShade;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private float scale;
    private Rect mRect;

    public IflytekVoiceView(Context context) {
        super(context);
        init(context);
    }

    public IflytekVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Both drawables must be BitmapDrawables for the casts to succeed, and the shade is drawn
        // only within the icon's width and height.
        bitmapBG = (BitmapDrawable) context.getResources().getDrawable(R.drawable.common_microphone_icon);
        bitmapShade = (BitmapDrawable) context.getResources().getDrawable(R.drawable.common_microphone_shade);

        mBitmapWidth = bitmapBG.getIntrinsicWidth();
        mBitmapHeight = bitmapBG.getIntrinsicHeight();
        scale = 1.f;
        mRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shade covers the icon from the scaled top edge down to the bottom
        int v = (int) (mBitmapHeight * 0.55 - mBitmapHeight * 0.55 * scale);
        mRect.set(0, v, mBitmapWidth, mBitmapHeight);

        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        // The separate layer makes SRC_ATOP blend against the icon alone, not against whatever is
        // already on the view's canvas.
        int saved = canvas.saveLayer(0, 0, mBitmapWidth, mBitmapHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(bitmapBG.getBitmap(), 0, 0, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        Bitmap shade = bitmapShade.getBitmap();
        canvas.drawBitmap(shade, mRect, mRect, paint);
        paint.setXfermode(null);

        canvas.restoreToCount(saved);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, so the parent cannot resize this view.
        setMeasuredDimension(mBitmapWidth, mBitmapHeight);
    }

    public void setScale(float scale) {
        // Stores the level and invalidates so that onDraw recomputes the shaded band.
        this.scale = scale;
        invalidate();
    }
}
