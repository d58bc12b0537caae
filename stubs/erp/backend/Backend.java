// Stand-in for the agents' ERP backend (the real server cannot be had): a small HTTP server on this
// machine that keeps in memory what the app sends and answers from it.
package erp.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

/**
 * The app keeps its addresses (UrlConstant's default prefixes, https://pk-app.company.example/
 * and the others); its JVM is pointed at the stand-in as its HTTP(S) proxy, the way a device's
 * proxy setting works. The proxy port answers for every host name: an https host gets a
 * certificate for that name from a certificate authority made at start, which the JVM is told to
 * trust (see {@link #systemProperties()} and {@link #useAsProxy()}).
 *
 * <pre>
 *   Backend backend = Backend.start();          // a free loopback port
 *   backend.useAsProxy();                       // this JVM: proxy + trust
 *   backend.seedUser("agent", "secret", loginUser);
 *   backend.seed(UrlConstant.CUSTOMER_LIST, customer);
 *   ...
 *   backend.stop();
 * </pre>
 *
 * An endpoint is named by its URL (any UrlConstant value) or path. Records seeded for one
 * endpoint are the records of its collection: every endpoint of the same controller path sees
 * them (see ApiHandler for what each kind of endpoint answers).
 */
public final class Backend {

    private static Tls tls;

    private final Store store = new Store();
    private final Checks checks;
    private final ExecutorService executor;
    private final HttpServer http;
    private final HttpServer https;
    private final ProxyFront proxy;
    private final Gson gson = new Gson();

