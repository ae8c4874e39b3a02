/*
 * CGI requests: the listener gets the reply's JSON (the 32-character tail dropped) or the error.
 * The flat and unflat variants hand over "result" or "result"."0" instead of the whole reply.
 */
package com.syvitia.sdk.migration.service.request.cgi;

import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;

/**
 * Factory.serviceFactory().createCGIService() returns a new CGIService on each call, so two
 * callers never share one instance.
 */
public interface ICGIService {

    /**
     * The shortest overloads take no headers delegate and no timeouts; the next ones add an
     * HTTPRequestHeadersDelegate whose getHeaders supplies headers, and the longest add the two
     * timeouts.
     */
    void post(String URL, HashMap<String, String> parameters, CGIRequestListener listener);

    void post(String URL, HashMap<String, String> parameters, HTTPRequestHeadersDelegate headersDelegate, CGIRequestListener listener);

    /**
     * connectTimeout comes before readTimeout, the same order IService uses.
     */
    void post(String URL, HashMap<String, String> parameters, int connectTimeout, int readTimeout,
              HTTPRequestHeadersDelegate headersDelegate, CGIRequestListener listener);

    void get(String URL, HashMap<String, String> parameters, CGIRequestListener listener);

    void get(String URL, HashMap<String, String> parameters, HTTPRequestHeadersDelegate headersDelegate, CGIRequestListener listener);

    void get(String URL, HashMap<String, String> parameters, int connectTimeout, int readTimeout,
             HTTPRequestHeadersDelegate headersDelegate, CGIRequestListener listener);

    /**
     * Both flat variants exist only in the longest form, so a caller must pass both timeouts and a
     * delegate, which may be null.
     */
    void postWithFlatStruct(String URL, HashMap<String, String> parameters, int connectTimeout, int readTimeout,
                            HTTPRequestHeadersDelegate headersDelegate, CGIRequestListener listener);

    void getWithFlatStruct(String URL, HashMap<String, String> parameters, int connectTimeout, int readTimeout,
                           HTTPRequestHeadersDelegate headersDelegate, CGIRequestListener listener);

    /**
     * Only a GET form of the unflat variant is declared; there is no POST counterpart.
     */
    void getWithUnflatStruct(String URL, HashMap<String, String> parameters, int connectTimeout, int readTimeout,
                             HTTPRequestHeadersDelegate headersDelegate, CGIRequestListener listener);
}
