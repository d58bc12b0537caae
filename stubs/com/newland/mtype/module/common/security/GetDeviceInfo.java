// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.security;

/**
 * What a reader says about itself. No reader is ever connected here, so nothing implements this.
 */
public interface GetDeviceInfo {

    String getSn();

    String getCsn();

    byte[] getManufacturerId();

    Integer getDeviceState();

    String getBootVersion();

    String getAppVersion();

    String getFirmwareVersion();

    String getPbocKsn();

    String getPinKsn();

    byte[] getProductId();

    String getTrackKsn();
}
