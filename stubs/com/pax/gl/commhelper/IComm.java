// Stand-in for the PAX GL comm helper (not served by any registry): only what the app calls.
package com.pax.gl.commhelper;

import com.pax.gl.commhelper.exception.CommException;

/**
 * A link to a terminal.
 */
public interface IComm {

    EConnectStatus getConnectStatus();

    void connect() throws CommException;

    void disconnect() throws CommException;

    void send(byte[] data) throws CommException;

    byte[] recv(int len) throws CommException;

    void setRecvTimeout(int timeoutMs);

    void cancelRecv();

    void reset();

    enum EConnectStatus {
        DISCONNECTED,
        CONNECTED
    }
}
