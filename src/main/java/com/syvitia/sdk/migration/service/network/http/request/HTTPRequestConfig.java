/*
 * Per-request settings: connect and read timeouts (15000 ms unless set), whether the client may
 * retry once, and the cache and input/output flags of the connection. Builder makes one; newBuilder
 * copies one.
 */
package com.syvitia.sdk.migration.service.network.http.request;

import com.syvitia.sdk.migration.service.network.http.HTTPClientImpl;

public class HTTPRequestConfig {

    private int connectTimeOut = HTTPClientImpl.CONNECTION_TIMEOUT_DEFAULT;
    private int readTimeOut = HTTPClientImpl.SO_TIMEOUT_DEFAULT;
    /**
     * True lets the client retry a request once; the Builder has setters only for the two
     * timeouts, so this flag and the three below keep their defaults unless copied from another
     * config.
     */
    private boolean shouldRetry = true;
    private boolean useCaches = false;
    private boolean doOutput = true;
    private boolean doInput = true;

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public boolean isShouldRetry() {
        return shouldRetry;
    }

    public boolean isUseCaches() {
        return useCaches;
    }

    public boolean isDoOutput() {
        return doOutput;
    }

    public boolean isDoInput() {
        return doInput;
    }

    /**
     * The Builder copies every field into a fresh config, so changes made through it leave this
     * config as it is.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        /**
         * build returns this same object each time, so setters called after build also change
         * configs already built.
         */
        private final HTTPRequestConfig config = new HTTPRequestConfig();

        public Builder() {
        }

        /**
         * Copies all six fields; a field added to the class must be copied here, or copies fall
         * back to its default.
         */
        Builder(HTTPRequestConfig source) {
            config.connectTimeOut = source.connectTimeOut;
            config.readTimeOut = source.readTimeOut;
            config.shouldRetry = source.shouldRetry;
            config.useCaches = source.useCaches;
            config.doOutput = source.doOutput;
            config.doInput = source.doInput;
        }

        /**
         * The value is stored without a range check.
         */
        public Builder connectTimeOut(int connectTimeOut) {
            config.connectTimeOut = connectTimeOut;
            return this;
        }

        public Builder readTimeOut(int readTimeOut) {
            config.readTimeOut = readTimeOut;
            return this;
        }

        public HTTPRequestConfig build() {
            return config;
        }
    }
}
