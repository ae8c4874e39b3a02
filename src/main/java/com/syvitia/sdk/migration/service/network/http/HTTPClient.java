/*
 * An HTTP client: makes a call for a request, with client-wide headers and interceptors that see
 * every request, response and failure.
 */
package com.syvitia.sdk.migration.service.network.http;

import com.syvitia.sdk.migration.service.network.http.request.HTTPRequest;

import java.util.Map;

public interface HTTPClient {

    HTTPCall request(HTTPRequest request);

    void setHeaders(Map<String, String> headers);

    void addHTTPInterceptor(HTTPInterceptor interceptor);

    void removeHTTPInterceptor(HTTPInterceptor interceptor);
}
