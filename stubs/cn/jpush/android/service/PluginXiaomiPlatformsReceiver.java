// Stand-in for the JPush SDK (not served by any registry): only what the app calls.
package cn.jpush.android.service;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * The Xiaomi-channel receiver the app forwards each callback to. No push service runs here, so
 * the forwarded callbacks have nothing to hand on to.
 */
public class PluginXiaomiPlatformsReceiver extends PushMessageReceiver {
}
