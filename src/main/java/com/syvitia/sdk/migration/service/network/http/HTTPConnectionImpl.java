/*
 * HTTPConnection over java.net.HttpURLConnection. Each openConnection starts a fresh connection
 * for the request, so one instance serves a request and its retry. GET sends no body; POST, PUT
 * and PATCH send the body's bytes, labelled with its content type unless a header says otherwise.
 */
package com.syvitia.sdk.migration.service.network.http;

import com.syvitia.sdk.migration.service.network.http.request.HTTPRequest;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HTTPConnectionImpl implements HTTPConnection {

    private HttpURLConnection connection;

    @Override
    public void openConnection(HTTPRequest request) throws IOException {
        connection = (HttpURLConnection) request.getUrl().openConnection();
    }

    @Override
    public void headers(Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    @Override
    public void setConnectTimeout(int timeout) {
        connection.setConnectTimeout(timeout);
    }

    @Override
    public void setReadTimeout(int timeout) {
        connection.setReadTimeout(timeout);
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        connection.setUseCaches(useCaches);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        connection.setDoOutput(doOutput);
    }

    @Override
    public void setDoInput(boolean doInput) {
        connection.setDoInput(doInput);
    }

    /**
     * True once a connection object exists: HttpURLConnection itself connects only when sending.
     */
    @Override
    public boolean isConnected() {
        return connection != null;
    }

    @Override
    public void list(HTTPRequest request) throws IOException {
        connection.setRequestMethod(HTTPRequest.GET);
    }

    @Override
    public void create(HTTPRequest request) throws IOException {
        send(HTTPRequest.POST, request.getBody());
    }

    @Override
    public void update(HTTPRequest request) throws IOException {
        send(HTTPRequest.PUT, request.getBody());
    }

    /**
     * The JDK's HttpURLConnection refuses PATCH with a ProtocolException; Android's accepts it.
     */
    @Override
    public void patch(HTTPRequest request) throws IOException {
        send(HTTPRequest.PATCH, request.getBody());
    }

    private void send(String method, HTTPRequestBody body) throws IOException {
        connection.setRequestMethod(method);
        connection.setDoOutput(true);
        byte[] bytes = body != null ? body.getBytes() : null;
        if (bytes == null) {
            return;
        }
        if (connection.getRequestProperty("Content-Type") == null) {
            connection.setRequestProperty("Content-Type", body.getContentType());
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(bytes);
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    /**
     * "" when the response names no content type.
     */
    @Override
    public String getContentType() {
        String contentType = connection.getContentType();
        return contentType != null ? contentType : "";
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }
}
