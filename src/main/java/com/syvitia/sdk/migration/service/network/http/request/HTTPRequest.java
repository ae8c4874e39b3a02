/*
 * Holds one HTTP request (URL, method, headers, optional header delegate, config and body) plus a
 * nested Builder that is the usual way to make one. Builder collects plain strings and maps,
 * optionally appending an encoded query string to the URL, and build() turns them into a fresh
 * request, parsing the URL and adding the header map to the request's own header object.
 * newBuilder() goes the other way: it copies an existing request into a builder so a variant can
 * be built while the original stays unchanged. Headers and config are copied, while the body and
 * delegate objects are shared.
 */
package com.syvitia.sdk.migration.service.network.http.request;

import android.text.TextUtils;

import com.syvitia.util.IGGURLEncoder;
import com.syvitia.util.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * Http请求实体类
 *
 */
public class HTTPRequest {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String PATCH = "PATCH";

    private URL url;//请求地址
    private String method;//请求方法
    private boolean enableDoOutput;
    private HTTPRequestBody body;//请求体
    private HTTPRequestHeaders headers = new HTTPRequestHeaders();  //请求头
    private HTTPRequestHeadersDelegate headersDelegate;
    private HTTPRequestConfig  httpRequestConfig = new HTTPRequestConfig();  //请求配置

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Only a GET request consults the stored flag; any other method, including a null method,
     * always reports true, so POST with the flag false still returns true.
     */
    public boolean enableDoOutput() {
        if (TextUtils.equals(method, GET)) {
            return enableDoOutput;
        }
        return true;
    }

    public HTTPRequestHeaders getHeaders() {
        return headers;
    }

    public void setHeaders(HTTPRequestHeaders headers) {
        this.headers = headers;
    }

    public HTTPRequestBody getBody() {
        return body;
    }

    public void setBody(HTTPRequestBody body) {
        this.body = body;
    }

    public HTTPRequestHeadersDelegate getHeadersDelegate() {
        return headersDelegate;
    }

    public void setHeadersDelegate(HTTPRequestHeadersDelegate headersDelegate) {
        this.headersDelegate = headersDelegate;
    }

    public HTTPRequestConfig getHttpRequestConfig() {
        return httpRequestConfig;
    }

    /**
     * A null argument is ignored so the default config created with the object stays in place;
     * Builder.build() goes through here too.
     */
    public void setHttpRequestConfig(HTTPRequestConfig httpRequestConfig) {
        if (httpRequestConfig == null) {
            return;
        }
        this.httpRequestConfig = httpRequestConfig;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }


    public static class Builder {
        private String url;
        private String method;
        private boolean enableDoOutput;
        private Map<String, String> headers;
        private HTTPRequestBody body;
        private HTTPRequestHeadersDelegate headersDelegate;
        private HTTPRequestConfig httpRequestConfig;

        public Builder() {

        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * 请求地址，附加查询参数
         */
        public Builder url(String url,Map<String, String> query) {
            this.url = urlAppendQuery(url,query);
            return this;
        }

        private String urlAppendQuery(String url,Map<String, String> query){
            if (query==null){
                return url;
            }

            Set<String> keys = query.keySet();
            StringBuilder stringBuilder = new StringBuilder("");
            for(String key:keys){
                stringBuilder.append(key).append("=")
                        .append(IGGURLEncoder.encode(query.get(key))).append("&");
            }

            if (stringBuilder.length()>0) {
                // Drops the trailing "&" left by the loop before the pairs are attached.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                if (url.contains("?")){
                    url = url+"&"+stringBuilder;
                }else{
                    url = url+"?"+stringBuilder;
                }
            }
            return url;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder setEnableDoOutput(Boolean enable) {
            this.enableDoOutput = enable;
            return this;
        }

        public Builder body(HTTPRequestBody body) {
            this.body = body;
            return this;
        }

        public Builder headers(Map<String, String> header) {
            this.headers = header;
            return this;
        }

        public Builder headersDelegate(HTTPRequestHeadersDelegate delegate) {
            this.headersDelegate = delegate;
            return this;
        }

        public Builder requestConfig(HTTPRequestConfig requestConfig) {
            this.httpRequestConfig = requestConfig;
            return this;
        }

        /**
         * Used by newBuilder(): the URL goes back to a string and is parsed again in build(), the
         * header map and config are fresh copies, enableDoOutput is copied, and body and
         * headersDelegate are the same objects as in the source.
         */
        public Builder(HTTPRequest request) {
            if (request.getUrl() != null) {
                this.url = request.getUrl().toString();
            }
            this.method = request.getMethod();
            this.enableDoOutput = request.enableDoOutput;
            this.headers = new HTTPRequestHeaders(request.headers).getHeaders();
            this.headersDelegate = request.headersDelegate;
            if (request.httpRequestConfig != null) {
                this.httpRequestConfig = request.httpRequestConfig.newBuilder().build();
            }

            if (request.body != null) {
                this.body = request.body;
            }
        }

        /**
         * Always returns a new request; if the URL string does not parse, the exception is logged
         * and the request's url stays null rather than build() failing.
         */
        public HTTPRequest build() {
            HTTPRequest httpRequest = new HTTPRequest();

            try {
                httpRequest.url = new URL(url);
            } catch (MalformedURLException e) {
                LogUtils.e("","",e);
            }
            httpRequest.method = method;
            httpRequest.enableDoOutput = enableDoOutput;
            // The builder's map is added into the new request's own HTTPRequestHeaders instance
            // rather than stored as the field itself.
            httpRequest.headers.addHeaders(headers);
            httpRequest.headersDelegate = headersDelegate;
            httpRequest.setHttpRequestConfig(httpRequestConfig);
            httpRequest.body = body;

            return httpRequest;
        }
    }
}
