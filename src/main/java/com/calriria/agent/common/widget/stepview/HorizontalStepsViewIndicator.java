/*
 * Lays steps out evenly between the two padded ends and paints the connecting bars, then the
 * icons, then the labels. setStepNum stores the list and finds the leading completed run.
 * computePositions turns the width, paddings and icon radius into icon centres. It runs again on
 * size and padding changes, and whenever onDraw finds the number of centres out of step with the
 * list. onDraw reads these shared fields and calls the overridable drawLine for each gap, so a
 * subclass can restyle the bars by replacing only that method.
 */
package com.calriria.agent.common.widget.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of step icons joined by lines, with each step's name under its icon. Steps are
 * spread evenly over the width; the icon of a step follows its state (complete, attention,
 * default). The line between two steps is drawn by drawLine: completed lines (up to the last step
 * of the leading run of completed steps) with the completed paint, the others with the
 * uncompleted paint. Subclasses may draw lines or the whole view differently with the protected
 * fields.
 */
public class HorizontalStepsViewIndicator extends View {

    /**
     * Told at the start of every draw.
     */
    public interface OnDrawIndicatorListener {
        void ondrawIndicator();
    }

    protected OnDrawIndicatorListener mOnDrawListener;
    protected List<StepBean> mStepBeanList = new ArrayList<>();
    /**
     * Index of the last step of the leading run of completed steps (state 1), -1 when the first
     * step is not completed.
     */
    protected int mComplectingPosition = -1;
    /**
     * X of each step's icon centre.
     */
    protected List<Float> mCircleCenterPointPositionList = new ArrayList<>();
    protected float mCircleRadius;
    /**
     * Radius of the dots of a dotted line.
     */
    protected float unCompletedCircle;
    protected float mCenterY;
    /**
     * Top and bottom of a line.
     */
    protected float mLeftY;
    protected float mRightY;
    /**
     * Distance between the centres of neighbouring steps.
     */
    protected float mLinePadding;
    protected int mUnCompletedLineColor = Color.parseColor("#80FFFFFF");
    protected int mCompletedLineColor = Color.WHITE;
    protected Paint mUnCompletedPaint;
    protected Paint mCompletedPaint;
    protected Drawable mDefaultIcon;
    protected Drawable mCompleteIcon;
    protected Drawable mAttentionIcon;

    /**
     * Extra inset added to the view's own padding when placing the first and last icon centres.
     */
    private float mPaddingLeft;
    private float mPaddingRight;
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalStepsViewIndicator(Context context) {
        this(context, null);
    }

