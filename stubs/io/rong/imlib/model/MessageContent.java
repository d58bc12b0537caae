// Stand-in for the RongCloud IM client library (not served by any registry): only what the app calls.
package io.rong.imlib.model;

/**
 * Base of the message bodies; each kind keeps its own content.
 */
public abstract class MessageContent {
}
