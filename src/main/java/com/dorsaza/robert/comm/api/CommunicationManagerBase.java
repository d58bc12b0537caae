/*
 * Contract for one terminal link. Callers check isConnected, the channel and the mode, then call
 * exchangeData with a callback that gets the outcome asynchronously, and call closeResource when
 * done. Each concrete subclass decides how these work on its own channel.
 */
package com.dorsaza.robert.comm.api;

import java.util.List;

/**
 * A connection to a terminal (audio jack, Bluetooth ...) that exchanges byte frames. A concrete
 * manager belongs to the channel's driver.
 */
public abstract class CommunicationManagerBase {

    /**
     * Physical channel to the terminal; audio jack links are much slower than the others.
     */
    public enum DeviceCommunicationChannel {
        AUDIOJACK,
        BLUETOOTH
    }

    /**
     * Whether the link is up right now; subclasses decide how they find out.
     */
    public abstract boolean isConnected();

    /**
     * 1 when the link works in duplex mode (needed for downloads).
     */
    public abstract int getCommunicationMode();

    /**
     * Lets callers branch on the physical channel, for example to treat slow AUDIOJACK links apart
     * from BLUETOOTH.
     */
    public abstract DeviceCommunicationChannel getDeviceCommunicationChannel();

    /**
     * Sends the bytes (a list of Byte) and reports through the callback: onSendOK once sent,
     * onReceive for the terminal's reply, onTimeout after timeoutMs without a reply, onError on
     * failure.
     */
    public abstract void exchangeData(List data, long timeoutMs, CommunicationCallBack callback);

    /**
     * Releases the link.
     */
    public abstract void closeResource();
}
