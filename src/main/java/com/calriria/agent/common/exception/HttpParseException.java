/*
 * A checked exception that keeps the parser's error as its cause, so the original stack trace
 * stays available.
 */
package com.calriria.agent.common.exception;

/**
 * A response body that could not be parsed into the expected type.
 */
public class HttpParseException extends Exception {

    public HttpParseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
