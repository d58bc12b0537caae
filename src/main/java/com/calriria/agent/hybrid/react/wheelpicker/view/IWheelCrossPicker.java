/*
 * Package-private contract for giving a picker an orientation as an int.
 */
package com.calriria.agent.hybrid.react.wheelpicker.view;

interface IWheelCrossPicker {
    void setOrientation(int orientation);
}
