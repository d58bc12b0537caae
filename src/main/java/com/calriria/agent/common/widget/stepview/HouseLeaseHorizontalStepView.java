/*
 * Wraps a step indicator in a LinearLayout. Construction inflates a layout into this view and
 * finds the HouseLeaseStepsViewIndicator in it. After that, chainable setters hand the step list,
 * line colors, icons and paddings straight to that indicator, while text colors and size stay in
 * this view's fields. The view also registers itself as the indicator's draw listener.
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
 * 横向步骤视图，步骤的绘制由 HouseLeaseStepsViewIndicator 完成
 */
public class HouseLeaseHorizontalStepView extends LinearLayout implements HorizontalStepsViewIndicator.OnDrawIndicatorListener {

    //这个view 对应的是自定义显示的地方
    private HouseLeaseStepsViewIndicator mStepsViewIndicator;
    // 步骤集合，由setStepViewTexts()方法传入
    private List<StepBean> mStepBeanList;
    // 正在进行的步骤位置
    private int mComplectingPosition;
    // 未完成与完成的步骤文字的颜色
    private int mUnComplectedTextColor = ContextCompat.getColor(getContext(), R.color.res_color_F8);
    /**
     * Field initializers may call getContext() because Java runs them after the LinearLayout
     * constructor has stored the context.
     */
    private int mComplectedTextColor = ContextCompat.getColor(getContext(), android.R.color.white);

    private int mTextSize = 14; //文字大小
    private TextView mTextView;

    // 构造方法
    public HouseLeaseHorizontalStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The shorter constructors both end here, so init inflates the layout exactly once per
        // instance.
        super(context, attrs, defStyleAttr);
        init();
    }

    public HouseLeaseHorizontalStepView(Context context) {
        this(context, null);
    }

    public HouseLeaseHorizontalStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this as root attaches the layout's children to this view, so the lookup below
     * searches this view's own subtree.
     */
    private void init() {
        //最后的this 的意思是 View 的填充,，这个View 就是指当前LinearLayout  填充XML布局的好处是方便
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.common_view_house_lease_steps_view, this);
        // The layout must hold a HouseLeaseStepsViewIndicator with id steps_indicator; any other
        // view type under that id makes this cast throw ClassCastException.
        mStepsViewIndicator = (HouseLeaseStepsViewIndicator) rootView.findViewById(R.id.steps_indicator);
        // The indicator's onDraw calls its draw listener, when one is set, before drawing
        // anything, so ondrawIndicator below runs on every indicator redraw.
        mStepsViewIndicator.setOnDrawListener(this);
    }


    //这个是关键方法  设置 对应的集合组  size 就是 设置图标的个数以及步骤的多少
    public HouseLeaseHorizontalStepView setStepViewTexts(List<StepBean> stepsBeanList) {
        // The indicator receives this same list reference. Its onDraw draws one numbered step per
        // element and recomputes the centre positions whenever their cached count differs from the
        // list size.
        mStepBeanList  = stepsBeanList;
        mStepsViewIndicator.setStepNum(mStepBeanList);
        return this;
    }


    /**
     * 设置未完成文字的颜色
     *
     * @param stepsViewUnCompletedTextColor color
     * @return HouseLeaseHorizontalStepView
     */
    public HouseLeaseHorizontalStepView setStepViewUnComplectedTextColor(int stepsViewUnCompletedTextColor) {
        this.mUnComplectedTextColor = stepsViewUnCompletedTextColor;
        return this;
    }

    /**
     * 设置完成文字的颜色
     *
     * @param stepsViewComplectedTextColor color
     * @return HouseLeaseHorizontalStepView
     */
    public HouseLeaseHorizontalStepView setStepViewComplectedTextColor(int stepsViewComplectedTextColor) {
        this.mComplectedTextColor = stepsViewComplectedTextColor;
        return this;
    }

    /**
     * 设置未完成线的颜色
     *
     * @param unCompletedLineColor color
     * @return HouseLeaseHorizontalStepView
     */
    public HouseLeaseHorizontalStepView setStepsViewIndicatorUnCompletedLineColor(int unCompletedLineColor) {
        // The indicator paints its dotted connectors with this color and its solid bars with the
        // completed line color.
        mStepsViewIndicator.setUnCompletedLineColor(unCompletedLineColor);
        return this;
    }

    /**
     * 设置完成那一段的lineView 的颜色
     *
     * @param completedLineColor color
     * @return HouseLeaseHorizontalStepView
     */
    public HouseLeaseHorizontalStepView setStepsViewIndicatorCompletedLineColor(int completedLineColor) {
        mStepsViewIndicator.setCompletedLineColor(completedLineColor);
        return this;
    }
    /**
     * 设置默认的图片
     *
     * @param defaultIcon drawable
     * @return HouseLeaseHorizontalStepView
     */
    public HouseLeaseHorizontalStepView setStepsViewIndicatorDefaultIcon(Drawable defaultIcon) {
        // Drawn for steps whose state is 3.
        mStepsViewIndicator.setDefaultIcon(defaultIcon);
        return this;
    }

    /**
     * 设置完成的图片
     *
     * @param completeIcon drawable
     * @return HouseLeaseHorizontalStepView
     */
    public HouseLeaseHorizontalStepView setStepsViewIndicatorCompleteIcon(Drawable completeIcon) {
        // Drawn for steps whose state is 1.
        mStepsViewIndicator.setCompleteIcon(completeIcon);
        return this;
    }

    /**
     * 设置成正在进行的图片
     *
     * @param attentionIcon drawable
     * @return HouseLeaseHorizontalStepView
     */
    public HouseLeaseHorizontalStepView setStepsViewIndicatorAttentionIcon(Drawable attentionIcon) {
         // Drawn for steps whose state is 2.
         mStepsViewIndicator.setAttentionIcon(attentionIcon);
        return this;
    }
    /**
     * 默认文字大小是14，只接受大于0的值
     *
     * @param textSize dp
     * @return HouseLeaseHorizontalStepView
     */
    public HouseLeaseHorizontalStepView setTextSize(int textSize) {
        // Zero or negative values are ignored, so setTextSize(0) keeps the default 14.
        if (textSize > 0) {
            this.mTextSize = textSize;
        }
        return this;
    }
    //设置左边距
    public HouseLeaseHorizontalStepView setPaddingLeft(float mPaddingLeft) {
        mStepsViewIndicator.setmPaddingLeft(mPaddingLeft);
        return this;
    }

    //设置右边距
    public HouseLeaseHorizontalStepView setPaddingRight(float mPaddingRight) {
        mStepsViewIndicator.setmPaddingRight(mPaddingRight);
        return this;
    }

    /**
     * Called at the start of every indicator draw pass; it does nothing here.
     */
    @Override
    public void ondrawIndicator() {
    }
}
