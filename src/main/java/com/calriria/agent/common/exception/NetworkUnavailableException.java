/*
 * A checked exception that can carry a message but no cause; callers must catch it or declare it.
 */
package com.calriria.agent.common.exception;

/**
 * No network connection, so the request was not sent.
 */
public class NetworkUnavailableException extends Exception {

    public NetworkUnavailableException() {
    }

    public NetworkUnavailableException(String detailMessage) {
        super(detailMessage);
    }
}
