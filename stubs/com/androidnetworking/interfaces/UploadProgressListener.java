// Stand-in for Fast Android Networking (com.androidnetworking, not served by any registry): only what the app calls.
package com.androidnetworking.interfaces;

/** Told on the main thread how many bytes of the request body have been written so far. */
public interface UploadProgressListener {

    void onProgress(long bytesUploaded, long totalBytes);
}
