/*
 * Makes one fetcher per patch URL. loadData starts a named thread that opens the connection,
 * checks the status and passes the open response stream to the callback. cleanup, called later by
 * the user, closes that stream and the connection. The connection and stream are kept in fields
 * only so that cleanup can reach them, so one fetcher serves one load.
 */
package com.valtavan.qfangpatch.net;

import com.valtavan.qfangpatch.bean.TinkerClientUrl;
import com.valtavan.qfangpatch.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads over HttpURLConnection. Each fetcher runs its request on its own background thread
 * and hands the response body (HTTP 200 only) to the callback; cleanup closes the body and the
 * connection.
 */
public class UrlConnectionUrlLoader {

    /**
     * Both values are in milliseconds. A server that stalls for 15 s while connecting, or 30 s
     * between reads, fails through an exception instead of blocking the thread for ever.
     */
    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 30 * 1000;

    public DataFetcher<InputStream> buildLoadData(TinkerClientUrl url) {
        return new UrlConnectionStreamFetcher(url);
    }

    private static class UrlConnectionStreamFetcher implements DataFetcher<InputStream> {
        private final TinkerClientUrl url;
        private HttpURLConnection connection;
        private InputStream stream;

        UrlConnectionStreamFetcher(TinkerClientUrl url) {
            this.url = url;
        }

        @Override
        public void loadData(final DataCallback<? super InputStream> callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream body;
                    try {
                        connection = (HttpURLConnection) url.toURL().openConnection();
                        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                        connection.setReadTimeout(READ_TIMEOUT_MS);
                        connection.setRequestMethod("GET");
                        int code = connection.getResponseCode();
                        // Any status but 200, such as 404 or 500, becomes an IOException, so it
                        // reaches onLoadFailed like a network error.
                        if (code != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + code + " for " + url);
                        }
                        body = connection.getInputStream();
                        stream = body;
                    } catch (Exception e) {
                        callback.onLoadFailed(e);
                        return;
                    }
                    // onDataReady is called outside the try, so an exception thrown by the
                    // callback is not reported as a load failure. The stream is still open here
                    // and must be read before cleanup.
                    callback.onDataReady(body);
                }
            }, "patch-download").start();
        }

        @Override
        public void cleanup() {
            // This also works after a failed load: a null stream is skipped, and disconnect runs
            // only if a connection was opened.
            IOUtils.closeQuietly(stream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
