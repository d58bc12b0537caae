/*
 * Base type for painting extra decoration on a wheel picker. Subclasses draw onto the canvas using
 * the whole wheel area, the current item's bounds and the given paint.
 */
package com.calriria.agent.hybrid.react.wheelpicker.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class AbstractWheelDecor {
    /**
     * 绘制装饰条目.
     */
    public abstract void drawDecor(Canvas canvas, Rect rectWheelArea, Rect rectCurrentItem, Paint paint);
}
