/*
 * Picks a cache folder for downloads, preferring external storage, and makes sure it exists.
 */
package com.calriria.agent.service.update;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded files (update packages, documents) are kept.
 */
public class StorageUtils {

    /**
     * The app's cache folder on external storage when it is mounted and usable, otherwise the
     * internal cache folder.
     */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even while storage is mounted, so this covers that
        // case too.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
