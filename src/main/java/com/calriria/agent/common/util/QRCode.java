/*
 * Turns text into a QR code bitmap through ZXing's QRCodeWriter, drawing each module of the bit
 * matrix as a black or white pixel. Both public methods go through encode and differ only in the
 * error-correction level. The logo version then paints a scaled logo onto the middle of the
 * returned bitmap.
 */
package com.calriria.agent.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code pictures (black on white), optionally with a logo in the middle.
 */
public class QRCode {

    /**
     * A square QR code of the text, size by size pixels; null when the text cannot be encoded.
     */
    public static Bitmap createQRCode(String text, int size) {
        return encode(text, size, ErrorCorrectionLevel.M);
    }

    /**
     * Like createQRCode, with the logo drawn in the middle at a fifth of the code's width. The
     * highest error correction keeps the covered code readable.
     */
    public static Bitmap createQRCodeWithLogo(String text, int size, Bitmap logo) {
        Bitmap qr = encode(text, size, ErrorCorrectionLevel.H);
        if (qr == null || logo == null) {
            return qr;
        }
        // The logo is a fifth of size wide and keeps its aspect ratio. For size 500 and a 200 by
        // 100 logo, it is drawn 100 by 50 at (200, 225). Math.max keeps a zero logo width from
        // dividing by zero.
        int logoSize = size / 5;
        Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logoSize, logoSize * logo.getHeight() / Math.max(1, logo.getWidth()), true);
        Canvas canvas = new Canvas(qr);
        canvas.drawBitmap(scaledLogo, (size - scaledLogo.getWidth()) / 2f, (size - scaledLogo.getHeight()) / 2f, null);
        return qr;
    }

    private static Bitmap encode(String text, int size, ErrorCorrectionLevel level) {
        // Null or empty text or a non-positive size gives null rather than an exception.
        if (text == null || text.isEmpty() || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        // A margin of one module leaves a narrow white border around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The bitmap takes the matrix's own dimensions, which QRCodeWriter makes at least the
        // requested size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so module (x, y) lands at index y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
