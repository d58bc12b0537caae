/*
 * Draws a filled orange circle with a drop shadow in the middle of the layout, its size taken from
 * the shorter side of the view.
 */
package com.calriria.agent.map.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CircleLinearLayout extends LinearLayout {

    Paint paint = new Paint();

    int circleColor = Color.parseColor("#FA9300");
    int shadowColor = Color.parseColor("#E6c27930");

    public CircleLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side, so the circle fits: a 200x300 view gives 100, and the 14-pixel
        // inset below draws a circle of radius 86.
        int radius = (getWidth() < getHeight() ? getWidth() : getHeight()) / 2;
        paint.setAlpha(50);
        paint.setShadowLayer(5, 1, 1, shadowColor);// 设置阴影参数
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - 14, paint);
    }
}
