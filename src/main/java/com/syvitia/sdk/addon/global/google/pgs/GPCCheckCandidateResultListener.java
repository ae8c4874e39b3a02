/*
 * Result of checkCandidate: whether the signed-in Play Games player is bound, and to which account.
 */
package com.syvitia.sdk.addon.global.google.pgs;

import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCDetectPGSBindResult;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCCheckCandidateResultListener {
    void onComplete(IGGSupportException exception, GPCDetectPGSBindResult result);
}
