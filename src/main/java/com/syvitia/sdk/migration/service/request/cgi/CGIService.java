/*
 * Wraps an IService taken from the service factory and turns its raw HTTP completions into JSON
 * results for a CGIRequestListener. Every public get and post overload funnels into a variant that
 * passes URL, parameters, timeouts and a headers delegate to the underlying service, together with
 * an anonymous callback that hands the raw outcome to one of two parsers. Both parsers apply the
 * same gate: a transport error is forwarded, and a non-200 status, a missing body or a body under
 * 32 characters becomes an error. Otherwise the last 32 characters are cut off before JSON
 * parsing. The general parser returns the whole root object, while parseCGIResponse returns the
 * "result" member, either as is or one level deeper.
 */
package com.syvitia.sdk.migration.service.request.cgi;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.migration.service.network.http.HTTPClientImpl;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.sdk.migration.service.request.general.IService;
import com.syvitia.sdk.utils.factory.Factory;
import com.syvitia.util.LogUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines the CGI service.
 */
public class CGIService implements ICGIService {
    /**
     * Log tag for every message in this class except the transport-failure message in
     * parseCGIResponse, which logs under its own tag.
     */
    public static final String TAG = CGIService.class.getSimpleName();

    /**
     * Created once in the constructor and shared by every request this instance sends.
     */
    private IService service;

    // MARK: - Construction

    public CGIService() {
        this.service = Factory.serviceFactory().createService();
    }

    // MARK: - Public

    @Override
    public void post(String URL, HashMap<String, String> parameters, CGIRequestListener listener) {
        // Convenience overload with 15000 ms connect and read timeouts and no headers delegate.
        // The response goes through the general parser, so the listener receives the whole root
        // JSON object.
        post(URL, parameters, HTTPClientImpl.CONNECTION_TIMEOUT_DEFAULT, HTTPClientImpl.SO_TIMEOUT_DEFAULT,
                null, listener);
    }

    /**
     * Same as the overload above, but the caller can supply request headers. Timeouts stay at
     * 15000 ms.
     */
    @Override
    public void post(String URL, HashMap<String, String> parameters,
                     HTTPRequestHeadersDelegate headersDelegate, CGIRequestListener listener) {
        post(URL, parameters, HTTPClientImpl.CONNECTION_TIMEOUT_DEFAULT, HTTPClientImpl.SO_TIMEOUT_DEFAULT,
                headersDelegate, listener);
    }

