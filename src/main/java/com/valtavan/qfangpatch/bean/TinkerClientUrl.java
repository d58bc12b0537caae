/*
 * An immutable value made by Builder. The builder's url is copied at build time, so changing the
 * builder afterwards leaves objects already built untouched.
 */
package com.valtavan.qfangpatch.bean;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Address of a patch file to download, built with {@link Builder}.
 */
public class TinkerClientUrl {

    private final String url;

    private TinkerClientUrl(Builder builder) {
        this.url = builder.url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Builder accepts any string, including null. A null or malformed url fails only here, with
     * MalformedURLException.
     */
    public URL toURL() throws MalformedURLException {
        return new URL(url);
    }

    @Override
    public String toString() {
        return url;
    }

    public static class Builder {
        private String url;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public TinkerClientUrl build() {
            return new TinkerClientUrl(this);
        }
    }
}
