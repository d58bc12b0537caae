// Stand-in for the Baidu location SDK (not served by any registry): only what the app calls.
package com.baidu.location;

/**
 * Holds the settings the app sets.
 */
public class LocationClientOption {

    /**
     * Nothing reads these fields, so no setting here changes what the client does.
     */
    private String coorType;
    private int scanSpan;
    private String addrType;
    private boolean isNeedAddress;
    private boolean openGps;
    private boolean needDeviceDirect;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public enum LocationMode {
        Device_Sensors
    }
}
