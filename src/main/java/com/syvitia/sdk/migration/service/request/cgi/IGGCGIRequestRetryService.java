/*
 * Sends CGI GET and POST requests through an ICGIService and, when an attempt reports an error,
 * resends it to an alternate URL with different timeouts, up to four attempts in total. Each
 * public method builds a chain of nested IGGRetryCallBack objects. The first attempt uses the
 * caller's URL with 5000 ms timeouts, and each link, when invoked, derives the next URL from the
 * failed one with retryURL and an index of 2, 3 or 4. Every attempt's completion goes to
 * handleResponse, which either calls the next link or delivers the outcome to the caller's
 * IGGRequestListener. All chains of an instance share the isUseRetry flag, which is read at each
 * completion.
 */
package com.syvitia.sdk.migration.service.request.cgi;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.sdk.utils.factory.Factory;
import com.syvitia.util.LogUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends CGI requests and, on failure, retries them against alternate CGI URLs.
 */
public class IGGCGIRequestRetryService {
    /**
     * Tag for the URL logging in retryURL.
     */
    private static final String TAG = "RequestRetry";

    /**
     * Defaults to true. Because handleResponse reads it at every completion, clearing it also
     * stops the remaining retries of chains already in flight.
     */
    private boolean isUseRetry = true;

    // MARK: - Declarations

    private interface IGGRetryCallBack {
        /**
         * One link of a retry chain, which sends the next attempt. It receives the URL of the
         * attempt that just failed, so the next URL can be derived from it, along with the same
         * parameters and listener.
         */
        void retry(String URL, HashMap<String, String> parameters,
                   IGGRequestListener listener);
    }

    /**
     * Transport for every attempt, created once per instance by the factory.
     */
    private ICGIService service;

    public IGGCGIRequestRetryService() {
        service = Factory.serviceFactory()
                .createCGIService();
    }

    /**
     * Adapts a plain header map to the delegate interface the service expects. A new instance is
     * made for every attempt, but all of them hold the caller's single map.
     */
    private class CGIHeadersDelegate implements HTTPRequestHeadersDelegate {
        private HashMap<String, String> headers;

        public CGIHeadersDelegate(HashMap<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Returns the stored map itself, so every attempt of a chain reads the same map object
            // the caller passed in.
            return headers;
        }
    }

    // MARK: - Public

