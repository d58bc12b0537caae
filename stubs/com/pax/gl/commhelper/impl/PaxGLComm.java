// Stand-in for the PAX GL comm helper (not served by any registry): only what the app calls.
package com.pax.gl.commhelper.impl;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;

/**
 * Makes links to terminals. No terminal is attached here: a USB host link never connects, and
 * sending or receiving on it fails.
 */
public class PaxGLComm {

    private static PaxGLComm instance;

    private PaxGLComm() {
    }

    public static synchronized PaxGLComm getInstance(Context context) {
        if (instance == null) {
            instance = new PaxGLComm();
        }
        return instance;
    }

    public ICommUsbHost createUsbHost() {
        return new UsbHost();
    }

    private static class UsbHost implements ICommUsbHost {

        private UsbDevice device;
        private boolean special;
        private int recvTimeout;

        @Override
        public void setUsbDevice(UsbDevice device, Object extra, int interfaceIndex) {
            // Extra and interfaceIndex are dropped; only the device is kept, for the connect error
            // message.
            this.device = device;
        }

        @Override
        public void setPaxSpecialDevice(boolean special) {
            this.special = special;
        }

        @Override
        public EConnectStatus getConnectStatus() {
            return EConnectStatus.DISCONNECTED;
        }

        @Override
        public void connect() throws CommException {
            throw new CommException("no terminal attached" + (device == null ? "" : " at " + device.getDeviceName()));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void send(byte[] data) throws CommException {
            throw new CommException("not connected");
        }

        @Override
        public byte[] recv(int len) throws CommException {
            throw new CommException("not connected");
        }

        @Override
        public void setRecvTimeout(int timeoutMs) {
            // Stored only: recv fails at once, so no timeout ever runs.
            recvTimeout = timeoutMs;
        }

        @Override
        public void cancelRecv() {
        }

        @Override
        public void reset() {
        }
    }
}
