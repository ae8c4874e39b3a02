/*
 * Skips resuming with a Play Games player: the player is remembered as skipped, so later resumes
 * end for it without offering anything, and the chain ends as skipped.
 */
package com.syvitia.sdk.addon.global.google.pgs.process;

import com.syvitia.sdk.addon.global.google.pgs.GPCAutoBindAndResumeIfNeedResultExtensional;
import com.syvitia.sdk.addon.global.google.pgs.GPCAutoBindAndResumeIfNeedResultListener;
import com.syvitia.sdk.addon.global.google.pgs.helper.GPCPGSHelper;
import com.syvitia.support.sdk.error.IGGSupportException;

public class GPCSkipResumePGSProcess implements IGPCPGSProcess {

    private final GPCPGSHelper helper;
    private final String playerId;
    private final GPCAutoBindAndResumeIfNeedResultListener listener;

    public GPCSkipResumePGSProcess(GPCPGSHelper helper, String playerId, GPCAutoBindAndResumeIfNeedResultListener listener) {
        this.helper = helper;
        this.playerId = playerId;
        this.listener = listener;
    }

    @Override
    public void invoke() {
        helper.skipResumePGS(playerId);
        listener.onProccess(IGGSupportException.noneException(), GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForSkip);
    }
}
