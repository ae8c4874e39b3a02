/*
 * A session of the account system 2.0, which gives its own web SSO tokens.
 */
package com.syvitia.support.v2.sdk.account;

import com.syvitia.support.v2.sdk.error.GPCExceptionV2;

public abstract class GPCSession {

    public interface GPCRequestSSOTokenForWebListener {
        void onComplete(GPCExceptionV2 exception, String token);
    }

    public abstract boolean isValid();

    public abstract void requestSSOTokenForWeb(String scene, GPCRequestSSOTokenForWebListener listener);
}
