/*
 * Turns a picked Uri into a file-system path, and inherits the common file helpers through its
 * superclass.
 */
package com.calriria.agent.service.face;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File helpers of the face screens; they are the app's common file helpers
 * (com.calriria.agent.common.util.FileUtil), e.g. readFileByBytes, and resolve a picked Uri to a path.
 */
public class FileUtil extends com.calriria.agent.common.util.FileUtil {

    /**
     * A file Uri is its own path; a content Uri is looked up through the content resolver.
     */
    public static String getPath(Context context, Uri uri) {
        // Case-insensitive match; a Uri with no scheme fails it and goes to the content resolver.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getRealPathFromURI(context, uri);
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // A provider that returns no cursor falls back to the Uri's own path.
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            // An empty result gives null; the finally block closes the cursor in every case.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
