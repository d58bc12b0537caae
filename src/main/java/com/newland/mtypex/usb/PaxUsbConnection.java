/*
 * Wraps a PAX GL comm USB host so the transport layer can read from and write to a USB device. The
 * constructor connects at once through connectDevice, which lazily creates the host that every
 * other method shares. write2 reconnects by itself if the link has dropped, while read2 only
 * reports a dropped link as an IOException. Reads ask for exactly the requested length within a
 * 3000 ms window, and library CommExceptions reach callers as IOException. The static isSpecial
 * flag is passed to the host after each successful connect.
 */
package com.newland.mtypex.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.connection.ConnectionExceptions;
import com.newland.mtypex.transport.TransportModule;
import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.GLCommDebug;
import com.pax.gl.commhelper.impl.PaxGLComm;

import java.io.IOException;

public class PaxUsbConnection extends AbstractUsbConnection {
    /**
     * Created once in connectDevice and never replaced. read, write, close and clearBuffer all use
     * it without a null check, so connectDevice must have run first, which the constructor
     * ensures.
     */
    private ICommUsbHost usbHost;
    private static final String TAG = "PaxUsbConnection";

    /**
     * Kept so that write2 can re-attach the same device when it finds the host disconnected.
     */
    private UsbDevice usbDevice;

    private DeviceLogger logger = DeviceLoggerFactory.getLogger(TAG);

    /**
     * Read when a connection is made, so a change here affects the next connection made, not one
     * already open.
     */
    public static boolean isSpecial = false;

    /**
     * connectDevice only logs a failed connect, so construction still succeeds and the first
     * write2 retries the connection.
     */
    public PaxUsbConnection(TransportModule transportModule, UsbDevice device, Context context) {
        super(transportModule, context);
        this.logger.debug("new PaxUsbConnection");
        this.usbDevice = device;
        connectDevice();
        afterConnect();
    }

    @Override
    public int read3(byte[] buf) throws ConnectionExceptions.ReadTimeoutException, IOException, InterruptedException {
        this.logger.debug("PAX -> read(byte[" + buf.length + "])");
        return read2(buf, 0, buf.length);
    }

    @Override
    public int read2(byte[] buf, int offset, int len) throws ConnectionExceptions.ReadTimeoutException, IOException, InterruptedException {
        this.logger.debug("PAX -> read(byte[" + buf.length + "], " + offset + ", " + len + ")");
        if (this.usbHost.getConnectStatus() != IComm.EConnectStatus.CONNECTED) {
            throw new IOException("PAX -> read fun, usb not connect！");
        } else {
            try {
                // Set on every read, so each recv waits at most 3000 ms whatever timeout the host
                // had before.
                this.usbHost.setRecvTimeout(3000);
                byte[] recvBuf = this.usbHost.recv(len);

                // An empty result is how the timeout shows up here; a 20 ms pause comes before the
                // ReadTimeoutException is thrown.
                if (recvBuf.length == 0) {
                    this.logger.error("recv nothing,read timeout");
                    Thread.sleep(20);
                    throw new ConnectionExceptions.ReadTimeoutException("read timeout, recv nothing");
                }

                // The bytes that did arrive are still copied into buf at offset before the timeout
                // is raised, so a caller that catches it has a partial frame in buf but is not
                // told its length.
                if (recvBuf.length < len) {
                    this.logger.warn("recv not enough data");
                    System.arraycopy(recvBuf, 0, buf, offset, recvBuf.length);
                    throw new ConnectionExceptions.ReadTimeoutException("read timeout, recv nothing");
                }

                // For example, len 8 with 8 bytes received copies them to buf[offset] through
                // buf[offset+7] and returns 8.
                if (recvBuf.length == len) {
                    this.logger.debug("read success");
                    System.arraycopy(recvBuf, 0, buf, offset, len);
                }

                return recvBuf.length;
            } catch (CommException e) {
                e.printStackTrace();
                this.logger.error("read error: " + e.getMessage());
                throw new IOException("read error!");
            }
        }
    }

    @Override
    public synchronized void close() {
        this.logger.debug("PAX -> close");

        /** if already close status ,return */
        if (usbHost.getConnectStatus() != IComm.EConnectStatus.CONNECTED) {
            return;
        }

        try {
            usbHost.disconnect();
        } catch (CommException e) {
            this.logger.error("close error: " + e.getMessage());
            e.printStackTrace();
        }
        // The 100 ms pause after disconnect runs even when disconnect threw; an interrupt here is
        // printed and not raised again.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearBuffer(int timeout) throws IOException, InterruptedException {
        this.logger.debug("PAX -> clearBuffer");
        this.logger.debug("clearBuffer...");
        // Pending data is discarded through the host's reset, and the method returns without
        // waiting.
        this.usbHost.reset();
    }

    @Override
    public void write2(byte[] buf) throws IOException {
        this.logger.debug("PAX -> write(byte[" + buf.length + "]{" + ISOUtils.hexString(buf) + "})");

        // Unlike read2, a dropped link here triggers a reconnect to the stored device before
        // sending. A failure becomes an IOException and nothing is sent.
        if (this.usbHost.getConnectStatus() != IComm.EConnectStatus.CONNECTED) {
            try {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.logger.debug("try connect dev...");
                this.usbHost.setUsbDevice(usbDevice, null, 0);

                this.usbHost.connect();

                // The reconnect here applies isSpecial, as connectDevice does.
                this.usbHost.setPaxSpecialDevice(isSpecial);
                this.logger.debug("connect success");
            } catch (CommException e) {
                e.printStackTrace();
                this.logger.error("connect error: " + e.getMessage());
                throw new IOException("connect usb dev error!");
            }

        }
        try {
            // Any receive still pending on the host is cancelled before the frame is sent.
            this.usbHost.cancelRecv();
            this.logger.debug("try send data...");
            this.usbHost.send(buf);
            this.logger.debug("send success");
        } catch (CommException e) {
            e.printStackTrace();
            this.logger.error("write error: " + e.getMessage());
            throw new IOException("wirte error!");
        }
    }

    /**
     * Can be called again: the host is created only when absent, and connect is attempted only
     * when the host is not already connected. Connect failures are logged, not thrown.
     */
    public synchronized void connectDevice() {
        // Sets the library's debug logging to its most verbose level on every call.
        GLCommDebug.setDebugLevel(GLCommDebug.EDebugLevel.DEBUG_LEVEL_ALL);
        if (this.usbHost == null)
            this.usbHost = PaxGLComm.getInstance(context).createUsbHost();
        this.usbHost.setUsbDevice(usbDevice,null,0);
        if (this.usbHost.getConnectStatus() != IComm.EConnectStatus.CONNECTED)
            try {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.logger.debug("try connect dev...");
                this.usbHost.setUsbDevice(usbDevice, null, 0);
                this.usbHost.connect();
                // Applied only after connect succeeds; if connect throws, the flag is not set for
                // this connection.
                this.usbHost.setPaxSpecialDevice(isSpecial);
                this.logger.debug("connect success");
            } catch (CommException e) {
                e.printStackTrace();
                this.logger.error("connect error: " + e.getMessage());
            }
    }
}
