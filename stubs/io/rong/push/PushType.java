// Stand-in for the RongCloud push library (not served by any registry): only what the app calls.
package io.rong.push;

/**
 * The channel a push came through. No push service runs here, so no push ever arrives.
 */
public enum PushType {
}
