/*
 * Sends encrypted card data to a hardware security module over a TCP socket and returns the
 * decrypted bytes as a hex string. decryptTrack2 and decryptPin share one path. decrypt builds a
 * request frame from the key entropy, the KSN and the ciphertext. sendAndRecv then opens one
 * connection per call, writes the frame, and parses either a success reply carrying data or a
 * failure reply carrying an error code.
 */
package com.chinaums.umsswipe.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class HsmDecrypt {
    private static String host = "203.0.113.20";
    private static int port = 6666;
    private static short index = 0x000C;

    public static String decryptTrack2(String encTrack2, String dispersedKey, String ksn) throws Exception {
        return decrypt(encTrack2, dispersedKey, ksn);
    }

    public static String decryptPin(String encPin, String dispersedKey, String ksn) throws Exception {
        return decrypt(encPin, dispersedKey, ksn);
    }

    private static String decrypt(String encData, String entropy, String ksn) throws Exception {
        // entropy must be at least 16 characters long. For a 20-character entropy, deviceSeed
        // takes characters 8 and 9 and deviceNumber takes characters 4 to 19.
        String deviceSeed = entropy.substring(8, 10) + "80000000000000";
        String deviceNumber = entropy.substring(entropy.length() - 16, entropy.length());
        // The hex string is 32 characters plus the length of ksn.
        String newZmkEntrop = deviceSeed + deviceNumber + ksn;

        byte[] seriesKey = ByteUtils.hexString2ByteArray(newZmkEntrop);
        byte[] encTrackData = ByteUtils.hexString2ByteArray(encData);
        short dataLength = (short)encTrackData.length;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream ds = new DataOutputStream(baos);
        // Frame, big-endian as DataOutputStream writes it: a 2-byte command, 8 zero bytes, a
        // 2-byte index, the byte 0x03, the series key, a 2-byte data length, then the ciphertext.
        ds.writeShort(0xB0B2);
        byte[] password = new byte[8];
        ds.write(password);
        ds.writeShort(index);
        ds.writeByte(0x03);
        ds.write(seriesKey);
        ds.writeShort(dataLength);
        ds.write(encTrackData);

        byte[] ret = sendAndRecv(baos.toByteArray());
        String decData = ByteUtils.byteArray2HexString(ret);
        return decData;
    }

    private static byte[] sendAndRecv(byte[] sendBytes) throws Exception {
        android.util.Log.d("UMSSwipe", "Connecting to hsm");
        // A new connection is opened for every request; nothing is pooled or reused between calls.
        Socket socket = new Socket(host, port);
        android.util.Log.d("UMSSwipe", "Connected to hsm");
        OutputStream outputStream = socket.getOutputStream();
        outputStream.write(sendBytes);
        InputStream inputStream = socket.getInputStream();
        DataInputStream inStream = new DataInputStream(inputStream);
        // The first reply byte sets the reply's shape. 0x41 means 8 bytes, a 2-byte length and
        // that many data bytes follow; any other value means 8 bytes and then a one-byte error
        // code.
        int ack = inStream.readByte();
        android.util.Log.d("UMSSwipe", "HSM Ack: " + ack);
        if (ack == 0x41) {
            android.util.Log.d("UMSSwipe", "HSM succeeded");
            byte[] password = new byte[8];
            inStream.readFully(password);
            short dataLength = inStream.readShort();
            byte[] ret = new byte[dataLength];
            inStream.readFully(ret);
            socket.close();
            android.util.Log.d("UMSSwipe", "HSM closed");
            return ret;
        } else {
            android.util.Log.d("UMSSwipe", "HSM failed");
            byte[] password = new byte[8];
            inStream.read(password);
            // readByte sign-extends, so the message masks the code with 0xFF; for example -1 is
            // shown as ff.
            int errorCode = inStream.readByte();
            socket.close();
            android.util.Log.d("UMSSwipe", "HSM closed");
            // error code as two hex digits
            throw new Exception("加密机解密失败(" + String.format("%02x", errorCode & 0xFF) + ")");
        }
    }
}
