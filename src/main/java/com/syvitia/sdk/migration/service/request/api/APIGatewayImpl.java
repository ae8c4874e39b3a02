/*
 * Sends GET and POST requests through an HTTPClient, resolving paths against an optional base URL
 * and queuing each call with the caller's callback. Instances come from create, which supplies a
 * fresh HTTPClientImpl and, when none is given, a default headers builder; the constructor always
 * registers on the client an inner interceptor, then request and response logging. The inner
 * interceptor attaches signature headers from the current headers builder, reading the field at
 * request time so setHeadersBuilder affects later requests.
 */
package com.syvitia.sdk.migration.service.request.api;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.migration.service.network.http.HTTPCall;
import com.syvitia.sdk.migration.service.network.http.HTTPClient;
import com.syvitia.sdk.migration.service.network.http.HTTPClientImpl;
import com.syvitia.sdk.migration.service.network.http.HTTPException;
import com.syvitia.sdk.migration.service.network.http.HTTPInterceptor;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequest;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestBody;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestConfig;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.sdk.migration.service.network.http.response.HTTPResponse;
import com.syvitia.util.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Map;

public class APIGatewayImpl implements APIGateway {

    private static final String TAG = "APIGatewayImpl";

    private URL baseUrl;

    protected HTTPClient restAPIClient;

    protected APIGatewayHeadersBuilder headersBuilder;

    /**
     * Does nothing when no builder is set; otherwise signs with the current time and merges the
     * result into the request's existing headers.
     */
    private HTTPInterceptor kongAuthHeadersInterceptor=new HTTPInterceptor() {

        @Override
        public void interceptRequest(HTTPRequest req) {
            if(headersBuilder == null){
                return;
            }

            Map<String, String> sigHeaders = headersBuilder.build(req, Calendar.getInstance().getTime());
            req.getHeaders().addHeaders(sigHeaders);
        }

        @Override
        public void interceptResponse(HTTPRequest req, HTTPResponse rsp) {

        }

        @Override
        public void interceptException(HTTPRequest req, HTTPException exception) {

        }
    };

    /**
     * Read by create each time it builds a default headers builder, so a new value only reaches
     * gateways created afterwards.
     */
    public static String secretKey = "YOUR_API_GATEWAY_SECRET_KEY";

