/*
 * Kinds of transport failure: no usable URL, no connection object, a method the client does not
 * send, and an exchange that threw (checked or runtime).
 */
package com.syvitia.sdk.migration.service.network.http;

public enum HTTPExceptionCode {
    INVALID_REQUEST_URL,
    CREATE_REQUEST_FAIL,
    REQUEST_METHOD_UNSUPPORT,
    REQUEST_THROW_EXCEPTION_FAIL,
    REQUEST_THROW_RUNTIME_EXCEPTION_FAIL;

    public String getCode() {
        return name();
    }
}
