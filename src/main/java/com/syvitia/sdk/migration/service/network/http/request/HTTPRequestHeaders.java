/*
 * The header map of a request. Copies and setHeaders take their own map, and adding a null map
 * adds nothing.
 */
package com.syvitia.sdk.migration.service.network.http.request;

import java.util.HashMap;
import java.util.Map;

public class HTTPRequestHeaders {

    private Map<String, String> headers = new HashMap<>();

    public HTTPRequestHeaders() {
    }

    public HTTPRequestHeaders(HTTPRequestHeaders headers) {
        this.headers.putAll(headers.headers);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = new HashMap<>(headers);
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
