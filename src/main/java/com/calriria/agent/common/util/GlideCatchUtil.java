/*
 * A lazily created singleton finds Glide's default internal disk cache under the application's
 * cache directory. It adds up the cache's file sizes recursively, shown through
 * FileUtil.FormetFileSize, and deletes its contents together with Glide's memory cache.
 */
package com.calriria.agent.common.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * The size of the image cache on disk, and clearing it.
 */
public class GlideCatchUtil {

    private static GlideCatchUtil instance;

    public static synchronized GlideCatchUtil getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtil();
        }
        return instance;
    }

    private File getCacheDir() {
        Context context = SaasApplicationContext.application;
        return new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
    }

    /**
     * The size of the image disk cache as text, e.g. "12.34MB".
     */
    public String getCacheSize() {
        return FileUtil.FormetFileSize(sizeOf(getCacheDir()));
    }

    private static long sizeOf(File file) {
        // A missing directory is neither a file nor listable, so it counts as 0 bytes.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Empties the image caches: the files of the disk cache at once, and the memory cache.
     */
    public void cleanCatchDisk() {
        File dir = getCacheDir();
        // Only the entries are deleted; the cache directory itself stays.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtil.deleteFile(child.getAbsolutePath());
            }
        }
        // Glide requires clearMemory to be called on the main thread, so cleanCatchDisk must be
        // called there too.
        Glide.get(SaasApplicationContext.application).clearMemory();
    }
}