    /**
     * A null or empty base URL, or one that fails to parse, leaves baseUrl null, and every request
     * URL is then used exactly as passed.
     */
    private APIGatewayImpl(Builder builder) {
        this.restAPIClient = builder.restAPIClient;

        if (restAPIClient != null) {
            this.restAPIClient.addHTTPInterceptor(kongAuthHeadersInterceptor);
            this.restAPIClient.addHTTPInterceptor(new HTTPLogInterceptor());
        }

        if (builder.baseUrl==null || "".equals(builder.baseUrl)) {
            return;
        }

        try {
            this.baseUrl = new URL(builder.baseUrl);
        } catch (MalformedURLException e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public void addHTTPInterceptor(HTTPInterceptor interceptor) {
        restAPIClient.addHTTPInterceptor(interceptor);
    }

    @Override
    public void removeHTTPInterceptor(HTTPInterceptor interceptor) {
        restAPIClient.removeHTTPInterceptor(interceptor);
    }

    /**
     * create APIGatewayImpl
     *
     * @param baseUrl
     * @param headersBuilder null: the default signature headers builder is used
     * @return
     */
    public static APIGatewayImpl create(String baseUrl, APIGatewayHeadersBuilder headersBuilder) {
        // The headers builder is set after build because the private constructor only reads the
        // URL and client from Builder.
        Builder builder = new Builder();
        if (baseUrl != null && !"".equals(baseUrl)) {
            builder.baseUrl(baseUrl);
        }
        builder.restAPIClient(new HTTPClientImpl());
        if(headersBuilder==null){
            headersBuilder=new APIGatewayDefaultHeadersBuilder(
                    IGGSDK.sharedInstance().getGameId(),
                    APIGatewayImpl.secretKey,
                    "YOUR_API_GATEWAY_SECRET_TOKEN"
                    );
        }

        APIGatewayImpl impl=builder.build();
        impl.setHeadersBuilder(headersBuilder);

        return impl;
    }

    @Override
    public void setHeadersBuilder(APIGatewayHeadersBuilder headersBuilder) {
        this.headersBuilder = headersBuilder;
    }

    @Override
    public HTTPCall get(String url, Map<String, String> urlParams, Map<String, String> headers, APIGatewayCallback callback) {
        return get(url, urlParams, headers, false, callback);
    }

    /**
     * With enableDoOutput the params travel in a string body even though the method is GET;
     * otherwise they are appended to the URL as its query. The base URL is joined by plain
     * concatenation, so a base ending in /v1 with url "/users" gives .../v1/users, and no slash is
     * added or removed.
     */
    @Override
    public HTTPCall get(String url, Map<String, String> urlParams, Map<String, String> headers, boolean enableDoOutput, APIGatewayCallback callback) {
        // Without a client no request is built and null is returned, so callers must check before
        // using the call.
        if (restAPIClient == null) {
            return null;
        }
        HTTPRequest request;
        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        if (enableDoOutput) {
            url = baseUrl == null ? url : baseUrl.toString() + url;
            builder.url(url);
            builder.body(new HTTPRequestStringBody(urlParams));
        } else {
            url = baseUrl == null ? url : baseUrl.toString() + url;
            builder.url(url, urlParams);
        }
        builder.method("GET");
        builder.setEnableDoOutput(enableDoOutput);
        builder.headers(headers);
        request = builder.build();
        // The call is queued with the callback before it is returned.
        HTTPCall call = restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Like the plain GET but always puts params in the query and passes a headers delegate and
     * per-request config through to the request.
     */
    @Override
    public HTTPCall get(String url, Map<String, String> urlParams, Map<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, APIGatewayCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPRequest request = new HTTPRequest.Builder().url(baseUrl == null ? url : baseUrl.toString() + url, urlParams).method("GET").headers(headers).headersDelegate(headersDelegate).requestConfig(requestConfig).build();
        HTTPCall call = restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }

    @Override
    public HTTPCall post(String url, Map<String, String> headers, Map<String, String> params, APIGatewayCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        // Params are always sent as a string body for POST.
        HTTPRequest request = new HTTPRequest.Builder().url(baseUrl == null ? url : baseUrl.toString() + url).method("POST").headers(headers).body(new HTTPRequestStringBody(params)).build();
        HTTPCall call = restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }

    @Override
    public HTTPCall post(String url, Map<String, String> headers, Map<String, String> params, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, APIGatewayCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPRequest request = new HTTPRequest.Builder().url(baseUrl == null ? url : baseUrl.toString() + url).method("POST").headers(headers).body(new HTTPRequestStringBody(params)).headersDelegate(headersDelegate).requestConfig(requestConfig).build();
        HTTPCall call = restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Takes a prebuilt body of any type instead of a params map.
     */
    @Override
    public HTTPCall post(String url, Map<String, String> headers, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, APIGatewayCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPRequest request = new HTTPRequest.Builder().url(baseUrl == null ? url : baseUrl.toString() + url).method("POST").headers(headers).body(body).headersDelegate(headersDelegate).requestConfig(requestConfig).build();
        HTTPCall call = restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Collects only the base URL and client; nothing is checked until the constructor runs.
     */
    public static class Builder {
        private String baseUrl;
        private HTTPClient restAPIClient;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder restAPIClient(HTTPClient restAPIClient) {
            this.restAPIClient = restAPIClient;
            return this;
        }

        public APIGatewayImpl build() {
            return new APIGatewayImpl(this);
        }
    }

}
