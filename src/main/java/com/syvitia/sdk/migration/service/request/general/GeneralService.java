/*
 * IService over the API gateway (absolute URLs, default signing headers). GET puts the parameters
 * in the query, POST sends them as a form; the timeouts go in the request's config. A transport
 * failure reaches the listener as "3000" when no connection could be made and "4000" when the
 * exchange failed, without status or body; any response as none, its status and, for a 200, its
 * body text.
 */
package com.syvitia.sdk.migration.service.request.general;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.migration.service.network.http.HTTPException;
import com.syvitia.sdk.migration.service.network.http.HTTPExceptionCode;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequest;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestConfig;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.sdk.migration.service.network.http.response.HTTPResponse;
import com.syvitia.sdk.migration.service.request.api.APIGatewayCallback;
import com.syvitia.sdk.migration.service.request.api.APIGatewayImpl;

import java.util.HashMap;

public class GeneralService implements IService {

    private final APIGatewayImpl gateway = APIGatewayImpl.create(null, null);

    @Override
    public void postRequest(String url, HashMap<String, String> params, int connectTimeout, int readTimeout,
                            HTTPRequestHeadersDelegate headersDelegate, GeneralRequestListener listener) {
        gateway.post(url, null, params, headersDelegate, config(connectTimeout, readTimeout), callback(listener));
    }

    @Override
    public void getRequest(String url, HashMap<String, String> params, int connectTimeout, int readTimeout,
                           HTTPRequestHeadersDelegate headersDelegate, GeneralRequestListener listener) {
        gateway.get(url, params, null, headersDelegate, config(connectTimeout, readTimeout), callback(listener));
    }

    private static HTTPRequestConfig config(int connectTimeout, int readTimeout) {
        return new HTTPRequestConfig.Builder().connectTimeOut(connectTimeout).readTimeOut(readTimeout).build();
    }

    private static APIGatewayCallback callback(final GeneralRequestListener listener) {
        return new APIGatewayCallback() {
            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                String body = response.getBody() != null ? response.getBody().getString() : null;
                listener.onGeneralRequestFinished(IGGException.noneException(), response.getCode(), body);
            }

            @Override
            public void onFailure(HTTPRequest request, HTTPException exception) {
                HTTPExceptionCode error = exception.getError();
                boolean noConnection = error == HTTPExceptionCode.INVALID_REQUEST_URL
                        || error == HTTPExceptionCode.CREATE_REQUEST_FAIL;
                listener.onGeneralRequestFinished(IGGException.exception(noConnection ? "3000" : "4000"), null, null);
            }
        };
    }
}
