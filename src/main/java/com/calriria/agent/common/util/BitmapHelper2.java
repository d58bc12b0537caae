/*
 * Helpers that decode, shrink, encode and store bitmaps. Saving to a file goes through
 * writeBitmap, which creates the parent folders and writes at full quality. saveImageToGallery
 * adds the format choice, a media-scan broadcast and a toast, and downloadImageGallery feeds a
 * Glide-loaded bitmap into that same path. The remaining methods stand alone: a sampled decode, a
 * size-bounded JPEG write, a cache prefetch and a Base64 decode.
 */
package com.calriria.agent.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Bitmaps: scaling and compressing, saving to files and to the gallery, downloading, decoding
 * Base64 images, video frames.
 */
public class BitmapHelper2 {

    /**
     * Size limit in KB that compressAndGenImage compresses a picture below.
     */
    public static final int MAX_IMG_LEN = 200;

    /**
     * Decodes the image file scaled down (by a power of two) so that it is not much larger than
     * the given width and height; null when it cannot be decoded.
     */
    public static Bitmap ratio(String imgPath, float pixelW, float pixelH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int sampleSize = 1;
        // Doubles the sample size while the next halving still meets both targets. Example: a
        // 4000x3000 picture with targets 1000x1000 accepts 2 (2000x1500) but not 4 (1000x750 is
        // below 1000 high), so it decodes at 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= pixelW && options.outHeight / (sampleSize * 2) >= pixelH) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(imgPath, options);
    }

    /**
     * Writes the bitmap as JPEG to the path, lowering the quality step by step until it is at
     * most maxSizeKb kilobytes (or the quality reaches 10).
     */
    public static void compressAndGenImage(Bitmap image, String outPath, int maxSizeKb) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, os);
        // The size is compared in whole kilobytes, so 200.9 KB passes a limit of 200. There are at
        // most nine retries, from quality 90 down to 10; if even quality 10 is too big, that last
        // result is written anyway.
        while (os.size() / 1024 > maxSizeKb && quality > 10) {
            os.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        // Write errors propagate to the caller, and the finally block still closes the file.
        FileOutputStream fos = new FileOutputStream(outPath);
        try {
            fos.write(os.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * Writes the bitmap as JPEG (quality 100) to the file.
     *
     * @return false when it could not be written
     */
    public static boolean savePic(Bitmap bitmap, File file) {
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG);
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked. If the folder is still missing, opening the
            // stream fails and the method returns false.
            parent.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // A FileNotFoundException from opening is an IOException, so it ends in false rather
            // than escaping.
            fos = new FileOutputStream(file);
            bitmap.compress(format, 100, fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Saves the bitmap as dir/fileName in the given type ("jpeg", "png" or "webp"), tells the
     * gallery about it and says so in a toast.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, File dir, String fileName, String type) {
        File file = new File(dir, fileName);
        // The file name is used as given; its extension is not matched to the chosen format.
        if (writeBitmap(bitmap, file, formatOf(type))) {
            notificationSysLibrary(context, file.getAbsolutePath());
            ToastHelper.ToastSht("图片已保存到相册", context);
        } else {
            ToastHelper.ToastSht("图片保存失败", context);
        }
    }

    private static Bitmap.CompressFormat formatOf(String type) {
        // Case-insensitive; null, "jpg" and any other unrecognised value fall back to JPEG.
        String t = type == null ? "" : type.toLowerCase(Locale.US);
        if (t.equals("png")) {
            return Bitmap.CompressFormat.PNG;
        } else if (t.equals("webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Downloads the image and saves it to the gallery as saveImageToGallery does.
     */
    public static void downloadImageGallery(final Context context, String url, final File dir,
                                            final String fileName, final String type) {
        // Only onResourceReady is overridden, so a failed download saves nothing and shows no
        // toast.
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                saveImageToGallery(context, resource, dir, fileName, type);
            }
        });
    }

    /**
     * Downloads the image into the image cache, so a later load of the same address shows it at
     * once (used for the splash picture).
     */
    public static void downloadImage(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Uses the application context so the request is not tied to the calling screen. submit()
        // starts the download without waiting for the result.
        Glide.with(context.getApplicationContext()).downloadOnly().load(url).submit();
    }

    /**
     * Tells the media scanner about a new or deleted file, so the gallery shows the change.
     */
    public static void notificationSysLibrary(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(intent);
    }

    /**
     * Decodes a Base64 image (with or without a "data:image/...;base64," prefix); null when it is
     * not an image.
     */
    public static Bitmap stringToBitmap(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        String data = string;
        // Everything up to and including "base64," is dropped, so "data:image/png;base64,XYZ"
        // leaves "XYZ". Text without the marker is decoded whole.
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            data = data.substring(comma + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Shows a frame of the video in the image view.
     *
     * @param frameTimeMicros position of the frame in microseconds; negative for the start
     */
    public static void loadVideoScreenshot(Activity activity, String uri, ImageView imageView, long frameTimeMicros) {
        ViewUtils.loadVideoScreenshot(activity, uri, imageView, frameTimeMicros);
    }
}
