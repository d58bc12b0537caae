/*
 * Converts byte arrays to and from hex digit strings and copies byte ranges. All methods are
 * static, and the class cannot be instantiated.
 */
package com.chinaums.umsswipe.utils;

/**
 * Hex and BCD conversions for reader commands and replies. Hex text is written in lower case
 * (replies are matched with prefixes such as "e104"); whitespace in hex input is ignored, so
 * commands can be written as "e1 04 00 09 01 ...". Ranges are given as inclusive start and end
 * indexes.
 */
public class ByteUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ByteUtils() {
    }

    /**
     * "e1 04 0a" gives {0xE1, 0x04, 0x0A}. An odd number of digits throws
     * IllegalArgumentException.
     */
    public static byte[] hexString2ByteArray(String hex) {
        // Whitespace is stripped before the length check, so "e1 04" counts as four digits and
        // passes.
        String digits = hex.replaceAll("\\s", "");
        if (digits.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits: " + digits.length());
        }
        byte[] out = new byte[digits.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair is parsed in base 16, and a non-hex character makes parseInt throw
            // NumberFormatException. The cast keeps the low eight bits, so "e1" (225) becomes the
            // byte -31.
            out[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static String byteArray2HexString(byte[] bytes) {
        // An empty array gives end -1, so the loop never runs and the result is "".
        return getHexString(bytes, 0, bytes.length - 1);
    }

    /**
     * Bytes start..end (both inclusive) as lower-case hex.
     */
    public static String getHexString(byte[] bytes, int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i <= end; i++) {
            // The mask undoes sign extension: 0xE1 is -31, shifting it right by 4 gives -2, and &
            // 0x0F leaves 14, which is 'e'.
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Bytes start..end (both inclusive) read as packed BCD, two digits per byte: {0x62, 0x28}
     * gives "6228".
     */
    public static String getBCDString(byte[] bytes, int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i <= end; i++) {
            // Uses the same nibble mapping as getHexString, so a nibble above 9 comes out as a
            // letter and is not rejected.
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * A copy of bytes start..end (both inclusive).
     */
    public static byte[] getData(byte[] bytes, int start, int end) {
        // An end of start - 1 gives an empty copy, and arraycopy throws if the range runs past the
        // array.
        byte[] out = new byte[end - start + 1];
        System.arraycopy(bytes, start, out, 0, out.length);
        return out;
    }
}
