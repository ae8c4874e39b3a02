/*
 * Logs each HTTP exchange under a shared tag: request URL, method, headers and body at debug
 * level, responses at error level when not successful and debug otherwise, and failures with their
 * error code and throwable. Every method catches its own exceptions, such as those from a null URL
 * or headers, so logging never breaks the request flow.
 */
package com.syvitia.sdk.migration.service.request.api;

import com.syvitia.sdk.migration.service.network.http.HTTPException;
import com.syvitia.sdk.migration.service.network.http.HTTPInterceptor;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequest;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.sdk.migration.service.network.http.response.HTTPResponse;
import com.syvitia.util.LogUtils;

public class HTTPLogInterceptor implements HTTPInterceptor {

    private static final String TAG="HTTPLogInterceptor";

    /**
     * Kept apart from TAG so traffic logs can be filtered separately from this class's own logging
     * errors.
     */
    private static final String TAG_HTTP="_HTTP_";


    @Override
    public void interceptRequest(HTTPRequest req) {
        try {
            LogUtils.d(TAG_HTTP, "----------->");
            LogUtils.d(TAG_HTTP, "Request URL:" + req.getUrl().toString());
            LogUtils.d(TAG_HTTP, "Method:" + req.getMethod());
            LogUtils.d(TAG_HTTP, "Headers:" + req.getHeaders().toString());
            // Only string bodies have printable content; every non-null body still logs its
            // content type.
            if(req.getBody() != null){
                if(req.getBody() instanceof HTTPRequestStringBody){
                    LogUtils.d(TAG_HTTP, "Request Body:" + ((HTTPRequestStringBody)req.getBody()).getContent());
                }
                LogUtils.d(TAG_HTTP, "Request ContentType:" + req.getBody().getContentType());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public void interceptResponse(HTTPRequest req, HTTPResponse rsp) {

        try {
            // Both branches log the same fields and differ only in level.
            if(!rsp.isSuccess()){
                LogUtils.e(TAG_HTTP, "<-----------");
                LogUtils.e(TAG_HTTP, "Response from URL:" + req.getUrl().toString());

                LogUtils.e(TAG_HTTP, "Response Code:" + rsp.getCode());
                LogUtils.e(TAG_HTTP, "Response Headers:" + rsp.getHeaders().toString());
                if(rsp.getBody() != null){
                    LogUtils.e(TAG_HTTP, "Response ContentType:" + rsp.getBody().getContentType());
                    LogUtils.e(TAG_HTTP, "Response Body:" + rsp.getBody().getString());
                }
            }else {
                LogUtils.d(TAG_HTTP, "<-----------");
                LogUtils.d(TAG_HTTP, "Response from URL:" + req.getUrl().toString());
                LogUtils.d(TAG_HTTP, "Response Code:" + rsp.getCode());
                LogUtils.d(TAG_HTTP, "Response Headers:" + rsp.getHeaders().toString());
                if(rsp.getBody() != null){
                    LogUtils.d(TAG_HTTP, "Response ContentType:" + rsp.getBody().getContentType());
                    LogUtils.d(TAG_HTTP, "Response Body:" + rsp.getBody().getString());
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

    }

    @Override
    public void interceptException(HTTPRequest req, HTTPException exception) {
        try {
            // Dereferences the error and the URL; a null in either is caught below and logged
            // under the class tag instead.
            LogUtils.e(TAG_HTTP, "URL:" + req.getUrl().toString() + " ERROR Code:" + exception.getError().getCode(), exception.getThrowable());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }
}
