/*
 * GET and POST calls to the game's API gateway, signed by a headers builder, with interceptors on
 * the client underneath.
 */
package com.syvitia.sdk.migration.service.request.api;

import com.syvitia.sdk.migration.service.network.http.HTTPCall;
import com.syvitia.sdk.migration.service.network.http.HTTPInterceptor;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestBody;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestConfig;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.Map;

/**
 * The only caller shown, GeneralService, builds its gateway with APIGatewayImpl.create(null,
 * null), passes absolute URLs with null headers, and turns each callback outcome into a listener
 * result.
 */
public interface APIGateway {

    void addHTTPInterceptor(HTTPInterceptor interceptor);

    void removeHTTPInterceptor(HTTPInterceptor interceptor);

    /**
     * The builder's build gets the request and its request date and returns the header map that
     * signs that one request.
     */
    void setHeadersBuilder(APIGatewayHeadersBuilder headersBuilder);

    /**
     * Results come through APIGatewayCallback, an HTTPCallback with onResponse(request, response)
     * and onFailure(request, HTTPException).
     */
    HTTPCall get(String url, Map<String, String> urlParams, Map<String, String> headers, APIGatewayCallback callback);

    HTTPCall get(String url, Map<String, String> urlParams, Map<String, String> headers, boolean enableDoOutput, APIGatewayCallback callback);

    /**
     * GeneralService sends its GETs through this overload: its parameters as urlParams and an
     * HTTPRequestConfig that carries only the connect and read timeouts.
     */
    HTTPCall get(String url, Map<String, String> urlParams, Map<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, APIGatewayCallback callback);

    /**
     * The argument order differs from get: here headers come before params, while get takes
     * urlParams before headers, so swapping overloads needs the maps swapped too.
     */
    HTTPCall post(String url, Map<String, String> headers, Map<String, String> params, APIGatewayCallback callback);

    HTTPCall post(String url, Map<String, String> headers, Map<String, String> params, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, APIGatewayCallback callback);

    /**
     * Takes a ready HTTPRequestBody in place of a parameter map.
     */
    HTTPCall post(String url, Map<String, String> headers, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, APIGatewayCallback callback);
}
