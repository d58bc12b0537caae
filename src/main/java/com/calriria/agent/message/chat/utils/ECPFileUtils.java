/*
 * File helpers for chat attachments. checkFile is the shared gate, so the length and read helpers
 * return 0 or null for missing paths and directories instead of throwing. copyFile writes a byte
 * array into a folder it makes when needed.
 */
package com.calriria.agent.message.chat.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 聊天文件工具：checks, reads and writes of the files sent in chat.
 */
public class ECPFileUtils {

    /**
     * Whether the path names an existing file.
     */
    public static boolean checkFile(String filePath) {
        // An empty path or a directory counts as no file.
        return !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
    }

    /**
     * The file's length in bytes, 0 for a missing file.
     */
    public static int decodeFileLength(String filePath) {
        if (!checkFile(filePath)) {
            return 0;
        }
        // The length is cast to int, so sizes above Integer.MAX_VALUE do not fit.
        return (int) new File(filePath).length();
    }

    /**
     * length bytes of the file from offset, or null when the file cannot be read.
     */
    public static byte[] readFlieToByte(String filePath, int offset, int length) {
        if (!checkFile(filePath)) {
            return null;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(filePath, "r");
            byte[] data = new byte[length];
            file.seek(offset);
            // readFully fills the whole array or throws; a file with fewer than offset + length
            // bytes raises an EOFException and the method returns null.
            file.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes data to dir/name+ext, making the folder if needed.
     *
     * @return whether the file was written
     */
    public static boolean copyFile(String dir, String name, String ext, byte[] data) {
        if (TextUtils.isEmpty(dir) || data == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // The extension is appended as given, so it must carry its own dot: name "a" with
            // ".amr" writes a.amr, and null adds nothing. An existing file is overwritten.
            out = new FileOutputStream(new File(folder, name + (ext == null ? "" : ext)));
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
