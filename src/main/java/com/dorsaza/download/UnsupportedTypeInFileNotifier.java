/*
 * Fixes ERROR_UNSUPPORTED_TYPE, so the callback cannot tell this from an unusable header or other
 * unsupported types.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_UNSUPPORTED_TYPE: a sub file of the UNS image has an unknown type.
 */
class UnsupportedTypeInFileNotifier extends DownloadErrorNotifier {

    UnsupportedTypeInFileNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_UNSUPPORTED_TYPE);
    }
}
