// Stand-in for PictureSelector (com.luck.picture.lib; the served artifact is AndroidX and lacks classes the app imports): only what the app calls.
package com.luck.picture.lib.config;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Checks a picked video before it is accepted.
 */
public interface VideoVerifier {
    boolean vaildVideo(LocalMedia localMedia);

    String getErrMsg();
}
