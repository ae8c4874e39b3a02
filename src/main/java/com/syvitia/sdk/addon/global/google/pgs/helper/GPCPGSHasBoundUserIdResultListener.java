/*
 * Which account a Play Games player is bound to; the result is never null.
 */
package com.syvitia.sdk.addon.global.google.pgs.helper;

import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCDetectPGSBindResult;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCPGSHasBoundUserIdResultListener {
    void onDetected(IGGSupportException exception, GPCDetectPGSBindResult result);
}
