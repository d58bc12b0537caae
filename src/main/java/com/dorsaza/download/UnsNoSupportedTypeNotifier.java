/*
 * Fixes ERROR_UNSUPPORTED_TYPE; the inherited run() reports it to the downloader's callback when
 * started.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_UNSUPPORTED_TYPE: the image type is not supported.
 */
class UnsNoSupportedTypeNotifier extends DownloadErrorNotifier {

    UnsNoSupportedTypeNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_UNSUPPORTED_TYPE);
    }
}
