/*
 * Checked exception for errors in server data; each of the four constructors just passes its
 * message and cause combination on to Exception and adds no state.
 */
package com.calriria.agent.common.exception;

public class ServerDataExcepton extends Exception {
    private static final long serialVersionUID = -4341075198609222034L;

    public ServerDataExcepton() {
    }

    public ServerDataExcepton(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ServerDataExcepton(String detailMessage) {
        super(detailMessage);
    }

    public ServerDataExcepton(Throwable throwable) {
        super(throwable);
    }

}
