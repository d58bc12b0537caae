/*
 * Fixes ERROR_INTERRUPTED; the inherited run() reports it on this thread, not on the interrupted
 * one.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_INTERRUPTED: the pause before the data frames was interrupted.
 */
class FrameSleepInterruptedNotifier extends DownloadErrorNotifier {

    FrameSleepInterruptedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_INTERRUPTED);
    }
}
