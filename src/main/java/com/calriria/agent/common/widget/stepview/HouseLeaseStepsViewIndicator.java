/*
 * Draws a row of numbered steps on top of HorizontalStepsViewIndicator. Each onDraw first notifies
 * the draw listener and then recomputes the circle centres if their count differs from the step
 * list size. It then paints the connectors between neighbouring centres, and after that each
 * step's icon, number and label. The connector style depends on the in-progress position and on
 * the first step's state. Icons and colors follow each StepBean's state 1, 2 or 3.
 */
package com.calriria.agent.common.widget.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.calriria.agent.common.R;
import com.calriria.agent.common.util.DisplayUtil;

/**
 * 自定义的步骤指示器：已完成的线段画实线，其余画圆点虚线，并绘制步骤序号与文字
 */

public class HouseLeaseStepsViewIndicator extends HorizontalStepsViewIndicator {

    public HouseLeaseStepsViewIndicator(Context context) {
        super(context);
    }

    public HouseLeaseStepsViewIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HouseLeaseStepsViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mOnDrawListener != null) {
            mOnDrawListener.ondrawIndicator();
        }
        // Recomputing on a size mismatch keeps one centre per step, so mStepBeanList.get(i) below
        // matches each centre.
        if (mCircleCenterPointPositionList.size() != mStepBeanList.size()) {
            computePositions();
        }
        mUnCompletedPaint.setColor(mUnCompletedLineColor);
        mCompletedPaint.setColor(mCompletedLineColor);

        // Runs size-1 times, once per gap between centre i and i+1; with zero or one step no
        // connector is drawn.
        for (int i = 0; i < mCircleCenterPointPositionList.size() - 1; i++) {
            // 绘制的是已完成的线段  即实线是  mCompletedPaint 画笔  mComplectingPosition 正在进行步骤
            float preComplectedXPosition = mCircleCenterPointPositionList.get(i);
            float afterComplectedXPosition = mCircleCenterPointPositionList.get(i + 1);
            // 画线：正在进行步骤之前且第一步状态不为3时画实线，否则画圆点
            if ((i < mComplectingPosition) && (mStepBeanList.get(0).getState() != 3)) {
                // The bar starts 10px inside circle i's edge and ends 10px inside circle i+1's, so
                // it tucks under both icons. With centres 100 and 300 and radius 20 it spans 110
                // to 290.
                canvas.drawRect(preComplectedXPosition + mCircleRadius - 10, mLeftY, afterComplectedXPosition - mCircleRadius + 10, mRightY, mCompletedPaint);
            } else {
                // Each dot takes four dot radii of spacing. With mLinePadding 100 and dot radius
                // 3, (100-3)/12 truncates to 8 dots.
                int m = (int) ((mLinePadding - unCompletedCircle) / (unCompletedCircle * 4));
                for (int j = 0; j < m; j++) {
                    // Dot j is centred at pre + mCircleRadius + radius + 4dp + 4*radius*j, so with
                    // radius 3 the dots sit 12px apart, starting just past circle i.
                    canvas.drawCircle(preComplectedXPosition + mCircleRadius + unCompletedCircle * j * 4  + unCompletedCircle + DisplayUtil.dip2px(getContext(), 4), mCenterY, unCompletedCircle, mUnCompletedPaint);
                }
            }
        }

        // 循环遍历state底部的图标，此处只有三种
        for (int i = 0; i < mCircleCenterPointPositionList.size(); i++) {
            // 当前步骤的圆心横坐标
            float currentComplectedXPosition = mCircleCenterPointPositionList.get(i);
            // 图标的绘制区域
            Rect rect = new Rect((int) (currentComplectedXPosition - mCircleRadius),
                    (int) (mCenterY - mCircleRadius),
                    (int) (currentComplectedXPosition + mCircleRadius),
                    (int) (mCenterY + mCircleRadius));
            //根据该步骤的状态，判断该步骤底部图标是什么样的
            StepBean stepsBean = mStepBeanList.get(i);
            // Only states 1, 2 and 3 pick an icon; any other value leaves the step without one but
            // still draws its number and label.
            if (stepsBean.getState() == 3) {
                mDefaultIcon.setBounds(rect);
                mDefaultIcon.draw(canvas);
            } else if (stepsBean.getState() == 2) {
                mAttentionIcon.setBounds(rect);
                mAttentionIcon.draw(canvas);
            } else if (stepsBean.getState() == 1) {
                mCompleteIcon.setBounds(rect);
                mCompleteIcon.draw(canvas);
            }
            TextPaint textPaint = new TextPaint();
            // For the number, state 1 or 3 uses a resource color and state 2 uses white; any other
            // state keeps the new TextPaint's default color.
            if (stepsBean.getState() == 1 || stepsBean.getState() == 3) {
                textPaint.setColor(getResources().getColor(R.color.res_color_FF9933));
            } else if (stepsBean.getState() == 2) {
                textPaint.setColor(Color.WHITE);
            }
            textPaint.setTextSize(DisplayUtil.dip2px(getContext(), 16));
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // 进度条上的数字
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            // This centres the glyphs vertically on the icon. Because top is negative and bottom
            // positive, top -20 and bottom 5 put the baseline 7.5px below the centre, which the
            // int cast truncates to 7.
            int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);
            // 数字
            canvas.drawText(String.valueOf(i + 1), rect.centerX(), baseLineY, textPaint);

            //文字设置
            TextPaint textPaint1 = new TextPaint();
            if (stepsBean.getState() == 1) {
                textPaint1.setColor(Color.WHITE);
            } else if (stepsBean.getState() == 2) {
                textPaint1.setColor(getResources().getColor(R.color.res_color_C45302));
            } else if (stepsBean.getState() == 3) {
                textPaint1.setColor(getResources().getColor(R.color.res_color_FDB566));
            }
            textPaint1.setTextSize(DisplayUtil.dip2px(getContext(), 13));
            textPaint1.setStyle(Paint.Style.FILL);
            textPaint1.setTextAlign(Paint.Align.CENTER);

            textPaint1.getFontMetrics();
            float top2 = fontMetrics.top;
            float bottom2 = fontMetrics.bottom;
            // The label baseline sits mCircleRadius + 15dp below the number's centred baseline,
            // computed from the number paint's metrics held in fontMetrics.
            int textBaseLineY = (int) (rect.centerY() - top2 / 2 - bottom2 / 2 + mCircleRadius + DisplayUtil.dip2px(getContext(), 15));
            // 文字，以#分隔时分两行绘制
            String text = mStepBeanList.get(i).getName();
            String[] splits = text.split("#");
            if (splits.length == 2){
                // Text-state values outside 1 to 3 keep the color already chosen from the step
                // state.
                if (stepsBean.getTextState1() == 1) {
                    textPaint1.setColor(Color.WHITE);
                } else if (stepsBean.getTextState1() == 2) {
                    textPaint1.setColor(getResources().getColor(R.color.res_color_C45302));
                } else if (stepsBean.getTextState1() == 3) {
                    textPaint1.setColor(getResources().getColor(R.color.res_color_FDB566));
                }
                canvas.drawText(splits[0], rect.centerX(), textBaseLineY, textPaint1);
                if (stepsBean.getTextState2() == 1) {
                    textPaint1.setColor(Color.WHITE);
                } else if (stepsBean.getTextState2() == 2) {
                    textPaint1.setColor(getResources().getColor(R.color.res_color_C45302));
                } else if (stepsBean.getTextState2() == 3) {
                    textPaint1.setColor(getResources().getColor(R.color.res_color_FDB566));
                }
                canvas.drawText(splits[1], rect.centerX(), textBaseLineY + DisplayUtil.dip2px(getContext(),20), textPaint1);
            }else {
                canvas.drawText(text, rect.centerX(), textBaseLineY, textPaint1);
            }
        }
    }

}
