/*
 * Result of asking whether a third-party account is bound to an IGG account, and to which.
 */
package com.syvitia.support.sdk.account;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface IGGThirdPartyAccountCheckListener {
    void onComplete(IGGSupportException exception, boolean hasBoundIGGID, String iggID);
}