    @Override
    public void post(String URL, HashMap<String, String> parameters, int
                             connectTimeout, int readTimeout, HTTPRequestHeadersDelegate headersDelegate,
                     final CGIRequestListener listener) {
        // This method returns nothing itself. The listener is only reached through the service's
        // callback, which runs parseCGIGeneralResponse, so no "result" unwrapping happens.
        service.postRequest(URL, parameters, connectTimeout, readTimeout, headersDelegate, new IService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer statusCode, String responseString) {
                parseCGIGeneralResponse(exception, statusCode, responseString, listener);
            }
        });
    }

    /**
     * GET counterpart of the simple post overload, with the same 15000 ms timeouts and no headers
     * delegate.
     */
    @Override
    public void get(String URL, HashMap<String, String> parameters, CGIRequestListener listener) {
        get(URL, parameters, HTTPClientImpl.CONNECTION_TIMEOUT_DEFAULT, HTTPClientImpl.SO_TIMEOUT_DEFAULT,
                null, listener);
    }

    @Override
    public void get(String URL, HashMap<String, String> parameters,
                    HTTPRequestHeadersDelegate headersDelegate, CGIRequestListener listener) {
        get(URL, parameters, HTTPClientImpl.CONNECTION_TIMEOUT_DEFAULT, HTTPClientImpl.SO_TIMEOUT_DEFAULT,
                headersDelegate, listener);
    }

    @Override
    public void get(String URL, HashMap<String, String> parameters,
                    int connectTimeout, int readTimeout, HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener) {
        // As with the full post overload, the raw response goes to parseCGIGeneralResponse.
        service.getRequest(URL, parameters, connectTimeout, readTimeout, headersDelegate, new IService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer statusCode, String responseString) {
                parseCGIGeneralResponse(exception, statusCode, responseString, listener);
            }
        });
    }

    @Override
    public void postWithFlatStruct(String URL, HashMap<String, String> parameters,
                                   int connectTimeout, int readTimeout, HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener) {
        // Routes to the protected post with isFlatStruct true, so the listener gets the object
        // stored under "result" rather than the whole root.
        post(URL, parameters, connectTimeout, readTimeout, true, headersDelegate, listener);
    }

    /**
     * Routes to the protected get with isFlatStruct true, so the listener gets the object stored
     * under "result".
     */
    @Override
    public void getWithFlatStruct(String URL, HashMap<String, String> parameters,
                                  int connectTimeout, int readTimeout, HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener) {
        get(URL, parameters, connectTimeout, readTimeout, true, headersDelegate, listener);
    }

    /**
     * Routes to the protected get with isFlatStruct false, so the listener gets the object under
     * key "0" inside "result".
     */
    @Override
    public void getWithUnflatStruct(String URL, HashMap<String, String> parameters,
                                    int connectTimeout, int readTimeout, HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener) {
        get(URL, parameters, connectTimeout, readTimeout, false, headersDelegate, listener);
    }

    // MARK: - Private

    private void parseCGIResponse(IGGException exception, Integer statusCode, String responseString,
                                  boolean isFlatStruct, CGIRequestListener listener) {
        // The checks run in a fixed order, and each failure returns after exactly one listener
        // call: transport error (forwarded unchanged), then status, then null body, then length.
        // Keep this order, because the length check would throw on a null body.
        if ( exception.isOccurred() ) {
            LogUtils.e("CGIPostRequest", "CGIPostRequest failed responseString:" + responseString);
            listener.onCGIRequestFinished(exception, null, responseString);
            return;
        }

        // Check if the status code is HttpStatus.SC_OK
        if (statusCode != HttpURLConnection.HTTP_OK) {
            LogUtils.e(TAG, "The response status code is " + statusCode
                    + "but not HttpStatus.SC_OK");
            // Any status other than 200, including other 2xx codes, ends here with code 6000 and a
            // null JSON.
            listener.onCGIRequestFinished(IGGException.exception("6000"), null, responseString);
            return;
        }

        // Check if the response content is exists.
        if (responseString == null) {
            LogUtils.e(TAG, "Can not read response content");
            // A missing body is reported with code 5000 here, while parseCGIGeneralResponse uses
            // 5001 for the same case.
            listener.onCGIRequestFinished(IGGException.exception("5000"), null, responseString);
            return;
        }

        // Check if the response content is valid.
        if (responseString.length() < 32) {
            LogUtils.e(TAG, "The length of response content is invalid. Actual length is: "
                    + responseString.length());
            listener.onCGIRequestFinished(IGGException.exception("5001"), null, responseString);
            return;
        }

        // Drop the trailing 32 characters
        String result = responseString
                .substring(0, responseString.length() - 32);
        // Example: a 40-character body leaves its first 8 characters in result, and that text is
        // what gets parsed below.
        LogUtils.i(TAG, "result:" + result);
        try {
            String name = "result";
            String index = "0";
            JSONObject rootObject = new JSONObject(result);
            // Flat case: {"result":{...}} yields the inner object. If "result" is absent or not an
            // object, getJSONObject returns null and the listener still gets noneException with a
            // null JSON.
            if (isFlatStruct) {
                listener.onCGIRequestFinished(IGGException.noneException(), getJSONObject(name, rootObject),
                        result);
            } else {
                // Unflat case: {"result":{"0":{...}}} yields the object under "0". A missing level
                // at either step gives null without raising an error.
                JSONObject dataJSONObject = getJSONObject(name, rootObject);
                JSONObject indexObject = null;
                if (dataJSONObject != null) {
                    indexObject = getJSONObject(index, dataJSONObject);
                }

                listener.onCGIRequestFinished(IGGException.noneException(), indexObject, result);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            // A parse failure of the trimmed text reports 5001 together with the untrimmed
            // responseString.
            listener.onCGIRequestFinished(IGGException.exception("5001"), null, responseString);
        }
    }

    /**
     * Lookup that never throws. Any failure, such as a missing key or a non-object value, is
     * logged and returned as null, so callers must handle null.
     */
    private JSONObject getJSONObject(String key, JSONObject jObject) {
        JSONObject jsonObject = null;
        try {
            jsonObject = jObject.getJSONObject(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return jsonObject;
    }

    /**
     * Variant used by getWithFlatStruct and getWithUnflatStruct. The callback captures the
     * isFlatStruct flag, which selects the unwrapping done in parseCGIResponse.
     */
    protected void get(String URL, HashMap<String, String> parameters,
                       int connectTimeout, int readTimeout, final boolean isFlatStruct, HTTPRequestHeadersDelegate headersDelegate,
                       final CGIRequestListener listener) {
        service.getRequest(URL, parameters, connectTimeout, readTimeout, headersDelegate, new IService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer statusCode, String responseString) {
                parseCGIResponse(exception, statusCode, responseString, isFlatStruct, listener);
            }
        });
    }

    /**
     * Post counterpart used by postWithFlatStruct, with the same captured flag.
     */
    protected void post(String URL, HashMap<String, String> parameters,
                        int connectTimeout, int readTimeout, final boolean isFlatStruct, HTTPRequestHeadersDelegate headersDelegate,
                        final CGIRequestListener listener) {
        service.postRequest(URL, parameters, connectTimeout, readTimeout, headersDelegate, new IService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer statusCode, String responseString) {
                parseCGIResponse(exception, statusCode, responseString, isFlatStruct, listener);
            }
        });
    }

    /**
     * Same gate as parseCGIResponse, with three differences: a transport error is forwarded
     * without logging, a null body maps to 5001, and success delivers the whole root object.
     */
    private void parseCGIGeneralResponse(IGGException exception, Integer statusCode, String responseString, CGIRequestListener listener) {
        if ( exception.isOccurred() ) {
            listener.onCGIRequestFinished(exception, null, responseString);
            return;
        }

        // Check if the status code is HttpStatus.SC_OK
        if (statusCode != HttpURLConnection.HTTP_OK) {
            LogUtils.e(TAG, "The response status code is " + statusCode
                    + "but not HttpStatus.SC_OK");
            listener.onCGIRequestFinished(IGGException.exception("6000"), null, responseString);
            return;
        }

        // Check if the response content is exists.
        if (responseString == null) {
            LogUtils.e(TAG, "Can not read response content");
            listener.onCGIRequestFinished(IGGException.exception("5001"), null, responseString);
            return;
        }

        // Check if the response content is valid.
        if (responseString.length() < 32) {
            LogUtils.e(TAG, "The length of response content is invalid. Actual length is: "
                    + responseString.length());
            listener.onCGIRequestFinished(IGGException.exception("5001"), null, responseString);
            return;
        }

        // Drop the trailing 32 characters
        String result = responseString
                .substring(0, responseString.length() - 32);
        LogUtils.i(TAG, "CGIGeneralPostRequest result:" + result);

        try {
            JSONObject rootObject = new JSONObject(result);
            // The third argument is the full responseString, including its trailing 32 characters,
            // not the trimmed result that was parsed.
            listener.onCGIRequestFinished(IGGException.noneException(), rootObject, responseString);
        } catch ( JSONException e ) {
            LogUtils.e(TAG, "", e);
            listener.onCGIRequestFinished(IGGException.exception("5001"), null, responseString);
        }
    }
}
