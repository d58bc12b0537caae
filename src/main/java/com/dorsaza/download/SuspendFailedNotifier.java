/*
 * Fixes ERROR_GENERAL; the inherited run() reports it to the callback when started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_GENERAL: the terminal did not confirm the suspend; the download stopped anyway.
 */
class SuspendFailedNotifier extends DownloadErrorNotifier {

    SuspendFailedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_GENERAL);
    }
}
