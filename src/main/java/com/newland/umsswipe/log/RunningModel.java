/*
 * A single public static flag that any code may set and that every MyDeviceLogger.debug call reads
 * afresh.
 */
package com.newland.umsswipe.log;

/**
 * Process-wide switch for the driver's own log output (MyDeviceLogger). Off by default; the
 * driver factory and NewlandMe30Pos.logSwitch set it.
 */
public class RunningModel {
    public static boolean isDebugEnabled = false;
}
