/*
 * Draws a view's current on-screen content into a new bitmap of the view's size.
 */
package com.calriria.agent.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Pictures of views as they are drawn on the screen.
 */
public class ShootViewUtils {

    /**
     * A bitmap of the laid-out view at its current size.
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        // A view that has not been laid out yields a blank 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
