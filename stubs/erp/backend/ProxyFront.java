// Part of the ERP backend stand-in (no real backend can be had): the port the app's JVM uses as its HTTP(S) proxy.
package erp.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLSocket;

/**
 * Takes the connections a proxied HTTP client opens. "CONNECT host:port" (an https URL) is
 * answered 200, the tunnel is unwrapped with a certificate for that host and its plain text goes
 * to the https-side server; any other request (an http URL in absolute form) goes unchanged to the
 * http-side server. Whatever the host name, the stand-in answers.
 */
final class ProxyFront implements Runnable {

    private final ServerSocket serverSocket;
    private final int httpPort;
    private final int httpsPort;
    private final Tls tls;
    private final ExecutorService executor;

    ProxyFront(int port, int httpPort, int httpsPort, Tls tls, ExecutorService executor) throws IOException {
        this.serverSocket = new ServerSocket();
        this.serverSocket.setReuseAddress(true);
        this.serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
        this.tls = tls;
        this.executor = executor;
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            final Socket client;
            try {
                client = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    serve(client);
                }
            });
        }
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            // Read only the request line and headers, byte by byte, so nothing after them is
            // taken from the stream before it is handed on.
            byte[] head = readHead(in);
            if (head == null) {
                client.close();
                return;
            }
            String requestLine = new String(head, 0, lineEnd(head), StandardCharsets.ISO_8859_1);
            if (requestLine.regionMatches(true, 0, "CONNECT ", 0, 8)) {
                String authority = requestLine.split(" ")[1];
                String host = authority.startsWith("[")
                        ? authority.substring(1, authority.indexOf(']'))
                        : authority.substring(0, authority.lastIndexOf(':') < 0 ? authority.length() : authority.lastIndexOf(':'));
                OutputStream out = client.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tunnel = (SSLSocket) tls.serverContext(host).getSocketFactory()
                        .createSocket(client, host, client.getPort(), true);
                tunnel.setUseClientMode(false);
                tunnel.startHandshake();
                Socket backend = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
                pipe(tunnel, backend, null);
            } else {
                Socket backend = new Socket(InetAddress.getLoopbackAddress(), httpPort);
                pipe(client, backend, head);
            }
        } catch (Exception e) {
            closeQuietly(client);
        }
    }

    private void pipe(final Socket client, final Socket backend, byte[] alreadyRead) throws IOException {
        if (alreadyRead != null) {
            backend.getOutputStream().write(alreadyRead);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                copy(backend, client);
            }
        });
        copy(client, backend);
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            // Looks for the blank line "\r\n\r\n" that ends the headers.
            if (b == (matched % 2 == 0 ? '\r' : '\n')) {
                matched++;
                if (matched == 4) {
                    return head.toByteArray();
                }
            } else {
                matched = b == '\r' ? 1 : 0;
            }
        }
        return null;
    }

    private static int lineEnd(byte[] head) {
        for (int i = 0; i < head.length; i++) {
            if (head[i] == '\r' || head[i] == '\n') {
                return i;
            }
        }
        return head.length;
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
