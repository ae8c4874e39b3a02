/*
 * A binary (application/octet-stream) response body left unread: it holds the connection's stream
 * and the connection, which close releases.
 */
package com.syvitia.sdk.migration.service.network.http.response;

import com.syvitia.sdk.migration.service.network.http.HTTPConnection;

import java.io.IOException;
import java.io.InputStream;

public class HTTPResponseStreamBody extends HTTPResponseBody {

    private final InputStream inputStream;
    private final HTTPConnection connection;

    public HTTPResponseStreamBody(InputStream inputStream, HTTPConnection connection) {
        this.inputStream = inputStream;
        this.connection = connection;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void close() throws IOException {
        inputStream.close();
        connection.disconnect();
    }
}
