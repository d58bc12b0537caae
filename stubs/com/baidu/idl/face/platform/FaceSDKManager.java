// Stand-in for the Baidu face SDK (not served by any registry): only what the app calls.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.idl.face.platform.listener.IInitCallback;

/**
 * The licence check stays in force: there is no licence here, so initialize always reports a
 * failure through the callback.
 */
public class FaceSDKManager {

    /** Code reported when the licence is refused. */
    private static final int ERROR_LICENSE_REFUSED = -1;

    private static FaceSDKManager instance;

    private FaceConfig faceConfig = new FaceConfig();

    private FaceSDKManager() {
    }

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        if (callback != null) {
            // The licence id and file name are ignored here and the callback runs at once on the
            // calling thread; the Baidu SDK checks the licence and calls initSuccess when it is
            // valid.
            callback.initFailure(ERROR_LICENSE_REFUSED, "license refused: no face SDK licence on this device");
        }
    }

    /**
     * Scales the bitmap to fit inside width x height, keeping its aspect ratio. A null bitmap or a
     * size that is not positive gives the bitmap back as it is.
     */
    public Bitmap scaleImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
