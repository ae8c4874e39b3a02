/*
 * Adapts the current account session to the IGGGetWebSSOTokenListener callback. With no session it
 * fails with error 1001. An IGGSession is asked directly. For any other session type, the access
 * key is copied into a new IGGSession, which makes the request. Errors are logged and forwarded
 * unchanged with a null token.
 */
package com.syvitia.sdk.account.ssotoken;

import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.util.LogUtils;

public class IGGSSOTokenDefaultCompatProxy implements IGGSSOTokenCompatProxy {

    public static final String TAG = "WebSSOToken";

    @Override
    public void getSSOTokenForWeb(final IGGGetWebSSOTokenListener listener) {

        // IGGSession.currentSession is the same static field as IGGAccountSession.currentSession,
        // inherited from the superclass.
        if (IGGSession.currentSession == null) {
            listener.onComplete(IGGException.exception("1001"), null);
            return;
        }

        if (IGGAccountSession.currentSession instanceof IGGSession) {
            ((IGGSession) IGGAccountSession.currentSession).requestSSOTokenForWeb(new IGGSession.IGGRequestSSOTokenForWebListener() {
                @Override
                public void onComplete(IGGException iggException, String ssoToken) {
                    if (iggException.isOccurred()) {
                        LogUtils.e(TAG, "request web sso token error.errorcode:" + iggException.getReadableUniqueCode());
                        listener.onComplete(iggException, null);
                        return;
                    }

                    listener.onComplete(IGGException.noneException(), ssoToken);
                }
            });
        } else {
            LogUtils.e(TAG, "Found Session is not instanceof IGGSession!");
            // This temporary session starts with no cached token. A token it fetches is cached
            // only in this object, not in the current session.
            IGGSession requestSession = new IGGSession();
            requestSession.setAccesskey(IGGSession.currentSession.getAccesskey());

            requestSession.requestSSOTokenForWeb(new IGGSession.IGGRequestSSOTokenForWebListener() {
                @Override
                public void onComplete(IGGException iggException, String ssoToken) {
                    if (iggException.isOccurred()) {
                        LogUtils.e(TAG, "request web sso token error.errorcode:" + iggException.getReadableUniqueCode());
                        listener.onComplete(iggException, null);
                        return;
                    }

                    listener.onComplete(IGGException.noneException(), ssoToken);
                }
            });
        }
    }
}
