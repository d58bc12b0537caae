/*
 * Fixes ERROR_BAD_MODE; the inherited run() reports it when started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_BAD_MODE: the link is not in duplex mode.
 */
class NotDuplexNotifier extends DownloadErrorNotifier {

    NotDuplexNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_BAD_MODE);
    }
}
