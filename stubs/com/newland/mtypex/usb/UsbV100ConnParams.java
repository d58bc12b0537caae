// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtypex.usb;

/**
 * Says: connect over USB.
 */
public class UsbV100ConnParams {
}
