/*
 * Sends HTTP requests through an HTTPConnection, wrapping the work in an HTTPTask whose runnable
 * returns a Result, inside an HTTPCallImpl. Each attempt first adds the client-wide headers and
 * any header-delegate headers to the caller's request. The request is then run through the
 * interceptor chain, the connection is opened and configured, and the call is dispatched by
 * method. The response body is read only for status 200. A failure at any stage becomes an
 * HTTPException in the Result and, except for runtime exceptions, is reported to every
 * interceptor. A failed attempt may be repeated once.
 */
package com.syvitia.sdk.migration.service.network.http;

import com.syvitia.sdk.migration.service.network.http.request.HTTPRequest;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestHeaders;
import com.syvitia.sdk.migration.service.network.http.response.HTTPResponse;
import com.syvitia.sdk.migration.service.network.http.response.HTTPResponseBody;
import com.syvitia.sdk.migration.service.network.http.response.HTTPResponseStreamBody;
import com.syvitia.sdk.migration.service.network.http.response.HTTPResponseStringBody;
import com.syvitia.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HTTPClientImpl implements HTTPClient {
    public static final String TAG = "HTTPClientImpl";

    /**
     * Timeouts used only for requests without their own HTTPRequestConfig; the setters below never
     * store a value under the minimums.
     */
    public static final int SO_TIMEOUT_DEFAULT = 15000;
    private static final int SO_TIMEOUT_MIN = 3000;
    public static final int CONNECTION_TIMEOUT_DEFAULT = 15000;
    private static final int CONNECTION_TIMEOUT_MIN = 3000;


    /**
     * Copy-on-write, so the interceptor loops iterate a snapshot and interceptors added or removed
     * during a request do not disturb it; the constructor puts the URL logger first.
     */
    private List<HTTPInterceptor> iggInterceptors = new CopyOnWriteArrayList<>();
    /**
     * Client-wide headers added to every request on each attempt, on top of the request's own
     * headers.
     */
    private HTTPRequestHeaders headers = new HTTPRequestHeaders();
    private int soTimeout = SO_TIMEOUT_DEFAULT;
    private int connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;

    /**
     * Values at or below the floor are raised to it: 1000 or 3000 both store 3000, while 5000
     * stores 5000.
     */
    public void setSoTimeout(int soTimeout){
        if (soTimeout > SO_TIMEOUT_MIN){
            this.soTimeout = soTimeout;
        }else {
            this.soTimeout = SO_TIMEOUT_MIN;
        }
    }

    /**
     * Same clamping as setSoTimeout, applied to the connect timeout: for example, 2000 becomes
     * 3000.
     */
    public void setConnectionTimeout(int connectionTimeout){
        if (connectionTimeout > CONNECTION_TIMEOUT_MIN){
            this.connectionTimeout = connectionTimeout;
        }else {
            this.connectionTimeout = CONNECTION_TIMEOUT_MIN;
        }
    }

    @Override
    public void setHeaders(Map<String, String> headers){
        this.headers.setHeaders(headers);
    }

    /**
     * One attempt's outcome, passed from requestInner to requestInnerWithRetry and returned by the
     * task. processedRequest is the intercepted request actually sent; response and exception
     * record how the attempt ended.
     */
    static class Result{
        HTTPRequest originalRequest;
        HTTPRequest processedRequest;
        HTTPResponse response;
        HTTPException exception;
        boolean retry;
        boolean isRuntimeException = false;//当RuntimeException时，retry=false
    }

    public HTTPClientImpl() {
        this.addHTTPInterceptor(urlLogInterceptor);
    }

    @Override
    public HTTPCall request(HTTPRequest request) {
        return this.request(request, null);
    }

    /**
     * Without a connection a new HTTPConnectionImpl is created. The same connection object serves
     * both the first attempt and the retry.
     */
    public HTTPCall request(final HTTPRequest request, final HTTPConnection urlConnection) {
        final HTTPConnection finalUrlConnection = urlConnection != null?urlConnection:new HTTPConnectionImpl();
        HTTPTask task = new HTTPTask(new HTTPTask.TaskRunnable() {
            @Override
            Result httpRequest() {
                return requestInnerWithRetry(request,finalUrlConnection);
            }
        });
        return new HTTPCallImpl(task);
    }

    /**
     * At most two attempts. The second runs only if retry is set and the first ended in a
     * non-runtime exception or a status from 400 to 599. For example, 503 or 404 retries, while
     * 200 or 302 does not. The second attempt's Result is returned as it stands.
     */
    private Result requestInnerWithRetry(HTTPRequest request,HTTPConnection urlConnection){
        Result result = requestInner(request,urlConnection);
        if(result.retry){
            boolean isException = false;
            if(result.exception != null){
                if(!result.isRuntimeException){
                    isException = true;
                }
            }

            boolean isErrorStatus = false;
            if(result.response != null){
                if( 400<= result.response.getCode() && result.response.getCode() < 600){
                    isErrorStatus = true;
                }
            }
            if( isException || isErrorStatus){
                LogUtils.d(TAG, "request 基础重试机制 尝试重试");
                result = requestInner(request,urlConnection);
            }
        }
        return result;
    }

    /**
     * Mutates originalRequest: it creates empty headers when none exist and adds the client and
     * delegate headers to them. A retry therefore adds them again to the same object.
     */
    private Result requestInner(HTTPRequest originalRequest,HTTPConnection urlConnection) {
        HTTPRequestHeaders headers = originalRequest.getHeaders();
        if (headers == null){
            originalRequest.setHeaders(new HTTPRequestHeaders());
        }
        // 此处的headers 是sdk自己的 Header，不要跟request的 Header 的搞混了
        if (this.headers != null){
            originalRequest.getHeaders().addHeaders(this.headers.getHeaders());
        }
        try {
            Result result = new Result();
            if (originalRequest.getHeadersDelegate() != null) {
                LogUtils.d(TAG, "custom headers delegate.");
                Map<String, String> newHeaders = originalRequest.getHeadersDelegate().getHeaders();
                originalRequest.getHeaders().addHeaders(newHeaders);
            }

            result.originalRequest = originalRequest;
            // What is sent is the object built from originalRequest's builder after every
            // interceptor has run on it. The response and exception hooks still receive
            // originalRequest.
            HTTPRequest request = interceptRequest(result);
            result.processedRequest = request;

            LogUtils.i(TAG, "Resource api:" + request.getUrl());

            // With no per-request config, retrying defaults to on.
            if(request.getHttpRequestConfig() != null)
                result.retry = request.getHttpRequestConfig().isShouldRetry();
            else
                result.retry = true;
            LogUtils.i(TAG, "request 基础重试机制："+result.retry);
            // A null URL fails before any connection is opened, with retry already decided above.
            if (request.getUrl() == null) {
                result.exception = new HTTPException(HTTPExceptionCode.INVALID_REQUEST_URL,"domain is null.");
                interceptException(result);
                return result;
            }

            try {
                // The connection must be opened before timeouts and headers can be applied to it;
                // an IOException here fails the attempt as CREATE_REQUEST_FAIL.
                urlConnection.openConnection(request);
                config(urlConnection, request);
                urlConnection.headers(request.getHeaders().getHeaders());
            } catch (IOException e) {
                result.exception = new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL,new Exception("http connect error.",e));
                interceptException(result);
                return result;
            }

            if (!urlConnection.isConnected()){
                LogUtils.e(TAG, "Connection is closed!");
                result.exception = new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL,new Exception("http connect closed."));
                interceptException(result);
                return result;
            }
            // Set once the body takes over the live stream, so the finally block leaves the
            // connection open for it.
            boolean isStream = false;
            try {
                //http操作 请求
                switch (request.getMethod()) {
                    case "GET":
                        urlConnection.list(request);
                        break;
                    case "POST":
                        urlConnection.create(request);
                        break;
                    case "PUT":
                        urlConnection.update(request);
                        break;
                    case "PATCH":
                        urlConnection.patch(request);
                        break;
                    default:
                        result.exception = new HTTPException(HTTPExceptionCode.REQUEST_METHOD_UNSUPPORT,new Exception("unsupport request " + request.getMethod()));
                        interceptException(result);
                        return result;
                }
                //构建response
                HTTPResponseBody body;
                HTTPResponse httpResponse = new HTTPResponse();
                int responseCode = urlConnection.getResponseCode();
                httpResponse.setCode(responseCode);
                Map<String, List<String>> responseHeaderFields = urlConnection.getHeaderFields();
                httpResponse.getHeaders().setOriginalHeaders(responseHeaderFields);
                httpResponse.getHeaders().parseHeaderFields();
                // Only 200 gets a body; a 201 or 404 still yields a response with its code and
                // headers but no body.
                if(responseCode == HttpURLConnection.HTTP_OK){
                    if(urlConnection.getContentType().contains("application/octet-stream")){
                        LogUtils.i(TAG, "Response is stream.");
                        // The stream body keeps both the input stream and the connection, since
                        // reading happens after this method returns.
                        body = new HTTPResponseStreamBody(urlConnection.getInputStream(),urlConnection);
                        isStream = true;
                    }else{
                        HTTPResponseStringBody stringBody = new HTTPResponseStringBody();
                        stringBody.setBodyBytes(streamToBytes(urlConnection.getInputStream()));
                        stringBody.parseString();
                        body = stringBody;
                        LogUtils.i(TAG, "Response is String.");
                    }
                    body.setContentType(urlConnection.getContentType());
                    httpResponse.setBody(body);
                }
                result.response = httpResponse;

                interceptResponse(result);

            } catch (Exception e) {
                result.exception = new HTTPException(HTTPExceptionCode.REQUEST_THROW_EXCEPTION_FAIL,new Exception("http read error.",e));
                interceptException(result);
                return result;
            }finally {
                // 流式响应由 HTTPResponseStreamBody 持有连接，此处不断开
                if (!isStream){
                    urlConnection.disconnect();
                }
            }
            return result;
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "Exception in network thread.",e);
            Result result = new Result();
            result.originalRequest = originalRequest;
            result.exception = new HTTPException(HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL,new Exception("http error for RuntimeException!!",e));
            result.isRuntimeException = true;
            return result;
        }
    }

    /**
     * The client timeouts apply only without a per-request config. With one, its timeouts are used
     * as given, without the minimums. The cache, output and input flags are set only when
     * enableDoOutput is true.
     */
    private void config(HTTPConnection urlConnection, HTTPRequest request) {

        if (request.getHttpRequestConfig() == null){
            urlConnection.setConnectTimeout(connectionTimeout);
            urlConnection.setReadTimeout(soTimeout);
        }else{
            urlConnection.setConnectTimeout(request.getHttpRequestConfig().getConnectTimeOut());
            urlConnection.setReadTimeout(request.getHttpRequestConfig().getReadTimeOut());
            if(request.enableDoOutput()){
                urlConnection.setUseCaches(request.getHttpRequestConfig().isUseCaches());
                urlConnection.setDoOutput(request.getHttpRequestConfig().isDoOutput());
                urlConnection.setDoInput(request.getHttpRequestConfig().isDoInput());
            }
        }
    }


    private void interceptException(Result result) {
        for (HTTPInterceptor iggInterceptor : iggInterceptors) {
            iggInterceptor.interceptException(result.originalRequest,result.exception);
        }
    }

    private void interceptResponse(Result result) {
        for (HTTPInterceptor iggInterceptor : iggInterceptors) {
            iggInterceptor.interceptResponse(result.originalRequest, result.response);
        }
    }

    private HTTPRequest interceptRequest(Result result) {
        HTTPRequest processedRequest = result.originalRequest.newBuilder().build();
        for (HTTPInterceptor iggInterceptor : iggInterceptors) {
            iggInterceptor.interceptRequest(processedRequest);
        }
        return processedRequest;
    }

    //记录请求地址；https 请求在任何 Android 版本上都保持 https
    private HTTPInterceptor urlLogInterceptor = new HTTPInterceptor() {
        // Only logs the URL it is given; its response and exception hooks do nothing.
        @Override
        public void interceptRequest(HTTPRequest originalRequest) {
            LogUtils.i(TAG, "url:" + originalRequest.getUrl());
        }

        @Override
        public void interceptResponse(HTTPRequest originalRequest, HTTPResponse response) {

        }

        @Override
        public void interceptException(HTTPRequest originalRequest,HTTPException t) {

        }
    };

    /**
     * Copies in 4096-byte chunks until read returns 0 or -1. Only the ByteArrayOutputStream is
     * closed here; the input stream is left as it is.
     */
    private byte[] streamToBytes(InputStream is) throws IOException {
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int i = 0;
        try {
            while ((i = is.read(buffer)) > 0) {
                os.write(buffer, 0, i);
            }
            return os.toByteArray();
        }finally {
            try {
                os.close();
            }catch (IOException e){
                LogUtils.e(TAG,"",e);
            }
        }
    }

    @Override
    public void addHTTPInterceptor(HTTPInterceptor iggInterceptor) {
        if(iggInterceptor == null){
            return;
        }
        // Appends to the end, so interceptors run in registration order after the URL logger. A
        // null is ignored, and adding the same interceptor twice makes it run twice.
        iggInterceptors.add(iggInterceptors.size(),iggInterceptor);
    }

    @Override
    public void removeHTTPInterceptor(HTTPInterceptor iggInterceptor) {
        // Removes only the first matching entry; the list is left unchanged when the interceptor
        // is not present.
        iggInterceptors.remove(iggInterceptor);
    }

}
