/*
 * A transport failure of one request: its kind, with a message or the exception behind it.
 */
package com.syvitia.sdk.migration.service.network.http;

public class HTTPException extends Exception {

    private final HTTPExceptionCode error;

    public HTTPException(HTTPExceptionCode error, String message) {
        super(message);
        this.error = error;
    }

    public HTTPException(HTTPExceptionCode error, Exception cause) {
        super(cause);
        this.error = error;
    }

    public HTTPExceptionCode getError() {
        return error;
    }

    /**
     * The exception behind the failure, or this one when it was given only a message.
     */
    public Throwable getThrowable() {
        return getCause() != null ? getCause() : this;
    }
}
