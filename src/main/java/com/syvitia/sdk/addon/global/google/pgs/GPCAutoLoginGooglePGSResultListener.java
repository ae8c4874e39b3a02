/*
 * Result of autoLogin: the session of the Play Games player, or of the guest when that failed.
 */
package com.syvitia.sdk.addon.global.google.pgs;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCAutoLoginGooglePGSResultListener {
    void onLogined(IGGSupportException exception, IGGSession session);
}
