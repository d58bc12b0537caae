/*
 * Replaces only the base indicator's connector drawing. Each segment between centres i and i+1 is
 * a bar inset 10px from both circle edges. It is painted with the completed paint up to and
 * including the in-progress position, unless the first step's state is 2 or 3.
 */
package com.calriria.agent.common.widget.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 自定义的步骤指示器，重写了步骤间连线的绘制
 */

public class TransferHouseStepsViewIndicator extends HorizontalStepsViewIndicator {

    public TransferHouseStepsViewIndicator(Context context) {
        super(context);
    }

    public TransferHouseStepsViewIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TransferHouseStepsViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With centres 100 and 300 and radius 20 the bar spans 130 to 270; with mComplectingPosition
     * 1, segments 0 and 1 get the completed paint.
     */
    @Override
    protected void drawLine(Canvas canvas, int i, float preComplectedXPosition, float afterComplectedXPosition) {
        // 第一步状态不为2、3时，正在进行步骤及之前的线段用完成画笔绘制
        if ((i <= mComplectingPosition) && mStepBeanList.get(0).getState() != 3 && mStepBeanList.get(0).getState() != 2)
            canvas.drawRect(preComplectedXPosition + mCircleRadius + 10, mLeftY, afterComplectedXPosition - mCircleRadius - 10, mRightY, mCompletedPaint);
        else {
            canvas.drawRect(preComplectedXPosition + mCircleRadius + 10, mLeftY, afterComplectedXPosition - mCircleRadius - 10, mRightY, mUnCompletedPaint);
        }

    }
}
