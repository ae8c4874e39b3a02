/*
 * Google Play Games sign-in for the game: log in with the Play Games player (or as a guest when
 * that fails), bind the player to the current account, resume the account the player is bound to,
 * and the settings of the sign-in prompts.
 */
package com.syvitia.sdk.addon.global.google.pgs;

import com.syvitia.sdk.addon.global.google.pgs.helper.GPCHasBoundPGSForCurrentUserIdResultListener;
import com.syvitia.sdk.addon.global.google.pgs.helper.GPCLoginGooglePGSResultListener;
import com.syvitia.support.sdk.account.bean.IGGUserProfile;

public interface IGPCGooglePGS {
    void setCanPopUpGooglePGSLoginForAutoLogin(boolean canPopUpGooglePGSLoginForAutoLogin);

    void setCanPopUpGooglePGSLoginForAutoBindAndResume(boolean canPopUpGooglePGSLoginForAutoBindAndResume);

    void resetPGSPopCount();

    void setPopUpGooglePGSMaxCount(int count);

    void autoLogin(GPCAutoLoginGooglePGSResultListener autoLoginPGSResultListener);

    void autoBind(GPCAutoBindAndResumeIfNeedResultListener autoBindAndResumeIfNeedResultListener);

    void autoBind(IGGUserProfile userProfile, GPCAutoBindAndResumeIfNeedResultListener autoBindAndResumeIfNeedResultListener);

    void hasBoundGooglePGSForCurrentUserId(GPCHasBoundPGSForCurrentUserIdResultListener listener);

    void resume(IGGUserProfile userProfile, GPCAutoBindAndResumeIfNeedResultListener autoBindAndResumeIfNeedResultListener);

    void resume(GPCAutoBindAndResumeIfNeedResultListener autoBindAndResumeIfNeedResultListener);

    void checkCandidate(GPCCheckCandidateResultListener listener);

    void login(GPCLoginGooglePGSResultListener listener);

    void createAndLogin(GPCLoginGooglePGSResultListener listener);
}
