/*
 * Fixes ERROR_INTERRUPTED; the inherited run() reports it on this new thread, not on the
 * interrupted one.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_INTERRUPTED: the pause between data blocks was interrupted.
 */
class UnsFrameSleepInterruptedNotifier extends DownloadErrorNotifier {

    UnsFrameSleepInterruptedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_INTERRUPTED);
    }
}
