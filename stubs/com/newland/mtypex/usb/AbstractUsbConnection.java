// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtypex.usb;

import android.content.Context;

import com.newland.mtypex.connection.ConnectionExceptions;
import com.newland.mtypex.transport.TransportModule;

import java.io.IOException;

/**
 * Base of a USB link to a reader: subclasses read, write, clear and close.
 */
public abstract class AbstractUsbConnection {

    protected final TransportModule transportModule;
    protected final Context context;

    protected AbstractUsbConnection(TransportModule transportModule, Context context) {
        this.transportModule = transportModule;
        this.context = context;
    }

    /**
     * Called by a subclass once its link is open.
     */
    protected void afterConnect() {
    }

    public abstract int read3(byte[] buf) throws ConnectionExceptions.ReadTimeoutException, IOException,
            InterruptedException;

    public abstract int read2(byte[] buf, int offset, int len) throws ConnectionExceptions.ReadTimeoutException,
            IOException, InterruptedException;

    public abstract void close();

    public abstract void clearBuffer(int timeout) throws IOException, InterruptedException;

    public abstract void write2(byte[] buf) throws IOException;
}
