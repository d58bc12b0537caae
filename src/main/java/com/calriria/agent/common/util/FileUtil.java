/*
 * Static helpers over java.io.File and Android storage. For camera pictures, getAppCameraSDPath
 * gives the directory, getCameraOutUri a shareable uri, and setIntentDataAndType puts that uri on
 * an intent with read or write grants. Copying and reading use chunked loops whose streams
 * closeQuietly always closes. Deleting recurses into directories. FormetFileSize and
 * getContentType work only on numbers and name strings and never touch the disk.
 */
package com.calriria.agent.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Files: copying, deleting, sizes and names, Base64, content types by extension, and content uris
 * that other apps (camera, viewers) may open. Those uris come from the app's FileProvider, whose
 * authority is the package name followed by ".provider".
 */
public class FileUtil {

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's own directory for camera pictures on external storage, created when missing.
     */
    public static File getAppCameraSDPath(Context context) {
        // getExternalFilesDir gives null when external storage is not available, so the pictures
        // directory is then made under the app's internal files directory instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * An uri of the file that another app may write to or read: from Android 7 on a content uri
     * of the app's FileProvider, before that a file uri.
     */
    public static Uri getCameraOutUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider gives an uri only for a file under a path declared in the provider's
            // configuration; for any other file it throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Sets the file as the intent's data with the given type, and lets the receiving app read it
     * (and write it when writeAble).
     */
    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        intent.setDataAndType(getCameraOutUri(context, file), type);
        // A file uri from before Android 7 needs no grant, so the permission flags are added only
        // with a content uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }

    /**
     * Copies the file; with deleteSource the source is removed afterwards (a move).
     *
     * @return false when the source is missing or the copy failed
     */
    public static boolean copyFile(String srcPath, String destPath, boolean deleteSource) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // Missing directories above the destination are made first, because FileOutputStream
        // cannot create them.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            // read gives up to 8192 bytes at a time and -1 at the end of the file, so only the
            // first len bytes of each chunk are written.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        // The source is deleted only after the copy finished without an IOException and both
        // streams were closed. The result reports the copy, not the delete.
        if (deleteSource) {
            src.delete();
        }
        return true;
    }

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // Children are deleted first, because File.delete fails on a directory that still has
        // entries. listFiles gives null when the directory cannot be listed. The result is that of
        // deleting the given file only.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static byte[] readFileByBytes(String path) throws IOException {
        File file = new File(path);
        InputStream in = new FileInputStream(file);
        try {
            // The array is sized from the file's length once. The loop repeats because one read
            // may give fewer bytes than asked, and it stops when the array is full or the stream
            // ends.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int len;
            while (offset < data.length && (len = in.read(data, offset, data.length - offset)) != -1) {
                offset += len;
            }
            return data;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The file's bytes in Base64 (with line breaks every 76 characters); null when it cannot be
     * read.
     */
    public static String fileToBase64(File file) {
        try {
            return Base64.encodeToString(readFileByBytes(file.getAbsolutePath()), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long getFileSize(File file) {
        // A missing file counts as 0 bytes.
        return file.exists() ? file.length() : 0;
    }

    /**
     * A size in bytes as text: "512B", "1.50KB", "3.20MB", "1.00GB".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each unit is 1024 of the one below it. For example, 1536 gives 1536 / 1024.0 = 1.5,
        // shown as "1.50KB". The limit 1024 * 1024 * 1024 = 1073741824 still fits an int.
        // DecimalFormat uses the default locale, so the decimal separator may be a comma.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * The file name with its extension, e.g. "/a/b/c.pdf" gives "c.pdf".
     */
    public static String getFullFileName(String path) {
        if (path == null) {
            return null;
        }
        // With no '/', lastIndexOf gives -1 and the whole path is returned; a path ending in '/'
        // gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The content type from the extension of a path or url ("image/jpeg", "video/mp4"...);
     * "application/octet-stream" when the extension is not known. Never null.
     */
    public static String getContentType(String path) {
        if (path == null) {
            return "application/octet-stream";
        }
        String name = path;
        // The query is cut off first, so "a/b.jpg?w=100" gives "jpg". With no dot, the extension
        // is "" and falls to the default.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        // Locale.US keeps the lowercasing independent of the device language, so "PHOTO.JPG" still
        // matches "jpg".
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "bmp":
                return "image/bmp";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mov":
                return "video/quicktime";
            case "avi":
                return "video/x-msvideo";
            case "mkv":
                return "video/x-matroska";
            case "flv":
                return "video/x-flv";
            case "wmv":
                return "video/x-ms-wmv";
            case "mp3":
                return "audio/mpeg";
            case "amr":
                return "audio/amr";
            case "aac":
                return "audio/aac";
            case "m4a":
                return "audio/mp4";
            case "wav":
                return "audio/x-wav";
            case "pdf":
                return "application/pdf";
            default:
                return "application/octet-stream";
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        // A null argument is skipped, so callers may pass a stream that never opened. Errors on
        // close are dropped.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
