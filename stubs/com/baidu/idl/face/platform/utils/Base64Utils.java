// Stand-in for the Baidu face SDK (not served by any registry): only what the app calls.
package com.baidu.idl.face.platform.utils;

import android.util.Base64;

/**
 * Hands on to android.util.Base64 (flags as there).
 */
public class Base64Utils {

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
