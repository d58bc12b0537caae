/*
 * Recognises, adds and strips the scheme prefix of an image address. Each constant keeps its name
 * and a prefix built from it, and ofUri tests the constants in declaration order. Matching ignores
 * case, while wrap always writes the lower-case prefix.
 */
package com.calriria.agent.common.qenum;

import java.util.Locale;

/**
 * The scheme of an image address ("file://...", "content://...", "drawable://..."): tells which
 * kind an address is, adds the prefix to a bare path or id, and takes it off again.
 */
public enum Scheme {
    FILE("file"),
    CONTENT("content"),
    DRAWABLE("drawable"),
    UNKNOWN("");

    private final String scheme;
    private final String uriPrefix;

    Scheme(String scheme) {
        this.scheme = scheme;
        // The prefix is the name plus "://". Wrapping an absolute path with FILE therefore gives
        // three slashes.
        this.uriPrefix = scheme + "://";
    }

    /**
     * The scheme the address starts with, or UNKNOWN (also for null and for web addresses).
     */
    public static Scheme ofUri(String uri) {
        if (uri != null) {
            for (Scheme s : values()) {
                // UNKNOWN is skipped here, so it is returned only as the fallback below.
                if (s != UNKNOWN && s.belongsTo(uri)) {
                    return s;
                }
            }
        }
        return UNKNOWN;
    }

    private boolean belongsTo(String uri) {
        return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
    }

    /**
     * Adds this scheme's prefix, e.g. FILE.wrap("/sdcard/a.jpg") gives "file:///sdcard/a.jpg".
     */
    public String wrap(String path) {
        return uriPrefix + path;
    }

    /**
     * Takes this scheme's prefix off, e.g. DRAWABLE.crop("drawable://123") gives "123".
     *
     * @throws IllegalArgumentException when the address has another scheme
     */
    public String crop(String uri) {
        if (!belongsTo(uri)) {
            throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
        }
        return uri.substring(uriPrefix.length());
    }
}
