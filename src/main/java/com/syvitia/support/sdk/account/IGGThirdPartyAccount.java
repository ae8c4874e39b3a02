/*
 * A third-party account (Google, Facebook, Play Games, ...) with the account service: bind it to
 * the current account (bind, or autoBind, which the service refuses with its own codes), ask
 * whether it is bound and to which IGG id, log in with it, or log in creating its IGG account when
 * it has none. The requests and replies are IGGLogin's; a login's session becomes current and is
 * stored. Listeners get IGGSupportException.noneException() on success, never null.
 */
package com.syvitia.support.sdk.account;

import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request2.IGGLogin;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.support.sdk.error.IGGSupportException;

public class IGGThirdPartyAccount {

    public void bind(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountBindListener listener) {
        new IGGLogin().bindToThirdPartyAccount(currentAccessKey(), profile,
                (error, boundIGGID) -> listener.onComplete(IGGSupportException.from(error), boundIGGID));
    }

    public void autoBind(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountBindListener listener) {
        new IGGLogin().autoBindToThirdPartyAccount(currentAccessKey(), profile,
                (error, boundIGGID) -> listener.onComplete(IGGSupportException.from(error), boundIGGID));
    }

    public void checkCandidate(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountCheckListener listener) {
        new IGGLogin().checkThirdPartyAccountHasBind(profile,
                (error, iggid, isAccountBinding, isVPidBinding) -> listener.onComplete(IGGSupportException.from(error), isAccountBinding, iggid));
    }

    public void login(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountLoginListener listener) {
        new IGGLogin().loginWithThirdPartyAccount(profile, stored(listener::onComplete));
    }

    public void createAndLogin(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountCreateAndLoginListener listener) {
        new IGGLogin().createAndLoginWithThirdPartyAuthorization(profile, stored(listener::onComplete));
    }

    private interface SessionListener {
        void onComplete(IGGSupportException exception, IGGSession session);
    }

    private static IGGLoginListener stored(final SessionListener listener) {
        return new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException exception, IGGAccountSession session) {
                if (session != null) {
                    IGGAccountSession.storeCurrentSession();
                }
                listener.onComplete(IGGSupportException.from(exception), (IGGSession) session);
            }
        };
    }

    private static String currentAccessKey() {
        return IGGAccountSession.currentSession == null ? null : IGGAccountSession.currentSession.getAccesskey();
    }
}
