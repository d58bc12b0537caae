// Stand-in for the Baidu face SDK (not served by any registry): only what the app calls.
package com.baidu.idl.face.platform.ui.utils;

/**
 * Holds the last captured face image (Base64). Nothing captures one here, so it stays empty.
 */
public class IntentUtils {

    private static IntentUtils instance;

    private String bitmap;

    private IntentUtils() {
    }

    public static synchronized IntentUtils getInstance() {
        if (instance == null) {
            instance = new IntentUtils();
        }
        return instance;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void release() {
        bitmap = null;
    }
}
