/*
 * Mutable plain fields; DriverManager keeps one instance, and selectDriver sets all four fields
 * together.
 */
package com.chinaums.mposplugin.model;

import com.chinaums.umsswipe.api.UMSSwipeICC;

/**
 * The card reader the plugin works with: the factory index of its driver (negative while none is
 * chosen), the driver, and the Bluetooth name and address it connects to.
 */
public class DriverInfo {
    public int driverId = -1;
    public UMSSwipeICC driver;
    public String driverName;
    public String driverIdentifier;
}
