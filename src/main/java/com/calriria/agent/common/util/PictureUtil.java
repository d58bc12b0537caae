/*
 * Reads a whole file into memory and returns its bytes as single-line Base64 text.
 */
package com.calriria.agent.common.util;

import android.util.Base64;

import java.io.IOException;

/**
 * File contents as text for upload.
 */
public class PictureUtil {

    /**
     * The file's bytes (a picture or a recording) in Base64 on one line; null when it cannot be
     * read.
     */
    public static String img2Base64Str(String path) {
        try {
            // Base64 grows the data by a third: a 300 KB file gives 400 KB of text.
            return Base64.encodeToString(FileUtil.readFileByBytes(path), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
