// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtypex.transport;

/**
 * The transport a connection belongs to.
 */
public interface TransportModule {
}
