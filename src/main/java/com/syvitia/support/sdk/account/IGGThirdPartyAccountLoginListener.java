/*
 * Result of logging in with a third-party account: the new current session, or null.
 */
package com.syvitia.support.sdk.account;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface IGGThirdPartyAccountLoginListener {
    void onComplete(IGGSupportException exception, IGGSession session);
}
