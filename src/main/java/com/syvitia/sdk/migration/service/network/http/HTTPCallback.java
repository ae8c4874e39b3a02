/*
 * Hears the outcome of an HTTPCall on the main thread: the response (any status), or the failure
 * that kept the exchange from completing.
 */
package com.syvitia.sdk.migration.service.network.http;

import com.syvitia.sdk.migration.service.network.http.request.HTTPRequest;
import com.syvitia.sdk.migration.service.network.http.response.HTTPResponse;

public interface HTTPCallback {

    void onResponse(HTTPRequest request, HTTPResponse response);

    void onFailure(HTTPRequest request, HTTPException exception);
}