    public HorizontalStepsViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalStepsViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCircleRadius = dp(12);
        unCompletedCircle = dp(1.5f);
        mUnCompletedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnCompletedPaint.setStyle(Paint.Style.FILL);
        mUnCompletedPaint.setColor(mUnCompletedLineColor);
        mCompletedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCompletedPaint.setStyle(Paint.Style.FILL);
        mCompletedPaint.setColor(mCompletedLineColor);
        mDefaultIcon = oval(Color.parseColor("#80FFFFFF"), 0);
        mCompleteIcon = oval(Color.WHITE, 0);
        mAttentionIcon = oval(Color.TRANSPARENT, Color.WHITE);
        // Labels are 13 sp and centred on each icon's x, so each label sits under its icon.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private Drawable oval(int fillColor, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fillColor);
        // A stroke colour of 0 means no ring, so the attention icon is a transparent disc with a 2
        // dp white ring.
        if (strokeColor != 0) {
            drawable.setStroke((int) dp(2), strokeColor);
        }
        return drawable;
    }

    public void setOnDrawListener(OnDrawIndicatorListener onDrawListener) {
        this.mOnDrawListener = onDrawListener;
    }

    /**
     * The steps to show; the list is kept, so later changes to it show at the next draw.
     */
    public void setStepNum(List<StepBean> stepBeanList) {
        // A null list becomes an empty one, so the drawing loops see zero steps.
        this.mStepBeanList = stepBeanList == null ? new ArrayList<StepBean>() : stepBeanList;
        mComplectingPosition = -1;
        for (int i = 0; i < mStepBeanList.size(); i++) {
            StepBean bean = mStepBeanList.get(i);
            // Stops at the first null or non-completed step. States 1, 1, 2, 1 give 1, because the
            // fourth step is not part of the leading run.
            if (bean == null || bean.getState() != 1) {
                break;
            }
            mComplectingPosition = i;
        }
        computePositions();
        requestLayout();
        invalidate();
    }

    public void setUnCompletedLineColor(int unCompletedLineColor) {
        this.mUnCompletedLineColor = unCompletedLineColor;
        invalidate();
    }

    public void setCompletedLineColor(int completedLineColor) {
        this.mCompletedLineColor = completedLineColor;
        invalidate();
    }

    public void setDefaultIcon(Drawable defaultIcon) {
        this.mDefaultIcon = defaultIcon;
        invalidate();
    }

    public void setCompleteIcon(Drawable completeIcon) {
        this.mCompleteIcon = completeIcon;
        invalidate();
    }

    public void setAttentionIcon(Drawable attentionIcon) {
        this.mAttentionIcon = attentionIcon;
        invalidate();
    }

    /**
     * Space in pixels left of the first step.
     */
    public void setmPaddingLeft(float paddingLeft) {
        this.mPaddingLeft = paddingLeft;
        computePositions();
        invalidate();
    }

    /**
     * Space in pixels right of the last step.
     */
    public void setmPaddingRight(float paddingRight) {
        this.mPaddingRight = paddingRight;
        computePositions();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width constraint, 300 dp is used. Any other mode takes the given size, so
        // wrap_content fills the space the parent offers.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) dp(300) : MeasureSpec.getSize(widthMeasureSpec);
        // Icon, then one or two lines of text under it.
        int height = (int) (mCircleRadius * 2 + dp(52)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computePositions();
    }

    protected void computePositions() {
        // The icon centre sits one radius plus 4 dp below the top padding. Bars are 2 dp tall and
        // centred on it.
        mCenterY = getPaddingTop() + mCircleRadius + dp(4);
        float lineHalf = dp(1);
        mLeftY = mCenterY - lineHalf;
        mRightY = mCenterY + lineHalf;
        mCircleCenterPointPositionList.clear();
        int count = mStepBeanList.size();
        // The first and last centres are inset by one radius, so the outer icons fit inside the
        // padded edges.
        float start = getPaddingLeft() + mPaddingLeft + mCircleRadius;
        float end = getWidth() - getPaddingRight() - mPaddingRight - mCircleRadius;
        // Before layout the width is 0 and nothing is placed; onSizeChanged calls this again once
        // a width exists.
        if (count == 0 || getWidth() == 0) {
            mLinePadding = 0;
            return;
        }
        if (count == 1) {
            mLinePadding = 0;
            mCircleCenterPointPositionList.add((start + end) / 2);
            return;
        }
        // Example: a padded span from 60 to 660 with 4 steps gives a spacing of 200 and centres at
        // 60, 260, 460 and 660.
        mLinePadding = (end - start) / (count - 1);
        for (int i = 0; i < count; i++) {
            mCircleCenterPointPositionList.add(start + i * mLinePadding);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOnDrawListener != null) {
            mOnDrawListener.ondrawIndicator();
        }
        // Catches a list changed in place after setStepNum, or positions skipped while the width
        // was still 0.
        if (mCircleCenterPointPositionList.size() != mStepBeanList.size()) {
            computePositions();
        }
        // Colours are copied from the colour fields at every draw, so the colour setters only need
        // to invalidate.
        mUnCompletedPaint.setColor(mUnCompletedLineColor);
        mCompletedPaint.setColor(mCompletedLineColor);
        // One bar per gap, so n steps give n − 1 bars. A subclass's drawLine receives each pair of
        // neighbouring centres.
        for (int i = 0; i < mCircleCenterPointPositionList.size() - 1; i++) {
            drawLine(canvas, i, mCircleCenterPointPositionList.get(i), mCircleCenterPointPositionList.get(i + 1));
        }
        for (int i = 0; i < mCircleCenterPointPositionList.size(); i++) {
            StepBean bean = mStepBeanList.get(i);
            if (bean == null) {
                continue;
            }
            float x = mCircleCenterPointPositionList.get(i);
            // Each icon fills a square with a side of 2 × radius around its centre.
            Rect rect = new Rect((int) (x - mCircleRadius), (int) (mCenterY - mCircleRadius),
                    (int) (x + mCircleRadius), (int) (mCenterY + mCircleRadius));
            // State 1 picks the complete icon, state 2 the attention icon, and anything else,
            // including 3, the default icon. A null icon is skipped.
            Drawable icon = bean.getState() == 1 ? mCompleteIcon : bean.getState() == 2 ? mAttentionIcon : mDefaultIcon;
            if (icon != null) {
                icon.setBounds(rect);
                icon.draw(canvas);
            }
            String name = bean.getName() == null ? "" : bean.getName();
            // Only a name with exactly one '#' becomes two lines. "A#B#C" splits into three parts
            // and is drawn whole, '#' included, on one line.
            String[] lines = name.split("#");
            // The first baseline is 18 dp below the icon's bottom. A second line goes 18 dp lower
            // still, within the 52 dp that onMeasure leaves under the icon.
            float baseline = mCenterY + mCircleRadius + dp(18);
            if (lines.length == 2) {
                // A two-line label colours each line by its own text state, while a single line
                // follows the step state.
                mTextPaint.setColor(textColor(bean.getTextState1()));
                canvas.drawText(lines[0], x, baseline, mTextPaint);
                mTextPaint.setColor(textColor(bean.getTextState2()));
                canvas.drawText(lines[1], x, baseline + dp(18), mTextPaint);
            } else {
                mTextPaint.setColor(textColor(bean.getState()));
                canvas.drawText(name, x, baseline, mTextPaint);
            }
        }
    }

    private int textColor(int state) {
        // State 3 gets a dimmer white, and every other state gets plain white.
        return state == 3 ? Color.parseColor("#B3FFFFFF") : Color.WHITE;
    }

    /**
     * Draws the line between step i and step i + 1, whose centres are at the given x.
     */
    protected void drawLine(Canvas canvas, int i, float preComplectedXPosition, float afterComplectedXPosition) {
        // Gap i counts as completed only when both its ends are in the leading run, that is i <
        // mComplectingPosition. With steps 0..2 completed, gaps 0 and 1 use the completed paint
        // and gap 2 does not.
        Paint paint = i < mComplectingPosition ? mCompletedPaint : mUnCompletedPaint;
        // The bar runs from the edge of one icon to the edge of the next, between mLeftY and
        // mRightY.
        canvas.drawRect(preComplectedXPosition + mCircleRadius, mLeftY, afterComplectedXPosition - mCircleRadius, mRightY, paint);
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
