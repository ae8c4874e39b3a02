/*
 * Gives the headers of one request when it is sent.
 */
package com.syvitia.sdk.migration.service.network.http.request;

import java.util.Map;

public interface HTTPRequestHeadersDelegate {
    Map<String, String> getHeaders();
}
