/*
 * Fixes ERROR_FILE_IO; the inherited run() reports it on this thread.
 */
package com.dorsaza.download;

/**
 * Reports ERROR_FILE_IO: the image file could not be read.
 */
class FileIoErrorNotifier extends DownloadErrorNotifier {

    FileIoErrorNotifier(FileDownloader downloader) {
        super(downloader, FileDownloader.ERROR_FILE_IO);
    }
}
