// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.tlv;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tag-length-value data in BER form: a tag is one byte, or more when its low five bits are all
 * set (then bytes follow while their top bit is set); a length is one byte below 0x80, else 0x81
 * or 0x82 followed by one or two length bytes.
 */
public class TLVPackage {

    private final Map<Integer, byte[]> values = new LinkedHashMap<>();

    public void append(int tag, byte[] value) {
        values.put(tag, value);
    }

    /**
     * The value of the tag, or null when it is not there.
     */
    public byte[] getValue(int tag) {
        return values.get(tag);
    }

    public void unpack(byte[] data) {
        if (data == null) {
            return;
        }
        int i = 0;
        while (i < data.length) {
            int tag = data[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                int b;
                do {
                    b = data[i++] & 0xFF;
                    tag = (tag << 8) | b;
                } while ((b & 0x80) != 0);
            }
            int len = data[i++] & 0xFF;
            if (len == 0x81) {
                len = data[i++] & 0xFF;
            } else if (len == 0x82) {
                len = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
                i += 2;
            }
            byte[] value = new byte[len];
            System.arraycopy(data, i, value, 0, len);
            i += len;
            values.put(tag, value);
        }
    }
}
