/*
 * Result of binding the Play Games player to the current account.
 */
package com.syvitia.sdk.addon.global.google.pgs.helper;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCBindPGSResultListener {
    void onBound(IGGSupportException exception);
}
