/*
 * How an auto-bind or resume chain ended.
 */
package com.syvitia.sdk.addon.global.google.pgs;

/**
 * The chain's final outcome, passed to onProccess together with its exception.
 */
public enum GPCAutoBindAndResumeIfNeedResultExtensional {
    onAutoBindSuccess,
    onAutoBindFail,
    onProcessCurrentUserIDUnbind,
    onProcessEndForNotPGSLogin,
    onProcessEndForPGSNotAvailable,
    onProcessEndForBindSamePGS,
    /**
     * GPCSkipResumePGSProcess.invoke reports this after recording the player as skipped.
     */
    onProcessEndForSkip,
    onProcessEndForGetPGSTokenFail
}
