/*
 * Configuration contract for a wheel of string items. Callers set the data, selected index, item
 * count, text size, spacing and colors, an optional decoration and a change listener, and can
 * clear cached state.
 */
package com.calriria.agent.hybrid.react.wheelpicker.core;

import java.util.List;

public interface IWheelPicker {

    void setItemIndex(int itemIndex);

    void setData(List<String> data);

    void setItemCount(int itemCount);

    void setTextSize(int textSize);

    void setItemSpace(int itemSpace);

    void setCurrentTextColor(int itemTextColor);

    void setTextColor(int textColor);

    void setWheelDecor(boolean decor, AbstractWheelDecor wheelDecor);

    void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener);

    void clearCache();
}
