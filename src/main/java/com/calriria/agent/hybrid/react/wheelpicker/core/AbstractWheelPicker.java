/*
 * Gives the wheel pickers a common View base with the two usual constructors and a shared
 * selection listener type. The IWheelPicker methods and the drawing stay abstract for each picker
 * to supply.
 */
package com.calriria.agent.hybrid.react.wheelpicker.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base view of the wheel pickers; the drawing and the IWheelPicker setters are left to the
 * concrete pickers.
 */
public abstract class AbstractWheelPicker extends View implements IWheelPicker {

    public AbstractWheelPicker(Context context) {
        super(context);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told which item the wheel stopped on.
     */
    public interface OnWheelChangeListener {

        /**
         * Receives the position of the item the wheel stopped on and that item's text.
         */
        void onWheelSelected(int index, String data);
    }
}
