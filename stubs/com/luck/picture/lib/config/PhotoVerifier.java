// Stand-in for PictureSelector (com.luck.picture.lib; the served artifact is AndroidX and lacks classes the app imports): only what the app calls.
package com.luck.picture.lib.config;

/**
 * Checks a picked photo (by its file path) before it is accepted.
 */
public interface PhotoVerifier {
    boolean vaild(String path);

    String getErrMsg();
}