    public void postCGIRequestForUnflatStruct(final String URL,
                                              final HashMap<String, String> parameters,
                                              final HashMap<String, String> headers,
                                              final IGGRequestListener listener) {
        // Attempt 1 uses the caller's URL, 5000 ms connect and read timeouts, and a link that
        // starts attempt 2 if this one fails.
        postCGIRequestForUnflatStruct(URL, parameters, headers, 5000, 5000, listener,
                new IGGRetryCallBack() {
                    @Override
                    public void retry(final String URL,
                                      final HashMap<String, String> parameters,
                                      final IGGRequestListener listener) {
                        // Attempt 2 uses the URL that retryURL builds from the failed URL with
                        // index 2, and the timeouts drop to 3000 ms. The headers are the ones
                        // captured from the public call, not passed through the link.
                        postCGIRequestForUnflatStruct(retryURL(URL, 2), parameters, headers,
                                3000, 3000, listener,
                                new IGGRetryCallBack() {
                                    @Override
                                    public void retry(String URL,
                                                      final HashMap<String, String> parameters,
                                                      final IGGRequestListener listener) {
                                        // Attempt 3 uses index 3 and returns to 5000 ms timeouts.
                                        postCGIRequestForUnflatStruct(retryURL(URL, 3),
                                                parameters, headers, 5000, 5000, listener,
                                                new IGGRetryCallBack() {
                                                    @Override
                                                    public void retry(String URL,
                                                                      final HashMap<String, String> parameters,
                                                                      final IGGRequestListener listener) {
                                                        // Attempt 4 has a null link, so handleResponse
                                                        // always delivers its outcome, error or not, to the
                                                        // listener.
                                                        postCGIRequestForUnflatStruct(
                                                                retryURL(URL, 4),
                                                                parameters, headers, 3000, 3000,
                                                                listener, null);
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    /**
     * Sends one attempt with service.post and the given timeouts. The callback closes over URL and
     * parameters so handleResponse can pass them on to the next link.
     */
    private void postCGIRequestForUnflatStruct(final String URL,
                                               final HashMap<String, String> parameters, final HashMap<String,
            String> headers, int connectTimeout, int readTimeout,
                                               final IGGRequestListener listener, final IGGRetryCallBack retryCallBack) {
        service.post(URL, parameters, connectTimeout,
                readTimeout, new CGIHeadersDelegate(headers), new CGIRequestListener() {
                    @Override
                    public void onCGIRequestFinished(IGGException exception, JSONObject json,
                                                     String response) {
                        // Whether the chain continues is decided only by the exception. When a
                        // retry follows, this attempt's json and response are dropped.
                        handleResponse(URL, parameters, listener, exception, json, response, retryCallBack);
                    }
                });

    }

    /**
     * Same four-attempt chain as the unflat POST, with the same timeouts in the same order.
     */
    public void postCGIRequestForFlatStruct(final String URL,
                                            final HashMap<String, String> parameters, final HashMap<String,
            String> headers, final IGGRequestListener listener) {
        postCGIRequestForFlatStruct(URL, parameters, headers, 5000, 5000, listener, new IGGRetryCallBack() {
            @Override
            public void retry(final String URL, final HashMap<String, String> parameters,
                              final IGGRequestListener listener) {
                postCGIRequestForFlatStruct(retryURL(URL, 2), parameters, headers,
                        3000, 3000, listener,
                        new IGGRetryCallBack() {
                            @Override
                            public void retry(String URL,
                                              final HashMap<String, String> parameters,
                                              final IGGRequestListener listener) {
                                postCGIRequestForFlatStruct(retryURL(URL, 3),
                                        parameters, headers, 5000, 5000, listener,
                                        new IGGRetryCallBack() {
                                            @Override
                                            public void retry(
                                                    String URL,
                                                    final HashMap<String, String> parameters,
                                                    final IGGRequestListener listener) {
                                                postCGIRequestForFlatStruct(
                                                        retryURL(URL, 4),
                                                        parameters, headers, 3000, 3000,
                                                        listener, null);
                                            }
                                        });
                            }
                        });
            }
        });
    }

    private void postCGIRequestForFlatStruct(final String URL,
                                             final HashMap<String, String> parameters, final HashMap<String,
            String> headers, int connectTimeout, int readTimeout,
                                             final IGGRequestListener listener, final IGGRetryCallBack retryCallBack) {
        // Only the service call differs from the unflat POST attempt: this one uses
        // postWithFlatStruct. Completion handling is identical.
        service.postWithFlatStruct(URL, parameters, connectTimeout, readTimeout, new CGIHeadersDelegate(headers), new CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException exception, JSONObject json,
                                             String response) {
                handleResponse(URL, parameters, listener, exception, json, response, retryCallBack);
            }
        });
    }

    /**
     * GET version of the four-attempt chain, with timeouts of 5000, 3000, 5000 and 3000 ms in that
     * order.
     */
    public void getCGIRequestForUnflatStruct(final String URL,
                                             final HashMap<String, String> parameters,
                                             final HashMap<String, String> headers,
                                             final IGGRequestListener listener) {
        getCGIRequestForUnflatStruct(URL, parameters, headers, 5000, 5000, listener,
                new IGGRetryCallBack() {
                    @Override
                    public void retry(final String URL,
                                      final HashMap<String, String> parameters,
                                      final IGGRequestListener listener) {
                        getCGIRequestForUnflatStruct(retryURL(URL, 2), parameters, headers, 3000,
                                3000, listener,
                                new IGGRetryCallBack() {
                                    @Override
                                    public void retry(String URL,
                                                      final HashMap<String, String> parameters,
                                                      final IGGRequestListener listener) {
                                        getCGIRequestForUnflatStruct(retryURL(URL, 3),
                                                parameters, headers, 5000, 5000, listener,
                                                new IGGRetryCallBack() {
                                                    @Override
                                                    public void retry(String URL,
                                                                      final HashMap<String, String> parameters,
                                                                      final IGGRequestListener listener) {
                                                        // Final GET attempt. As in the other chains, the
                                                        // null link means no further retry.
                                                        getCGIRequestForUnflatStruct(
                                                                retryURL(URL, 4), parameters,
                                                                headers, 3000, 3000, listener, null);
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    private void getCGIRequestForUnflatStruct(final String URL,
                                              final HashMap<String, String> parameters, final HashMap<String,
            String> headers, int connectTimeout, int readTimeout,
                                              final IGGRequestListener listener, final IGGRetryCallBack retryCallBack) {
        // Sends one attempt via service.get, wrapping the headers in a fresh delegate for this
        // attempt.
        service.get(URL, parameters, connectTimeout, readTimeout, new CGIHeadersDelegate(headers), new CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException exception, JSONObject json,
                                             String response) {
                handleResponse(URL, parameters, listener, exception, json, response, retryCallBack);
            }
        });

    }

    /**
     * Four-attempt GET chain whose attempts go through getWithFlatStruct.
     */
    public void getCGIRequestForFlatStruct(final String URL,
                                           final HashMap<String, String> parameters, final HashMap<String,
            String> headers, final IGGRequestListener listener) {
        getCGIRequestForFlatStruct(URL, parameters, headers, 5000, 5000, listener,
                new IGGRetryCallBack() {
                    @Override
                    public void retry(final String URL,
                                      final HashMap<String, String> parameters,
                                      final IGGRequestListener listener) {
                        getCGIRequestForFlatStruct(retryURL(URL, 2), parameters, headers, 3000,
                                3000, listener,
                                new IGGRetryCallBack() {
                                    @Override
                                    public void retry(String URL,
                                                      final HashMap<String, String> parameters,
                                                      final IGGRequestListener listener) {
                                        getCGIRequestForFlatStruct(retryURL(URL, 3), parameters,
                                                headers, 5000, 5000, listener,
                                                new IGGRetryCallBack() {
                                                    @Override
                                                    public void retry(String URL,
                                                                      final HashMap<String, String> parameters,
                                                                      final IGGRequestListener listener) {
                                                        getCGIRequestForFlatStruct(
                                                                retryURL(URL, 4), parameters,
                                                                headers, 3000, 3000, listener, null);
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    private void getCGIRequestForFlatStruct(final String URL,
                                            final HashMap<String, String> parameters, final HashMap<String,
            String> headers, int connectTimeout, int readTimeout,
                                            final IGGRequestListener listener, final IGGRetryCallBack retryCallBack) {
        // The json handed on is whatever service.getWithFlatStruct produces. The retry decision
        // still depends only on the exception.
        service.getWithFlatStruct(URL, parameters, connectTimeout, readTimeout, new CGIHeadersDelegate(headers), new CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException exception, JSONObject json,
                                             String response) {
                handleResponse(URL, parameters, listener, exception, json, response, retryCallBack);
            }
        });
    }

    /**
     * Four-attempt POST chain, nested exactly like the chains above.
     */
    public void postCGIGeneralRequest(final String URL,
                                      final HashMap<String, String> parameters,
                                      final HashMap<String, String> headers,
                                      final IGGRequestListener listener) {
        postCGIGeneralRequest(URL, parameters, headers, 5000, 5000, listener,
                new IGGRetryCallBack() {
                    @Override
                    public void retry(final String URL,
                                      final HashMap<String, String> parameters,
                                      final IGGRequestListener listener) {
                        postCGIGeneralRequest(retryURL(URL, 2), parameters, headers, 3000,
                                3000, listener,
                                new IGGRetryCallBack() {
                                    @Override
                                    public void retry(String URL,
                                                      final HashMap<String, String> parameters,
                                                      final IGGRequestListener listener) {
                                        postCGIGeneralRequest(retryURL(URL, 3), parameters,
                                                headers, 5000, 5000, listener,
                                                new IGGRetryCallBack() {
                                                    @Override
                                                    public void retry(String URL,
                                                                      final HashMap<String, String> parameters,
                                                                      final IGGRequestListener listener) {
                                                        postCGIGeneralRequest(retryURL(URL, 4),
                                                                parameters, headers, 3000, 3000,
                                                                listener, null);
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    /***
     * Posts a CGI general request.
     */
    private void postCGIGeneralRequest(final String URL,
                                       final HashMap<String, String> parameters,
                                       final HashMap<String, String> headers,
                                       int connectTimeout,
                                       int readTimeout,
                                       final IGGRequestListener listener,
                                       final IGGRetryCallBack retryCallBack) {
        // Each attempt sends through service.post, so the json delivered is whatever that call
        // returns.
        service.post(URL, parameters, connectTimeout,
                readTimeout, new CGIHeadersDelegate(headers), new CGIRequestListener() {
                    @Override
                    public void onCGIRequestFinished(IGGException exception, JSONObject json, String response) {
                        handleResponse(URL, parameters, listener, exception, json, response, retryCallBack);
                    }
                });
    }

    /**
     * GET counterpart of postCGIGeneralRequest, with the same nesting and timeouts.
     */
    public void getCGIGeneralRequest(final String URL,
                                     final HashMap<String, String> parameters,
                                     final HashMap<String, String> headers,
                                     final IGGRequestListener listener) {
        getCGIGeneralRequest(URL, parameters, headers, 5000, 5000, listener,
                new IGGRetryCallBack() {
                    @Override
                    public void retry(final String URL,
                                      final HashMap<String, String> parameters,
                                      final IGGRequestListener listener) {
                        getCGIGeneralRequest(retryURL(URL, 2), parameters, headers, 3000,
                                3000, listener,
                                new IGGRetryCallBack() {
                                    @Override
                                    public void retry(String URL,
                                                      final HashMap<String, String> parameters,
                                                      final IGGRequestListener listener) {
                                        getCGIGeneralRequest(retryURL(URL, 3), parameters,
                                                headers, 5000, 5000, listener,
                                                new IGGRetryCallBack() {
                                                    @Override
                                                    public void retry(String URL,
                                                                      final HashMap<String, String> parameters,
                                                                      final IGGRequestListener listener) {
                                                        getCGIGeneralRequest(retryURL(URL, 4),
                                                                parameters, headers, 3000, 3000,
                                                                listener, null);
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    private void getCGIGeneralRequest(final String URL,
                                      final HashMap<String, String> parameters,
                                      final HashMap<String, String> headers,
                                      int connectTimeout,
                                      int readTimeout,
                                      final IGGRequestListener listener, final IGGRetryCallBack retryCallBack) {
        // Each attempt goes through service.get with a fresh headers delegate.
        service.get(URL, parameters, connectTimeout,
                readTimeout, new CGIHeadersDelegate(headers), new CGIRequestListener() {
                    @Override
                    public void onCGIRequestFinished(IGGException exception, JSONObject json, String response) {
                        handleResponse(URL, parameters, listener, exception, json, response, retryCallBack);
                    }
                });

    }

    /**
     * Shared completion step for all six private send methods.
     */
    private void handleResponse(String URL, HashMap<String, String> parameters, IGGRequestListener listener, IGGException exception, JSONObject json, String response, IGGRetryCallBack retryCallBack) {
        // Retries only when all three conditions hold: the attempt reported an error, retry is
        // enabled, and a next link exists. Any IGGException with isOccurred true counts, whatever
        // its code.
        if(exception.isOccurred() && isUseRetry&&retryCallBack != null) {
            // The listener is passed along unchanged, so each chain makes exactly one
            // onIGGRequestFinished call, from whichever attempt ends it.
            retryCallBack.retry(URL, parameters, listener);
            return;
        }
        // Reached on success, when retry is off, or after the fourth attempt. That attempt's
        // exception, json and response are passed on unchanged.
        listener.onIGGRequestFinished(exception, json, response);
    }

    /**
     * Builds an alternate URL by keeping only the path and query of the given URL and handing them
     * to IGGURLHelper.getCGIURL with the attempt index. Example: for path /a/b and query x=1 the
     * helper gets "/a/b?x=1"; with no query it gets "/a/b". Protocol and host are logged but not
     * reused.
     */
    private String retryURL(String URL, int currentRetryIndex) {
        try {
            // java.net.URL needs an absolute URL with a known protocol. Anything else throws, and
            // the catch below applies.
            URL url = new URL(URL);
            String strProtocol = url.getProtocol();
            String strHost = url.getHost();
            String strPath = url.getPath();
            // getQuery returns null when the URL has no query, which is why the expression below
            // adds "?" only when a query exists.
            String strQuery = url.getQuery();

            LogUtils.i(TAG, "protocol:" + strProtocol + ",host:" + strHost + ",path:"
                    + strPath);

            String retryURL = IGGURLHelper.getCGIURL(strPath + ((strQuery != null) ? "?" + strQuery : ""), currentRetryIndex);

            LogUtils.i(TAG, "retryURL:" + retryURL);
            return retryURL;
        } catch (Exception e) {
            // Any failure, such as a malformed URL or an exception from the helper, is logged and
            // yields an empty string, which the next attempt receives as its URL.
            LogUtils.e("", "", e);
            return "";
        }
    }

    /**
     * Takes effect at the next completion of any chain on this instance, including chains already
     * running.
     */
    public void setUseRetry(boolean useRetry) {
        isUseRetry = useRetry;
    }
}
