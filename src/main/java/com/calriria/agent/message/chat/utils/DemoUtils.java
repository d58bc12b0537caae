/*
 * Helpers for chat media. A bounds-only decode gives a picture's size. createThumbnailFromOrig
 * uses that size to pick a power-of-two sample and then scales the result down to fit.
 * getRecordTime checks the AMR header and counts frames by hopping from one frame's first byte to
 * the next.
 */
package com.calriria.agent.message.chat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 聊天媒体工具：picture sizes and thumbnails, and the length of recorded voice.
 */
public class DemoUtils {

    /**
     * Bytes of one AMR-NB frame (20 ms) for each frame type; 0 for types that carry no sound.
     */
    private static final int[] AMR_FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Compared byte by byte with the first bytes of a voice file.
     */
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();

    /**
     * Seconds of an AMR-NB recording, counted from its frames (20 ms each).
     */
    public static long getRecordTime(File file) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] header = new byte[AMR_HEADER.length];
            // A file shorter than the header, such as an empty one, gives 0 seconds rather than an
            // error.
            if (in.read(header) != header.length) {
                return 0;
            }
            for (int i = 0; i < header.length; i++) {
                if (header[i] != AMR_HEADER[i]) {
                    throw new IOException("not an AMR file: " + file);
                }
            }
            long frames = 0;
            int b;
            while ((b = in.read()) != -1) {
                // Bits 3 to 6 of a frame's first byte give its type: for b = 0x3C, (0x3C >> 3) &
                // 0x0F = 7, which picks entry 7 of the size table.
                int frameType = (b >> 3) & 0x0F;
                int size = AMR_FRAME_SIZES[frameType];
                long skipped = 0;
                // The size includes the byte already read, so size - 1 more are skipped. skip may
                // move fewer bytes than asked, hence the loop, which also stops at the end of the
                // file.
                while (skipped < size - 1) {
                    long n = in.skip(size - 1 - skipped);
                    if (n <= 0) {
                        break;
                    }
                    skipped += n;
                }
                frames++;
            }
            // Integer division truncates: 149 frames are 2980 ms and give 2 seconds.
            return frames * 20 / 1000;
        } finally {
            in.close();
        }
    }

    /**
     * The picture's size without decoding it, or null when it is not a picture.
     */
    public static BitmapFactory.Options getBitmapOptions(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated; the width and height come back
        // in the options and are non-positive when decoding fails.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options;
    }

    /**
     * Writes a copy of the picture scaled to fit width x height (never enlarged) to dir/name.
     *
     * @return whether the copy was written
     */
    public static boolean createThumbnailFromOrig(String origPath, int width, int height, Bitmap.CompressFormat format,
                                                  int quality, String dir, String name) {
        BitmapFactory.Options bounds = getBitmapOptions(origPath);
        if (bounds == null) {
            return false;
        }
        int sample = 1;
        // Doubles the sample while halving once more still leaves both sides at least the target.
        // A 4000 x 3000 picture for 400 x 400 stops at sample 4 (1000 x 750), because the next
        // step would give a height of 375.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(origPath, options);
        if (decoded == null) {
            return false;
        }
        // The final scale fits both sides and is capped at 1: 1000 x 750 into 400 x 400 gives 0.4
        // and 400 x 300, while a picture already inside the box is written as decoded.
        float scale = Math.min(1f, Math.min(width / (float) decoded.getWidth(), height / (float) decoded.getHeight()));
        Bitmap scaled = scale < 1f
                ? Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * scale)),
                Math.max(1, Math.round(decoded.getHeight() * scale)), true)
                : decoded;
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            // compress's result is the method's result; an existing file with that name is
            // overwritten.
            return scaled.compress(format, quality, out);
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
            // Both bitmaps are freed once written; scaled is a separate bitmap only when it was
            // scaled down.
            if (scaled != decoded) {
                scaled.recycle();
            }
            decoded.recycle();
        }
    }
}
