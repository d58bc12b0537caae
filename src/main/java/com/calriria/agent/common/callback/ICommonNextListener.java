/*
 * One callback with no arguments; the caller decides when the check has passed.
 */
package com.calriria.agent.common.callback;

/**
 * Called to continue once a common check (for example a response check) has passed.
 */
public interface ICommonNextListener {

    void goNext();
}
