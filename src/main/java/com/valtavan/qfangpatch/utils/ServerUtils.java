/*
 * Path helpers and a stream-to-file copy for patch downloads. All paths sit under one directory in
 * the app's internal files, so no storage permission is needed.
 */
package com.valtavan.qfangpatch.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where downloaded patches and the version record (version.info) are kept: the app's private
 * files, directory "tinker_server".
 */
public final class ServerUtils {

    private static final String SERVER_DIR = "tinker_server";

    private ServerUtils() {
    }

    public static File getServerDirectory(Context context) {
        return new File(context.getFilesDir(), SERVER_DIR);
    }

    /**
     * The file a patch of this app version is downloaded to, e.g. patch_1.9.9_3.apk.
     */
    public static File getServerFile(Context context, String appVersion, String patchVersion) {
        // Each pair of app version and patch version gets its own file, so a patch for one app
        // version never overwrites a patch for another.
        return new File(getServerDirectory(context), "patch_" + appVersion + "_" + patchVersion + ".apk");
    }

    /**
     * Writes the whole stream to filePath (replacing the file, creating its directory) and closes
     * the stream.
     */
    public static File readStreamToFile(InputStream in, String filePath) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // The directory is created on the first write. If mkdirs fails, the method stops before
        // any file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent.getAbsolutePath());
        }
        FileOutputStream out = null;
        try {
            // false means the file is truncated, so an earlier download under the same name is
            // replaced, not appended to.
            out = new FileOutputStream(file, false);
            // The copy runs in 8 KiB chunks; read returns -1 only at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            // Both streams are closed in finally, so the stream passed in is closed even when the
            // copy fails, and the caller must not reuse it.
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
        }
        return file;
    }
}
