/*
 * One HTTP exchange as HTTPClientImpl drives it: open a connection for a request, configure it and
 * set its headers, send it with the request's method (list = GET, create = POST, update = PUT,
 * patch = PATCH), then read the status, headers and body.
 */
package com.syvitia.sdk.migration.service.network.http;

import com.syvitia.sdk.migration.service.network.http.request.HTTPRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HTTPConnection {

    void openConnection(HTTPRequest request) throws IOException;

    void headers(Map<String, String> headers);

    void setConnectTimeout(int timeout);

    void setReadTimeout(int timeout);

    void setUseCaches(boolean useCaches);

    void setDoOutput(boolean doOutput);

    void setDoInput(boolean doInput);

    boolean isConnected();

    void list(HTTPRequest request) throws IOException;

    void create(HTTPRequest request) throws IOException;

    void update(HTTPRequest request) throws IOException;

    void patch(HTTPRequest request) throws IOException;

    int getResponseCode() throws IOException;

    Map<String, List<String>> getHeaderFields();

    String getContentType();

    InputStream getInputStream() throws IOException;

    void disconnect();
}
