/*
 * Body of a 200 response, with the content type it came with. Only text bodies have a string.
 */
package com.syvitia.sdk.migration.service.network.http.response;

public abstract class HTTPResponseBody {

    private String contentType;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getString() {
        return null;
    }
}
