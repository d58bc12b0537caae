// Stand-in for the Meizu push SDK (not served by any registry): only what the app calls.
package com.meizu.cloud.pushsdk.platform.message;

/**
 * Empty here, whereas the SDK's class carries the switch states.
 */
public class PushSwitchStatus {
}
