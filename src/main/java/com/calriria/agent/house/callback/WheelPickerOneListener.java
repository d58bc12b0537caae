/*
 * Callback for a single-wheel picker. Confirm passes the selected index and item, and cancel
 * passes only the index.
 */
package com.calriria.agent.house.callback;

import com.calriria.agent.common.callback.IDisplay;

public interface WheelPickerOneListener {
    void onSingleWheelOk(int selection, IDisplay item);
    void onSingleWheelCancel(int selection);
}
