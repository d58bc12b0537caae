/*
 * Hosts a TransferHouseStepsViewIndicator inside a LinearLayout. The constructor chain inflates a
 * dedicated layout into this view and locates the indicator. The fluent setters then pass steps,
 * line colors, icons and paddings on to it, while text colors and size are kept locally. Each
 * setter returns this, so calls can be chained after construction.
 */
package com.calriria.agent.common.widget.stepview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.R;

import java.util.List;

/**
 * 横向步骤视图，步骤的绘制由 TransferHouseStepsViewIndicator 完成
 */
public class TransferHouseStepView extends LinearLayout implements HorizontalStepsViewIndicator.OnDrawIndicatorListener {

    //这个view 对应的是自定义显示的地方
    private TransferHouseStepsViewIndicator mStepsViewIndicator;
    // 步骤集合，由setStepViewTexts()方法传入
    private List<StepBean> mStepBeanList;
    // 正在进行的步骤位置
    private int mComplectingPosition;
    // 未完成与完成的步骤文字的颜色
    private int mUnComplectedTextColor = ContextCompat.getColor(getContext(), R.color.res_color_F8);
    /**
     * getContext() is usable here since field initializers run only after the super constructor
     * has returned.
     */
    private int mComplectedTextColor = ContextCompat.getColor(getContext(), android.R.color.white);

    private int mTextSize = 14; //文字大小
    private TextView mTextView;

    // 构造方法
    public TransferHouseStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every other constructor delegates here with null attrs or style 0, so init runs once.
        super(context, attrs, defStyleAttr);
        init();
    }

    public TransferHouseStepView(Context context) {
        this(context, null);
    }

    public TransferHouseStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two-argument inflate with a non-null root attaches the inflated children to this layout.
     */
    private void init() {
        //最后的this 的意思是 View 的填充,，这个View 就是指当前LinearLayout  填充XML布局的好处是方便
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.common_view_transfer_house_steps_view, this);
        // The layout must contain a TransferHouseStepsViewIndicator with id steps_indicator; a
        // different view type under that id fails this cast with ClassCastException.
        mStepsViewIndicator = (TransferHouseStepsViewIndicator) rootView.findViewById(R.id.steps_indicator);
        // Hands this view to the indicator as its draw listener; the callback below is empty.
        mStepsViewIndicator.setOnDrawListener(this);
    }


    //这个是关键方法  设置 对应的集合组  size 就是 设置图标的个数以及步骤的多少
    public TransferHouseStepView setStepViewTexts(List<StepBean> stepsBeanList) {
        mStepBeanList  = stepsBeanList;
        // The indicator stores this same list, and its drawLine reads element 0's state to pick
        // each connector's paint.
        mStepsViewIndicator.setStepNum(mStepBeanList);
        return this;
    }


    /**
     * 设置未完成文字的颜色
     *
     * @param stepsViewUnCompletedTextColor color
     * @return TransferHouseStepView
     */
    public TransferHouseStepView setStepViewUnComplectedTextColor(int stepsViewUnCompletedTextColor) {
        this.mUnComplectedTextColor = stepsViewUnCompletedTextColor;
        return this;
    }

    /**
     * 设置完成文字的颜色
     *
     * @param stepsViewComplectedTextColor color
     * @return TransferHouseStepView
     */
    public TransferHouseStepView setStepViewComplectedTextColor(int stepsViewComplectedTextColor) {
        this.mComplectedTextColor = stepsViewComplectedTextColor;
        return this;
    }

    /**
     * 设置未完成线的颜色
     *
     * @param unCompletedLineColor color
     * @return TransferHouseStepView
     */
    public TransferHouseStepView setStepsViewIndicatorUnCompletedLineColor(int unCompletedLineColor) {
        // Applies to the indicator only; this view stores no line colors of its own.
        mStepsViewIndicator.setUnCompletedLineColor(unCompletedLineColor);
        return this;
    }

    /**
     * 设置完成那一段的lineView 的颜色
     *
     * @param completedLineColor color
     * @return TransferHouseStepView
     */
    public TransferHouseStepView setStepsViewIndicatorCompletedLineColor(int completedLineColor) {
        mStepsViewIndicator.setCompletedLineColor(completedLineColor);
        return this;
    }
    /**
     * 设置默认的图片
     *
     * @param defaultIcon drawable
     * @return TransferHouseStepView
     */
    public TransferHouseStepView setStepsViewIndicatorDefaultIcon(Drawable defaultIcon) {
        mStepsViewIndicator.setDefaultIcon(defaultIcon);
        return this;
    }

    /**
     * 设置完成的图片
     *
     * @param completeIcon drawable
     * @return TransferHouseStepView
     */
    public TransferHouseStepView setStepsViewIndicatorCompleteIcon(Drawable completeIcon) {
        mStepsViewIndicator.setCompleteIcon(completeIcon);
        return this;
    }

    /**
     * 设置成正在进行的图片
     *
     * @param attentionIcon drawable
     * @return TransferHouseStepView
     */
    public TransferHouseStepView setStepsViewIndicatorAttentionIcon(Drawable attentionIcon) {
         mStepsViewIndicator.setAttentionIcon(attentionIcon);
        return this;
    }
    /**
     * 默认文字大小是14，只接受大于0的值
     *
     * @param textSize dp
     * @return TransferHouseStepView
     */
    public TransferHouseStepView setTextSize(int textSize) {
        // Non-positive values are rejected, so setTextSize(-2) leaves the size at 14.
        if (textSize > 0) {
            this.mTextSize = textSize;
        }
        return this;
    }
    //设置左边距
    public TransferHouseStepView setPaddingLeft(float mPaddingLeft) {
        // Passed straight to the indicator; this view keeps no copy of either padding.
        mStepsViewIndicator.setmPaddingLeft(mPaddingLeft);
        return this;
    }

    //设置右边距
    public TransferHouseStepView setPaddingRight(float mPaddingRight) {
        mStepsViewIndicator.setmPaddingRight(mPaddingRight);
        return this;
    }

    /**
     * Empty, so this callback does not change what the indicator draws.
     */
    @Override
    public void ondrawIndicator() {
    }


}
