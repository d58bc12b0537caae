/*
 * Implemented by whoever starts a download. Each notifier thread reads the downloader's callback
 * and calls one of these methods, so an implementation may be called from several threads at once.
 */
package com.dorsaza.liu.comm.api;

/**
 * Progress and outcome of a file download to a terminal. The downloaders call it from their own
 * notifier threads, never from the caller's thread; each download ends with exactly one
 * onDownloadComplete or onDownloadError.
 */
public interface DownloadCallback {

    /**
     * Frames sent so far out of all frames of the download.
     */
    void onDownloadProgress(int current, int total);

    void onDownloadComplete();

    /**
     * The download stopped; errorCode is one of the downloader's negative error constants.
     */
    void onDownloadError(int errorCode);
}
