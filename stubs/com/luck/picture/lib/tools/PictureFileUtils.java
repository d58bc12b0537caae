// Stand-in for PictureSelector (com.luck.picture.lib; the served artifact is AndroidX and lacks classes the app imports): only what the app calls.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

/**
 * File places used by the picker.
 */
public class PictureFileUtils {

    /**
     * The app's external cache directory, or its internal one when there is no external storage.
     */
    public static String getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }
}
