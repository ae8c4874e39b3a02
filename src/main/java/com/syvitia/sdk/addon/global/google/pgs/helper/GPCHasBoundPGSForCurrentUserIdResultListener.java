/*
 * Whether the current account has a Play Games player bound, and that player's id.
 */
package com.syvitia.sdk.addon.global.google.pgs.helper;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCHasBoundPGSForCurrentUserIdResultListener {
    void onDetected(IGGSupportException exception, boolean hasBound, String boundUserID);
}
