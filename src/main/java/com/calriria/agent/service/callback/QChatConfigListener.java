/*
 * Callback with a single no-argument method, onNext, that carries no data.
 */
package com.calriria.agent.service.callback;

public interface QChatConfigListener {
    void onNext();
}
