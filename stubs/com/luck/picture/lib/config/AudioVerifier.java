// Stand-in for PictureSelector (com.luck.picture.lib; the served artifact is AndroidX and lacks classes the app imports): only what the app calls.
package com.luck.picture.lib.config;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Checks a picked audio file before it is accepted.
 */
public interface AudioVerifier {
    boolean vaildAudio(LocalMedia localMedia);

    String getErrMsg();
}
