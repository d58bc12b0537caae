/*
 * Renders views into bitmaps, laying out first any view that has never been measured, and shrinks
 * oversized picture files on disk through BitmapHelper2.
 */
package com.calriria.agent.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * Pictures of whole views (posters, reports), also of views that are not on the screen.
 */
public class ScreenCaptureHelper {

    /**
     * Size above which compressImage re-encodes a picture file (1 MB).
     */
    private static final int MAX_FILE_KB = 1024;

    /**
     * A bitmap of the whole view on a white background. A view that has not been laid out is
     * first measured at the screen's width and its full height.
     */
    public static Bitmap generateBitmap(Context context, View view) {
        // A zero width or height is taken to mean not laid out. The UNSPECIFIED spec puts no limit
        // on height, and layout must follow measure because draw uses the laid-out size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(context), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max keeps the bitmap at least 1 by 1, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes down first so transparent parts of the view come out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Re-encodes the picture file as JPEG of at most about 1 MB when it is larger; a missing file
     * is left alone.
     */
    public static void compressImage(Context context, String filePath) {
        File file = new File(filePath);
        // Integer division by 1024: a file of 1,049,600 bytes counts as 1025 KB and is compressed,
        // while one of exactly 1,048,576 bytes counts as 1024 KB and is not.
        if (!file.isFile() || file.length() / 1024 <= MAX_FILE_KB) {
            return;
        }
        // The whole picture is decoded at full size; a file that does not decode as an image is
        // left unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return;
        }
        try {
            BitmapHelper2.compressAndGenImage(bitmap, filePath, MAX_FILE_KB);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
