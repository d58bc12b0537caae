/*
 * Hands out a fresh photo file in the chat image folder and makes the folder when it is missing.
 */
package com.calriria.agent.message.chat.utils;

import com.calriria.agent.common.util.FileAccessor;

import java.io.File;

/**
 * 聊天工具
 */
public class CCPUtil {

    /**
     * A new file in the chat picture folder for the camera to write a photo into, or null when the
     * folder cannot be had (no external storage).
     */
    public static File TackPicFilePath() {
        File dir = FileAccessor.getImagePathName();
        if (dir == null) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Named by the current millisecond count plus .jpg, so two calls in the same millisecond
        // get the same name; the file itself is not created here.
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }
}
