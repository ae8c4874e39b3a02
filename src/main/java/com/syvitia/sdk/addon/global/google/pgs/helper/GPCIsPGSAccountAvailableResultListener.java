/*
 * Whether the signed-in Play Games player can be read.
 */
package com.syvitia.sdk.addon.global.google.pgs.helper;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCIsPGSAccountAvailableResultListener {
    void onDetected(IGGSupportException exception, boolean isAvailable);
}