    private Backend(int port, PrintStream log) throws Exception {
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "erp-backend");
                thread.setDaemon(true);
                return thread;
            }
        });
        checks = new Checks(log);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", new ApiHandler(store, checks, "http", log));
        http.setExecutor(executor);
        https = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        https.createContext("/", new ApiHandler(store, checks, "https", log));
        https.setExecutor(executor);
        proxy = new ProxyFront(port, http.getAddress().getPort(), https.getAddress().getPort(), tls(), executor);
        http.start();
        https.start();
        executor.execute(proxy);
    }

    /** The authority is made once per JVM, so clients built before a restart still trust it. */
    private static synchronized Tls tls() throws Exception {
        if (tls == null) {
            tls = new Tls();
        }
        return tls;
    }

    /** Starts on a free loopback port. */
    public static Backend start() throws Exception {
        return start(0);
    }

    /**
     * Starts on the given loopback port (0: a free one). With -Derp.backend.log=true each request
     * is printed.
     */
    public static Backend start(int port) throws Exception {
        return new Backend(port, Boolean.getBoolean("erp.backend.log") ? System.out : null);
    }

    public void stop() {
        proxy.close();
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    /** The proxy port: the one port the app's JVM is pointed at. */
    public int port() {
        return proxy.port();
    }

    /** Loopback address of the proxy, as the JVM's proxy host. */
    public String host() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    /**
     * The JVM settings that point the app at the stand-in: http.proxyHost/http.proxyPort,
     * https.proxyHost/https.proxyPort, and javax.net.ssl.trustStore (+Password, +Type) naming a
     * trust store that holds the stand-in's authority. Pass them as -D options to a JVM that runs
     * the app, or see {@link #useAsProxy()} for this JVM.
     */
    public Map<String, String> systemProperties() throws Exception {
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("http.proxyHost", host());
        properties.put("http.proxyPort", String.valueOf(port()));
        properties.put("https.proxyHost", host());
        properties.put("https.proxyPort", String.valueOf(port()));
        properties.put("javax.net.ssl.trustStore", tls().trustStore().getAbsolutePath());
        properties.put("javax.net.ssl.trustStorePassword", new String(Tls.PASSWORD));
        properties.put("javax.net.ssl.trustStoreType", "PKCS12");
        return properties;
    }

    /**
     * Sets {@link #systemProperties()} in this JVM, and makes the JVM's default TLS context (and
     * HttpsURLConnection's) trust the stand-in. Clients made afterwards (OkHttp, HttpURLConnection)
     * reach the app's hosts through it.
     */
    public Backend useAsProxy() throws Exception {
        for (Map.Entry<String, String> property : systemProperties().entrySet()) {
            System.setProperty(property.getKey(), property.getValue());
        }
        SSLContext context = tls().clientContext();
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return this;
    }

    /** The stand-in's certificate authority, for a client that sets its own trust. */
    public X509Certificate certificateAuthority() throws Exception {
        return tls().caCertificate();
    }

    /** A trust manager that trusts the stand-in's authority only. */
    public X509TrustManager trustManager() throws Exception {
        return tls().trustManager();
    }

    /**
     * Adds a user who can log in with this login name (or the phone among the fields) and
     * password. fields are the LoginUser fields the app reads (a LoginUser, a map, a JsonObject
     * or JSON text); without an id one is given. Returns the stored fields.
     */
    public JsonObject seedUser(String loginName, String password, Object fields) {
        return store.addUser(loginName, password, object(fields));
    }

    /**
     * Stores records in the collection of the endpoint, as if saved (each a bean, a map, a
     * JsonObject or JSON text); without an id one is given. Read back, they are shaped like saved
     * records, except that no creation time, creator or first status is added. Returns the stored
     * record of the last.
     */
    public JsonObject seed(String endpoint, Object... records) {
        JsonObject stored = null;
        for (Object record : records) {
            stored = store.seed(store.collectionOf(Store.endpointPath(endpoint)), object(record));
        }
        return stored;
    }

    /**
     * The result this exact endpoint answers from now on (a bean, a list, a map, a JsonElement or
     * JSON text), for endpoints whose answer is not one of stored records (options, settings,
     * sums).
     */
    public void seedAnswer(String endpoint, Object result) {
        store.answer(endpoint, element(result));
    }

    /** Lets an endpoint of another controller share the collection of sameAsEndpoint. */
    public void link(String endpoint, String sameAsEndpoint) {
        store.link(endpoint, sameAsEndpoint);
    }

    /** The records in the collection of the endpoint. */
    public List<JsonObject> records(String endpoint) {
        return store.all(store.collectionOf(Store.endpointPath(endpoint)));
    }

    /** What the app sent to this exact endpoint, one object per request, oldest first. */
    public List<JsonObject> requests(String endpoint) {
        return store.requests(Store.endpointPath(endpoint));
    }

    /** The SMS code last sent to this phone (as the stand-in prints it), or null. */
    public String smsCode(String phone) {
        return checks.lastCode(phone);
    }

    /** Forgets all records, users, sessions, answers, links, files and requests. */
    public void clear() {
        store.clear();
        checks.clear();
    }

    /**
     * Seeds from one JSON document:
     * {"users":[{"loginName":..,"password":..,"fields":{..}}],
     *  "records":{"endpoint":[{..}]}, "answers":{"endpoint":..}, "links":{"endpoint":"endpoint"}}
     */
    public void seedDocument(JsonObject document) {
        if (document.has("users")) {
            for (JsonElement user : document.getAsJsonArray("users")) {
                JsonObject one = user.getAsJsonObject();
                seedUser(one.get("loginName").getAsString(), one.get("password").getAsString(),
                        one.has("fields") ? one.getAsJsonObject("fields") : new JsonObject());
            }
        }
        if (document.has("links")) {
            for (Map.Entry<String, JsonElement> link : document.getAsJsonObject("links").entrySet()) {
                link(link.getKey(), link.getValue().getAsString());
            }
        }
        if (document.has("records")) {
            for (Map.Entry<String, JsonElement> records : document.getAsJsonObject("records").entrySet()) {
                for (JsonElement record : records.getValue().getAsJsonArray()) {
                    seed(records.getKey(), record);
                }
            }
        }
        if (document.has("answers")) {
            for (Map.Entry<String, JsonElement> answer : document.getAsJsonObject("answers").entrySet()) {
                seedAnswer(answer.getKey(), answer.getValue());
            }
        }
    }

    private JsonElement element(Object value) {
        if (value instanceof JsonElement) {
            return ((JsonElement) value).deepCopy();
        }
        if (value instanceof String) {
            return JsonParser.parseString((String) value);
        }
        return gson.toJsonTree(value);
    }

    private JsonObject object(Object value) {
        JsonElement element = element(value);
        if (!element.isJsonObject()) {
            throw new IllegalArgumentException("a record must be a JSON object: " + element);
        }
        return element.getAsJsonObject();
    }

    /**
     * Runs the stand-in until the process is stopped, printing each request.
     * Arguments: [port] [seed.json]; or -Derp.backend.port=... and -Derp.backend.seed=...
     * Prints the -D options that point a JVM running the app at it.
     */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("erp.backend.port", "0"));
        String seed = args.length > 1 ? args[1] : System.getProperty("erp.backend.seed");
        Backend backend = new Backend(port, System.out);
        if (seed != null) {
            Reader reader = new InputStreamReader(Files.newInputStream(new File(seed).toPath()), StandardCharsets.UTF_8);
            try {
                backend.seedDocument(JsonParser.parseReader(reader).getAsJsonObject());
            } finally {
                reader.close();
            }
        }
        StringBuilder options = new StringBuilder();
        for (Map.Entry<String, String> property : backend.systemProperties().entrySet()) {
            options.append(" -D").append(property.getKey()).append('=').append(property.getValue());
        }
        System.out.println("ERP backend stand-in: proxy " + backend.host() + ":" + backend.port());
        System.out.println("JVM options for the app:" + options);
        new CountDownLatch(1).await();
    }
}
