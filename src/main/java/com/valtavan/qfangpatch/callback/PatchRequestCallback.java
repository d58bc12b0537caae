package com.valtavan.qfangpatch.callback;

import java.io.File;

/**
 * The app's side of a patch update (PatchManger.update): may the check run, is the downloaded
 * file the announced one, and what happens with it.
 */
public interface PatchRequestCallback {

    /**
     * Asked before anything is downloaded; false stops the update silently.
     */
    boolean beforePatchRequest();

    /**
     * The server's patch description was unusable.
     */
    void onPatchSyncFail(Exception e);

    /**
     * Whether the downloaded file matches the announced MD5.
     */
    boolean checkPatchHash(File patchFile, String patchMd5);

    /**
     * A checked patch file is ready to be applied.
     */
    void onPatchUpgrade(File patchFile, String newVersion, String currentVersion);

    /**
     * Downloading failed, or the file did not match its MD5.
     */
    void onPatchDownloadFail(Exception e, String newVersion, String currentVersion);
}
