/*
 * A null logger, or a logger with debug off, writes nothing; otherwise the message goes to debug.
 */
package com.chinaums.mposplugin.util;

import org.slf4j.Logger;

/**
 * Writes to an slf4j logger only when its debug level is on, so the message text is not logged
 * otherwise.
 */
public class MySlf4jLog {

    private MySlf4jLog() {
    }

    public static void debug(Logger logger, String msg) {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug(msg);
        }
    }
}
