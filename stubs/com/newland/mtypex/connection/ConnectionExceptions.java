// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtypex.connection;

/**
 * Failures of a reader link.
 */
public class ConnectionExceptions {

    public static class ReadTimeoutException extends Exception {

        public ReadTimeoutException(String message) {
            super(message);
        }
    }
}
