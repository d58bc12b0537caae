package com.dorsaza.tms_for_noack;

/**
 * Where the current exchange of a Bluetooth download stands; the control side sets it before it
 * releases the waiting download step.
 */
enum DownloadState {
    /** A step was sent, nothing came back yet. */
    DOWNLOAD_START,
    /** The terminal acknowledged a frame that expects no data reply. */
    DOWNLOAD_SEND_OK,
    /** The terminal's reply is in readBuffer. */
    DOWNLOAD_RECEIVE,
    /** No acknowledgement or reply in time. */
    DOWNLOAD_TIMEOUT,
    /** The link failed. */
    DOWNLOAD_ERROR,
    /** No download running. */
    DOWNLOAD_END
}
