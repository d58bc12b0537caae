/*
 * Runs FileDownloader against an in-process terminal link and a file in a temporary folder, then
 * waits on the callback's latch. Terminal records every exchange: it counts sends, sums the
 * payload of data frames and notes when its resource is closed. Progress records each progress
 * step and releases the latch on completion or on error. The connected case checks that the whole
 * image arrives, the link is closed and the last progress step is reached; the unconnected case
 * checks that the error code comes back before anything is sent.
 */
package com.dorsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorsaza.download.FileDownloader;
import com.dorsaza.liu.comm.api.DownloadCallback;
import com.dorsaza.robert.comm.api.CommunicationCallBack;
import com.dorsaza.robert.comm.api.CommunicationManagerBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.valberia.agent.app.AppTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A file image is sent to a terminal frame by frame over its link, with progress.
 * The link is the terminal's side of the protocol: it confirms each send, answers the type
 * request (0x50) with its last frame number and the frame header (0x06) with an acknowledgement.
 * The app starts for each test here too, so the process state it leaves (ARouter started with this
 * test's application) is let go as after the app's other tests, or the next class's screens start
 * from the old application.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTestSupport {

    /**
     * Gives each test a fresh directory that JUnit deletes after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 6000-byte image goes to a connected terminal in two frames and completes. */
    @Test
    public void fileReachesTerminalWithProgress() throws Exception {
        byte[] image = new byte[6000];
        for (int i = 0; i < image.length; i++) {
            // A repeating byte pattern from the low byte of i × 7, so the image is not all zeros.
            image[i] = (byte) (i * 7);
        }
        File file = folder.newFile("terminal.bin");
        Files.write(file.toPath(), image);
        Terminal terminal = new Terminal(true);
        Progress progress = new Progress();

        // Runs the download with the new protocol; the test then waits on the latch instead of
        // assuming it finishes before returning.
        new FileDownloader().downloadNewProtocol(terminal, file.getAbsolutePath(), progress);

        // await returns false on timeout, so a download that never completes or errors fails here
        // after 10 seconds.
        assertTrue(progress.done.await(10, TimeUnit.SECONDS));
        // The error field keeps 0 unless onDownloadError ran, so 0 means no error was reported.
        assertEquals(0, progress.error);
        // Every image byte must arrive as data-frame payload.
        assertEquals(image.length, terminal.dataBytes);
        assertTrue(terminal.closed);
        // The last step of two frames must be reported as 2/2.
        assertTrue(progress.steps.contains("2/2"));
    }

    /** A terminal that is not connected gets nothing and the caller learns why. */
    @Test
    public void notConnectedTerminalIsReported() throws Exception {
        Terminal terminal = new Terminal(false);
        Progress progress = new Progress();

        // With an unconnected link the download is expected to report an error and send nothing.
        new FileDownloader().download(terminal, folder.newFile("x.bin").getAbsolutePath(), progress, "");

        assertTrue(progress.done.await(5, TimeUnit.SECONDS));
        assertEquals(FileDownloader.ERROR_NOT_CONNECTED, progress.error);
        // Not even the type request goes out before the connection check.
        assertEquals(0, terminal.sends);
    }

    private static class Progress implements DownloadCallback {
        /**
         * Count of one: either onDownloadComplete or onDownloadError releases the waiting test.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> steps = new ArrayList<>();
        /**
         * Written in the error callback before the latch is released, then read by the test
         * thread.
         */
        volatile int error;

        @Override
        public synchronized void onDownloadProgress(int current, int total) {
            steps.add(current + "/" + total);
        }

        @Override
        public void onDownloadComplete() {
            done.countDown();
        }

        @Override
        public void onDownloadError(int errorCode) {
            error = errorCode;
            done.countDown();
        }
    }

    private static class Terminal extends CommunicationManagerBase {
        /**
         * Fixed at construction and returned by isConnected, which decides which of the two test
         * paths the downloader takes.
         */
        final boolean connected;
        int sends;
        int dataBytes;
        boolean closed;

        Terminal(boolean connected) {
            this.connected = connected;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public int getCommunicationMode() {
            return 1;
        }

        @Override
        public DeviceCommunicationChannel getDeviceCommunicationChannel() {
            return DeviceCommunicationChannel.BLUETOOTH;
        }

        /**
         * Every call counts as a send and is confirmed with onSendOK before its content is looked
         * at, so even an empty list is counted.
         */
        @Override
        public void exchangeData(List data, long timeoutMs, CommunicationCallBack callback) {
            sends++;
            callback.onSendOK();
            if (data.isEmpty()) {
                return;
            }
            byte first = (Byte) data.get(0);
            // A type request gets the fixed five-byte reply described in the class comment.
            if (first == 0x50) {
                callback.onReceive(new byte[]{0x50, 0, 0, (byte) 0xFF, (byte) 0xFF});
            } else if (first == 0x06) {
                callback.onReceive(new byte[]{0x06});
            } else if (first == 0 && data.size() > 4) {
                dataBytes += data.size() - 4;
            }
        }

        @Override
        public void closeResource() {
            // Set when the downloader releases the link; the connected test expects it after
            // completion.
            closed = true;
        }
    }
}
