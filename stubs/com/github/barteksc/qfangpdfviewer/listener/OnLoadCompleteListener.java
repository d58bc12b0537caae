// Stand-in for the fork of AndroidPdfViewer under this package (not served by any registry): only what the app calls.
package com.github.barteksc.qfangpdfviewer.listener;

/**
 * Told when a document has been opened.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
