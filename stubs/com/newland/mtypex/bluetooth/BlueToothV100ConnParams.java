// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtypex.bluetooth;

/**
 * Says: connect over Bluetooth to this address.
 */
public class BlueToothV100ConnParams {

    private final String address;
    private boolean usingInsecure;

    public BlueToothV100ConnParams(String address) {
        this.address = address;
    }

    public void setUsingInsecure(boolean usingInsecure) {
        this.usingInsecure = usingInsecure;
    }
}
