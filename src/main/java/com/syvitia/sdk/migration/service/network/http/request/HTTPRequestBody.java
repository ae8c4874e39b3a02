/*
 * Body of a request: its bytes, their count and the content type it is sent with. Bodies are
 * url-encoded forms unless their kind says otherwise.
 */
package com.syvitia.sdk.migration.service.network.http.request;

public abstract class HTTPRequestBody {

    public abstract byte[] getBytes();

    public abstract long length();

    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }
}
