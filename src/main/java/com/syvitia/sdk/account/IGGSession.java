/*
 * Fetches a web SSO token for the signed-in account and passes it to a listener. If the account
 * system 2.0 session from GPCSessionManager exists and is valid, it is asked for the token.
 * Otherwise requestSSOToken returns the cached IGGSSOToken while it is still valid, or posts the
 * access key through IGGSSOTokenService. A successful reply replaces the cache and persists the
 * current session. If the request or its parsing fails, any cached token text is still returned as
 * a success.
 */
package com.syvitia.sdk.account;

import android.text.TextUtils;

import com.syvitia.sdk.account.ssotoken.IGGSSOToken;
import com.syvitia.sdk.account.ssotoken.IGGSSOTokenService;
import com.syvitia.sdk.error.IGGErrorCodeMaps;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request2.IGGLogin;
import com.syvitia.sdk.service.request2.IGGServiceRequest;
import com.syvitia.support.v2.sdk.account.GPCSession;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGSession extends IGGAccountSession {

    /**
     * IGG SSO TOKEN
     */
    private IGGSSOToken ssoToken;

    /**
     * A 2.0 failure keeps its code and situation and is reported with an empty token string. It
     * never falls back to the cached token or to the SSO token service.
     */
    public synchronized void requestSSOTokenForWeb(final IGGRequestSSOTokenForWebListener listener) {

        if (GPCSessionManager.sharedInstance().currentSession() != null && GPCSessionManager.sharedInstance().currentSession().isValid()) {
            GPCSessionManager.sharedInstance().currentSession().requestSSOTokenForWeb("Game", new GPCSession.GPCRequestSSOTokenForWebListener() {
                @Override
                public void onComplete(GPCExceptionV2 gpcExceptionV2, String token) {
                    if (gpcExceptionV2.isOccurred()) {
                        IGGException iggException = IGGException.exception(gpcExceptionV2.getCode(), gpcExceptionV2.getSituation());
                        listener.onComplete(iggException, "");
                        return;
                    }
                    listener.onComplete(IGGException.noneException(), token);
                }
            });
        } else {
            // 账号系统2.0会话无效时，直接向SSO Token Service请求
            requestSSOToken(listener);
        }
    }

    /**
     * On errors the listener receives a null token, unlike the empty string of the 2.0 path. The
     * request is sent with the session's inherited accessKey.
     */
    public synchronized void requestSSOToken(final IGGRequestSSOTokenForWebListener listener) {

        // 如果本地SSOToken有效，则返回本地SSOToken
        if (ssoToken != null) {
            LogUtils.d("IGGLoginSession", "Web SSO Token memory cache exist.");
            // An empty or expired cached token is not cleared. It falls through to the request and
            // may still be returned by the fallbacks below.
            if (ssoToken.isValid()) {
                LogUtils.d("IGGLoginSession", "cached Web SSO Token is valid. ExoiresAt:" + ssoToken.getExpiresAt());
                listener.onComplete(IGGException.noneException(), ssoToken.getSsoToken());
                return;
            }
        }

        // 请求SSOToken
        new IGGSSOTokenService().request(accessKey, new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGException iggException, String successResult) {
                if (iggException.isOccurred()) {
                    LogUtils.d("IGGLoginSession", "request is error:" + iggException.getReadableUniqueCode());
                    // When the request fails, any non-empty cached token is reported as a success,
                    // even one that isValid rejected. Only when nothing is cached is the error
                    // mapped through REQUEST_SSO_TOKEN_MAP under code 115004.
                    if (ssoToken != null && !TextUtils.isEmpty(ssoToken.getSsoToken())) {
                        listener.onComplete(IGGException.noneException(), ssoToken.getSsoToken());
                    } else {
                        listener.onComplete(IGGLogin.createException(iggException, IGGErrorCodeMaps.REQUEST_SSO_TOKEN_MAP, "115004"), null);
                    }
                } else {
                    try {
                        JSONObject object = new JSONObject(successResult);
                        JSONObject dataObject = object.getJSONObject("data");

                        // The new token is cached without an isValid check.
                        ssoToken = IGGSSOToken.createFormJson(accessKey, dataObject);

                        // This runs after the assignment, so whatever it stores already sees the
                        // new token.
                        IGGAccountSession.storeCurrentSession();

                        listener.onComplete(IGGException.noneException(), ssoToken.getSsoToken());
                    } catch (JSONException e) {
                        LogUtils.e("IGGLoginSession", "", e);
                        LogUtils.d("IGGLoginSession", "json data is invalid.");
                        // A reply that is not JSON, or that lacks a data object, is treated like a
                        // failed request: the cached text is tried first, otherwise the error is
                        // 115005 with situation 10 wrapping 5001.
                        if (ssoToken != null && !TextUtils.isEmpty(ssoToken.getSsoToken())) {
                            listener.onComplete(IGGException.noneException(), ssoToken.getSsoToken());
                        } else {
                            listener.onComplete(IGGException.exception("115005", "10").underlyingException(IGGException.exception("5001")), null);
                        }
                    }
                }
            }
        });
    }

    public void setSsoToken(IGGSSOToken ssoToken) {
        this.ssoToken = ssoToken;
    }

    public IGGSSOToken getSsoToken() {
        return ssoToken;
    }

    public interface IGGRequestSSOTokenForWebListener {
        void onComplete(IGGException iggException, String ssoToken);
    }
}
