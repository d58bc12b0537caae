// Stand-in for WheelPicker (com.aigestudio.wheelpicker, not served by any registry): only what the app calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items (shown as String.valueOf(item)); the item in the middle row is the
 * current one. Dragging or flinging turns the wheel; when it comes to rest on another item the
 * listener is told. The selected position is the one last set by setSelectedItemPosition.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Fixed here; the library's WheelPicker lets the visible item count be set through
     * setVisibleItemCount or an XML attribute, with seven as its default.
     */
    private static final int VISIBLE_ITEMS = 7;

    private List mData = new ArrayList();
    private int mSelectedItemPosition;
    private int mCurrentItemPosition;
    private OnItemSelectedListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    /** How far the wheel is turned, in px; item i is in the middle at i * item height. */
    private float mScrollY;
    private float mLastY;
    private boolean mSettlePending;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        // attrs only reaches View here, so the library's wheel_ XML attributes (data, text size,
        // colours, cyclic, curved and so on) have no effect, and the text size below is fixed at
        // 16sp.
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        mData = data == null ? new ArrayList() : data;
        int max = Math.max(0, mData.size() - 1);
        mSelectedItemPosition = Math.min(mSelectedItemPosition, max);
        mCurrentItemPosition = Math.min(mCurrentItemPosition, max);
        mScroller.forceFinished(true);
        mSettlePending = false;
        mScrollY = mCurrentItemPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        position = Math.max(0, Math.min(position, mData.size() - 1));
        mSelectedItemPosition = position;
        mCurrentItemPosition = position;
        mScroller.forceFinished(true);
        mSettlePending = false;
        mScrollY = position * itemHeight();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        return mPaint.getTextSize() * 2.2f;
    }

    private float maxScroll() {
        return Math.max(0, mData.size() - 1) * itemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        }
        int width = (int) (textWidth + mPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(1f);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mPaint);

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float toBaseline = -(fm.ascent + fm.descent) / 2f;
        int middle = Math.round(mScrollY / itemHeight);
        for (int i = middle - VISIBLE_ITEMS / 2 - 1; i <= middle + VISIBLE_ITEMS / 2 + 1; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - mScrollY;
            float distance = Math.abs(y - centerY);
            if (distance < itemHeight / 2f) {
                mPaint.setColor(Color.BLACK);
            } else {
                mPaint.setColor(Color.GRAY);
                mPaint.setAlpha(Math.max(40, 255 - (int) (distance / itemHeight * 50)));
            }
            canvas.drawText(String.valueOf(mData.get(i)), centerX, y + toBaseline, mPaint);
        }
        mPaint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mScroller.forceFinished(true);
                mSettlePending = false;
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollY = Math.max(0, Math.min(maxScroll(), mScrollY + mLastY - event.getY()));
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                float itemHeight = itemHeight();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mScroller.fling(0, (int) mScrollY, 0, -velocity, 0, 0, 0, (int) maxScroll());
                    int target = Math.round(mScroller.getFinalY() / itemHeight) * (int) itemHeight;
                    mScroller.setFinalY((int) Math.min(maxScroll(), target));
                } else {
                    float target = Math.round(mScrollY / itemHeight) * itemHeight;
                    mScroller.startScroll(0, (int) mScrollY, 0, (int) (target - mScrollY), 200);
                }
                mSettlePending = true;
                postInvalidateOnAnimation();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (mSettlePending) {
            mSettlePending = false;
            settle();
        }
    }

    private void settle() {
        if (mData.isEmpty()) {
            return;
        }
        int position = Math.max(0, Math.min(mData.size() - 1, Math.round(mScrollY / itemHeight())));
        mScrollY = position * itemHeight();
        invalidate();
        if (position != mCurrentItemPosition) {
            mCurrentItemPosition = position;
            if (mListener != null) {
                mListener.onItemSelected(this, mData.get(position), position);
            }
        }
    }
}
