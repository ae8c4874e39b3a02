/*
 * Plain HTTP requests for the service layers above it: the listener gets the transport outcome
 * (none, or the transport error code "3000" when no connection could be made, "4000" when the
 * exchange failed), the HTTP status and the body text.
 */
package com.syvitia.sdk.migration.service.request.general;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;

public interface IService {

    interface GeneralRequestListener {
        void onGeneralRequestFinished(IGGException exception, Integer statusCode, String responseString);
    }

    void postRequest(String url, HashMap<String, String> params, int connectTimeout, int readTimeout,
                     HTTPRequestHeadersDelegate headersDelegate, GeneralRequestListener listener);

    void getRequest(String url, HashMap<String, String> params, int connectTimeout, int readTimeout,
                    HTTPRequestHeadersDelegate headersDelegate, GeneralRequestListener listener);
}
