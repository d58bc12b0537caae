/*
 * Lets a manager report each stage of one exchange, from the send through to the reply, timeout or
 * failure, to its caller.
 */
package com.dorsaza.robert.comm.api;

/**
 * Outcome of one CommunicationManagerBase.exchangeData call: the data was sent, a reply (or part
 * of it) arrived, the exchange timed out, or it failed.
 */
public interface CommunicationCallBack {

    void onSendOK();

    void onReceive(byte[] data);

    void onProgress(byte[] data);

    void onTimeout();

    void onError(int error, String message);
}
