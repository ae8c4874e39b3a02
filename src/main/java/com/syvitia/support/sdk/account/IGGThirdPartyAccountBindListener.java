/*
 * Result of binding a third-party account to the current account: on failure, the IGG id the third-party account is bound to already, or "".
 */
package com.syvitia.support.sdk.account;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface IGGThirdPartyAccountBindListener {
    void onComplete(IGGSupportException exception, String otherIGGID);
}
