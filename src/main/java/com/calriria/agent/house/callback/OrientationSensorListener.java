/*
 * Turns accelerometer readings into one of four orientations and keeps the result in a static
 * field. Any code can then read the latest value through getOrientation without holding a listener
 * instance, and every instance writes the same field.
 */
package com.calriria.agent.house.callback;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 加速度传感器监听：works out how the phone is held (0, 90, 180 or 270 degrees) from gravity, so a
 * recording can be tagged with the right rotation.
 */
public class OrientationSensorListener implements SensorEventListener {

    /**
     * Volatile so that a read from another thread sees the latest write.
     */
    private static volatile int orientation = 0;

    /**
     * The last orientation seen by any listener, in degrees clockwise from portrait.
     */
    public static int getOrientation() {
        return orientation;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events from other sensor types are ignored, but an event with no sensor set is still
        // read.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        // The axis with the stronger gravity reading wins; e.g. x = 9.5, y = 1.0 gives 270, and x
        // = -9.5 gives 90. A tie goes to the y branch.
        if (Math.abs(x) > Math.abs(y)) {
            orientation = x > 0 ? 270 : 90;
        } else {
            orientation = y > 0 ? 0 : 180;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
