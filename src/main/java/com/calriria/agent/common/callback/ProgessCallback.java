/*
 * Read-only: implementers expose progress and UpLoadStatus, and callers cannot change them through
 * this interface.
 */
package com.calriria.agent.common.callback;

import com.calriria.agent.common.qenum.UpLoadStatus;

/**
 * An item being uploaded: its upload progress and state.
 */
public interface ProgessCallback {

    /**
     * Progress in percent, 0 to 100.
     */
    int getProgress();

    UpLoadStatus getStatus();
}
