/*
 * Hook an HTTPClient calls for every request before it is sent, every response and every failure.
 */
package com.syvitia.sdk.migration.service.network.http;

import com.syvitia.sdk.migration.service.network.http.request.HTTPRequest;
import com.syvitia.sdk.migration.service.network.http.response.HTTPResponse;

public interface HTTPInterceptor {

    void interceptRequest(HTTPRequest request);

    void interceptResponse(HTTPRequest request, HTTPResponse response);

    void interceptException(HTTPRequest request, HTTPException exception);
}
