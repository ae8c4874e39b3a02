/*
 * A response as HTTPClientImpl builds it: the status code, the headers and, for a 200, the body.
 */
package com.syvitia.sdk.migration.service.network.http.response;

public class HTTPResponse {

    private int code;
    private final HTTPResponseHeaders headers = new HTTPResponseHeaders();
    private HTTPResponseBody body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * A 2xx status.
     */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public HTTPResponseHeaders getHeaders() {
        return headers;
    }

    public HTTPResponseBody getBody() {
        return body;
    }

    public void setBody(HTTPResponseBody body) {
        this.body = body;
    }
}
