// Part of the ERP backend stand-in (no real backend can be had): TLS for the app's https host names.
package erp.backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A certificate authority made when the stand-in starts (nothing is stored on disk but the
 * trust store it writes), and one server certificate per host name the app connects to, signed
 * by that authority. A JVM that trusts the authority (see {@link #trustStore()}) accepts the
 * stand-in as any of the app's https hosts.
 */
final class Tls {

    static final char[] PASSWORD = "changeit".toCharArray();

    private static final String SHA256_WITH_RSA = "1.2.840.113549.1.1.11";

    private final SecureRandom random = new SecureRandom();
    private final KeyPair caKeys;
    private final X509Certificate caCertificate;
    private final KeyPair serverKeys;
    private final Map<String, SSLContext> contexts = new HashMap<>();
    private File trustStore;

    Tls() throws Exception {
        caKeys = newKeyPair();
        caCertificate = certificate("ERP backend stand-in CA", caKeys.getPublic(), null, true);
        serverKeys = newKeyPair();
    }

    X509Certificate caCertificate() {
        return caCertificate;
    }

    /**
     * Server side of the tunnel for one host name: a certificate naming that host, signed by the
     * authority.
     */
    synchronized SSLContext serverContext(String host) throws Exception {
        SSLContext context = contexts.get(host);
        if (context == null) {
            X509Certificate leaf = certificate(host, serverKeys.getPublic(), host, false);
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            keyStore.setKeyEntry("server", serverKeys.getPrivate(), PASSWORD, new Certificate[]{leaf, caCertificate});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            // The first TLS provider of the JVM (Conscrypt under Robolectric, else the JDK's): the
            // JDK's own TLS does not start while Conscrypt comes first.
            context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, random);
            contexts.put(host, context);
        }
        return context;
    }

    /** A PKCS12 file holding only the authority's certificate, for javax.net.ssl.trustStore. */
    synchronized File trustStore() throws Exception {
        if (trustStore == null) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            keyStore.setCertificateEntry("erp-backend-ca", caCertificate);
            File file = File.createTempFile("erp-backend-trust", ".p12");
            file.deleteOnExit();
            OutputStream out = new FileOutputStream(file);
            try {
                keyStore.store(out, PASSWORD);
            } finally {
                out.close();
            }
            trustStore = file;
        }
        return trustStore;
    }

    /** A client context that trusts the authority only. */
    SSLContext clientContext() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new javax.net.ssl.TrustManager[]{trustManager()}, random);
        return context;
    }

    X509TrustManager trustManager() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("erp-backend-ca", caCertificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        return (X509TrustManager) tmf.getTrustManagers()[0];
    }

    private static KeyPair newKeyPair() throws Exception {
        // The JDK's own providers are named, so a security provider put first (Conscrypt under
        // Robolectric) does not change how the keys and signatures are made.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * Builds and signs an X.509 v3 certificate (DER written by hand, signed with the JDK's
     * Signature). The authority signs itself; a server certificate carries its host name as
     * subjectAltName, as https clients check.
     */
    private X509Certificate certificate(String commonName, PublicKey key, String host, boolean ca) throws Exception {
        long now = System.currentTimeMillis();
        byte[] algorithm = seq(oid(SHA256_WITH_RSA), tlv(0x05, new byte[0]));
        ByteArrayOutputStream extensions = new ByteArrayOutputStream();
        if (ca) {
            extensions.write(seq(oid("2.5.29.19"), bool(true), octets(seq(bool(true)))));
            // keyCertSign and cRLSign
            extensions.write(seq(oid("2.5.29.15"), bool(true), octets(tlv(0x03, new byte[]{1, 0x06}))));
        } else {
            extensions.write(seq(oid("2.5.29.19"), octets(seq())));
            byte[] name = isIpLiteral(host)
                    ? tlv(0x87, InetAddress.getByName(host).getAddress())
                    : tlv(0x82, host.getBytes(StandardCharsets.US_ASCII));
            extensions.write(seq(oid("2.5.29.17"), octets(seq(name))));
        }
        byte[] tbs = seq(
                tlv(0xa0, tlv(0x02, new byte[]{2})),
                tlv(0x02, new BigInteger(63, random).add(BigInteger.ONE).toByteArray()),
                algorithm,
                name("ERP backend stand-in CA"),
                seq(time(now - 24L * 3600 * 1000), time(now + 365L * 24 * 3600 * 1000)),
                name(commonName),
                key.getEncoded(),
                tlv(0xa3, seq(extensions.toByteArray())));
        Signature signature = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        signature.initSign(caKeys.getPrivate());
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        byte[] der = seq(tbs, algorithm, tlv(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
    }

    private static boolean isIpLiteral(String host) {
        return host.indexOf(':') >= 0 || host.matches("[0-9.]+");
    }

    private static byte[] name(String commonName) {
        return seq(tlv(0x31, seq(oid("2.5.4.3"), tlv(0x0c, commonName.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tlv(0x17, format.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] bool(boolean value) {
        return tlv(0x01, new byte[]{(byte) (value ? 0xff : 0)});
    }

    private static byte[] octets(byte[] content) {
        return tlv(0x04, content);
    }

    private static byte[] oid(String dotted) {
        String[] parts = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(parts[0]) * 40 + Integer.parseInt(parts[1]));
        for (int i = 2; i < parts.length; i++) {
            long value = Long.parseLong(parts[i]);
            int shift = 63 - Long.numberOfLeadingZeros(value | 1);
            for (int group = shift / 7; group > 0; group--) {
                out.write((int) (0x80 | ((value >>> (7 * group)) & 0x7f)));
            }
            out.write((int) (value & 0x7f));
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] seq(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return tlv(0x30, out.toByteArray());
    }

    private static byte[] tlv(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = length > 0xffff ? 3 : length > 0xff ? 2 : 1;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write(length >>> (8 * i));
            }
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }
}
