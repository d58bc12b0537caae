/*
 * Fixes ERROR_UNSUPPORTED_TYPE, so the callback cannot tell this case from the other
 * unsupported-type notifiers.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_UNSUPPORTED_TYPE: the file type has no download area.
 */
class NoSupportedTypeNotifier extends DownloadErrorNotifier {

    NoSupportedTypeNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_UNSUPPORTED_TYPE);
    }
}
