/*
 * Gives the game a web SSO token of the signed-in account, for pages that sign the player in.
 */
package com.syvitia.sdk.account.ssotoken;

import com.syvitia.sdk.error.IGGException;

public interface IGGSSOTokenCompatProxy {

    interface IGGGetWebSSOTokenListener {
        void onComplete(IGGException exception, String token);
    }

    void getSSOTokenForWeb(IGGGetWebSSOTokenListener listener);
}
