/*
 * Headers of a response: the connection's multi-value map as received, and after
 * parseHeaderFields one value per name, the values joined by spaces. The status line, which the
 * connection lists under a null name, is not a header and is left out of the joined map.
 */
package com.syvitia.sdk.migration.service.network.http.response;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HTTPResponseHeaders {

    private Map<String, List<String>> originalHeaders;
    private final Map<String, String> headers = new HashMap<>();

    public Map<String, List<String>> getOriginalHeaders() {
        return originalHeaders;
    }

    public void setOriginalHeaders(Map<String, List<String>> originalHeaders) {
        this.originalHeaders = originalHeaders;
    }

    public void parseHeaderFields() {
        headers.clear();
        for (Map.Entry<String, List<String>> header : originalHeaders.entrySet()) {
            if (header.getKey() != null) {
                headers.put(header.getKey(), TextUtils.join(" ", header.getValue()));
            }
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
