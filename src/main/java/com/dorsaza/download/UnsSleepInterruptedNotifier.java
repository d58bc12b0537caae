/*
 * Fixes ERROR_INTERRUPTED; the inherited run() reports it when this thread starts.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_INTERRUPTED: the pause before the data frames was interrupted.
 */
class UnsSleepInterruptedNotifier extends DownloadErrorNotifier {

    UnsSleepInterruptedNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_INTERRUPTED);
    }
}
