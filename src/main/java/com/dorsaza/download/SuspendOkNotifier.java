/*
 * A requested suspend is still reported through onDownloadError, with ERROR_SUSPEND.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_SUSPEND: the download was suspended on request.
 */
class SuspendOkNotifier extends DownloadErrorNotifier {

    SuspendOkNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_SUSPEND);
    }
}
