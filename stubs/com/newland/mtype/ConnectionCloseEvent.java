// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype;

import com.newland.mtype.event.DeviceEvent;

/**
 * Sent when the link to a reader closes.
 */
public class ConnectionCloseEvent implements DeviceEvent {
}
