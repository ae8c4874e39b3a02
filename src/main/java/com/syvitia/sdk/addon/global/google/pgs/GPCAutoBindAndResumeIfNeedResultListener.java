/*
 * The game's side of auto-bind and resume: how a chain ended, or, when the signed-in Play Games
 * player is not the one bound to the current account, the processes the game may start (log in to
 * the account that owns the player, or create one for it, or skip), and their result.
 */
package com.syvitia.sdk.addon.global.google.pgs;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.sdk.addon.global.google.pgs.process.GPCCreateAndLoginPGSProcess;
import com.syvitia.sdk.addon.global.google.pgs.process.GPCLoginPGSProcess;
import com.syvitia.sdk.addon.global.google.pgs.process.GPCSkipResumePGSProcess;
import com.syvitia.support.sdk.error.IGGSupportException;

public interface GPCAutoBindAndResumeIfNeedResultListener {
    void onProccess(IGGSupportException exception, GPCAutoBindAndResumeIfNeedResultExtensional extensional);

    void onResumeForHasBound(String boundIGGId, GPCLoginPGSProcess loginProcess, GPCSkipResumePGSProcess skipProcess);

    void onResumeForHasUnbound(GPCCreateAndLoginPGSProcess createAndLoginProcess, GPCSkipResumePGSProcess skipProcess);

    void onResumed(IGGSupportException exception, IGGSession session, GPCPGSLoginResult result);
}
