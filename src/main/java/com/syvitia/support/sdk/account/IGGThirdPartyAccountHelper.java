/*
 * Static entry points for binding, auto-binding, checking, logging in and creating-and-logging-in
 * with third-party accounts (Google access token, Huawei, WeChat, Facebook, Amazon and Google
 * PGS). Each per-platform method builds or accepts an IGGThirdPartyAuthorizationProfile and
 * funnels into one generic method, which hands the profile to a fresh IGGThirdPartyAccount. Bind
 * and auto-bind results are reduced to listener outcomes by checking success first, then a
 * non-empty otherIGGID, then a specific error code. Switching chains the calls: a candidate check
 * decides between plain login and create-and-login. Private wrapper listeners can intercept error
 * code "915" to regenerate the device ID and resend the same request.
 */
package com.syvitia.support.sdk.account;

import android.text.TextUtils;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.support.sdk.IGGDeviceIDRectifier;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.account.bean.IGGGoogleAccountAuthenticationProfile;
import com.syvitia.support.sdk.account.bean.IGGHuaweiAuthenticationProfile;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.support.sdk.account.bean.IGGWechatAccountAuthenticationProfile;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;

/**
 * Holds no instance state; every operation is a static method that starts a new
 * IGGThirdPartyAccount, so calls do not share state through this class.
 */
public final class IGGThirdPartyAccountHelper {
    private static final String TAG = "IGGThirdPartyAccountHelper";

    /**
     * Google binding always uses the ACCESS_TOKEN token type and the platform string "googleplus";
     * the login, check, create and switch Google variants build the profile the same way.
     */
    public static void bindGoogle(String token, final IGGBindAccountListener listener) {
        LogUtils.d(TAG, "bindGoogle");
        IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
        profile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ACCESS_TOKEN);
        profile.setPlatform("googleplus");
        profile.setToken(token);
        bind(profile, listener);
    }

    /**
     * The caller supplies a fully built profile, and it is forwarded unchanged with no logging or
     * platform assignment here.
     */
    public static void bindHuawei(IGGThirdPartyAuthorizationProfile profile, IGGBindAccountListener listener) {
        bind(profile, listener);
    }

    /**
     * Only the token is set; no platform string is assigned here, so the value reported for WeChat
     * comes from IGGWechatAccountAuthenticationProfile itself.
     */
    public static void bindWechat(String token, IGGBindAccountListener listener) {
        LogUtils.d(TAG, "bindWechat");
        IGGWechatAccountAuthenticationProfile profile = new IGGWechatAccountAuthenticationProfile();
        profile.setToken(token);

        bind(profile, listener);
    }

    /**
     * Builds a plain IGGThirdPartyAuthorizationProfile whose platform is "facebook".
     */
    public static void bindFacebook(String token, IGGBindAccountListener listener) {
        LogUtils.d(TAG, "bindFacebook");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        profile.setPlatform("facebook");
        bind(profile, listener);
    }

    /**
     * Same construction as Facebook, but with platform "amazon".
     */
    public static void bindAmazon(String token, IGGBindAccountListener listener) {
        LogUtils.d(TAG, "bindAmazon");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        profile.setPlatform("amazon");
        bind(profile, listener);
    }

    /**
     * The caller builds the profile; the log line prints it through its string conversion.
     */
    public static void bindGooglePGS(IGGThirdPartyAuthorizationProfile profile, IGGBindAccountListener listener) {
        LogUtils.d(TAG, "bindGooglePGS:" + profile);
        bind(profile, listener);
    }

    /**
     * Shared by every bindXxx method. It turns the single completion callback into one of four
     * listener outcomes, and the order of the tests decides which one is chosen.
     */
    public static void bind(IGGThirdPartyAuthorizationProfile profile, final IGGBindAccountListener listener) {
        new IGGThirdPartyAccount().bind(profile, new IGGThirdPartyAccountBindListener() {

            @Override
            public void onComplete(IGGSupportException exception, String otherIGGID) {
                // Success is tested first, so on success otherIGGID and the error code are
                // ignored.
                if (exception.isNone()) {
                    listener.onSuccess();
                } else if (!"".equals(otherIGGID)) {
                    listener.onThirdPartBindYet();
                } else if ("12205".equals(exception.getBaseErrorCode())) {
                    listener.onIGGIDBindYet();
                } else {
                    listener.onFailed(exception);
                }
            }
        });
    }

    /**
     * Follows the same decision order as bind, with two differences: onThirdPartBindYet receives
     * otherIGGID, and the code that selects onIGGIDBindYet is "13205" instead of "12205".
     */
    public static void autoBind(IGGThirdPartyAuthorizationProfile profile, final IGGAutoBindAccountListener listener) {
        new IGGThirdPartyAccount().autoBind(profile, new IGGThirdPartyAccountBindListener() {

            @Override
            public void onComplete(IGGSupportException exception, String otherIGGID) {
                if (exception.isNone()) {
                    listener.onSuccess();
                } else if (!"".equals(otherIGGID)) {
                    // The non-empty otherIGGID from the callback is passed through so the listener
                    // can act on it.
                    listener.onThirdPartBindYet(otherIGGID);
                } else if ("13205".equals(exception.getBaseErrorCode())) {
                    listener.onIGGIDBindYet();
                } else {
                    listener.onFailed(exception);
                }
            }
        });
    }

    /**
     * Builds the same Google access-token profile as bindGoogle, then runs the
     * check-then-login-or-create sequence in switchAccount.
     */
    private static void switchAccountGoogle(String token, final IGGSwitchAccountListener listener) {
        IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
        profile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ACCESS_TOKEN);
        profile.setToken(token);
        profile.setPlatform("googleplus");
        switchAccount(profile, listener);
    }

    /**
     * Unlike the public Huawei methods, which take a prebuilt profile, this one builds
     * IGGHuaweiAuthenticationProfile from raw fields and sets the platform to "huawei".
     */
    private static void switchAccountHuawei(
            String playerId,
            String playerLevel,
            String ts,
            String gameAuthSign,
            String displayName,
            IGGSwitchAccountListener listener) {
        // Logs only playerId and displayName; gameAuthSign and ts are kept out of the log.
        LogUtils.d(TAG, "switchAccountHuawei:" + playerId + ", " + displayName);
        IGGHuaweiAuthenticationProfile profile = new IGGHuaweiAuthenticationProfile();
        profile.setDisplayName(displayName);
        profile.setGameAuthSign(gameAuthSign);
        profile.setPlayerId(playerId);
        profile.setPlayerLevel(playerLevel);
        profile.setTs(ts);
        profile.setPlatform("huawei");
        switchAccount(profile, listener);
    }

    /**
     * As with the other WeChat paths, only the token is set before switching.
     */
    private static void switchAccountWechat(String token, IGGSwitchAccountListener listener) {
        IGGWechatAccountAuthenticationProfile profile = new IGGWechatAccountAuthenticationProfile();
        profile.setToken(token);
        switchAccount(profile, listener);
    }

    private static void switchAccountFacebook(final String token, final IGGSwitchAccountListener listener) {
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        profile.setPlatform("facebook");
        switchAccount(profile, listener);
    }

    private static void switchAccountAmazon(String token, IGGSwitchAccountListener listener) {
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        profile.setPlatform("amazon");
        switchAccount(profile, listener);
    }

    /**
     * Forwards the caller-built profile without logging.
     */
    private static void switchAccountGooglePGS(IGGThirdPartyAuthorizationProfile profile, IGGSwitchAccountListener listener) {
         switchAccount(profile, listener);
    }

    /**
     * Three-step flow. First checkCandidate asks whether the profile already has an IGG ID. If it
     * does, login is called; if not, createAndLogin is called. Each step's result is reduced to
     * onSuccess(session) or onFailed(exception). The same profile object is reused for both
     * requests.
     */
    private static void switchAccount(final IGGThirdPartyAuthorizationProfile profile, final IGGSwitchAccountListener listener) {
        LogUtils.d(TAG, "switchAccount:" + profile.getPlatform());

        checkCandidate(profile, new IGGThirdPartyAccountCheckListener() {

            @Override
            public void onComplete(IGGSupportException exception, boolean hasBoundIGGID, String iggID) {
                // Both values are logged before the exception is examined, so they also appear in
                // the log for failed checks.
                LogUtils.d(TAG, "IGGId:" + iggID + ", hasBound:" + hasBoundIGGID);

                if (exception.isNone()) {
                    // Picks the request: true means an existing account is logged into, false
                    // means one is created and logged into.
                    if (hasBoundIGGID) {
                        LogUtils.d(TAG, "login");
                        login(profile, new IGGThirdPartyAccountLoginListener() {

                            @Override
                            public void onComplete(IGGSupportException exception, IGGSession session) {
                                // A login error is reported as it is; there is no retry and no
                                // fallback to createAndLogin.
                                if (exception.isNone()) {
                                    listener.onSuccess(session);
                                } else {
                                    listener.onFailed(exception);
                                }
                            }
                        });
                    } else {
                        LogUtils.d(TAG, "createAndLogin");
                        createAndLogin(profile, new IGGThirdPartyAccountCreateAndLoginListener() {

                            @Override
                            public void onComplete(IGGSupportException exception, IGGSession session) {
                                // Mirrors the login branch; the session returned by
                                // create-and-login is passed to the caller.
                                if (exception.isNone()) {
                                    listener.onSuccess(session);
                                } else {
                                    listener.onFailed(exception);
                                }
                            }
                        });
                    }
                } else {
                    // A failed check stops the flow here, so neither login nor createAndLogin is
                    // sent.
                    listener.onFailed(exception);
                }
            }
        });
    }

    /**
     * Reports through the caller's listener whether the Google token's account already has an IGG
     * ID, using the same profile setup as bindGoogle.
     */
    public static void checkCandidateGoogle(String token, final IGGThirdPartyAccountCheckListener listener) {
        LogUtils.d(TAG, "checkCandidateGoogle");
        IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
        profile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ACCESS_TOKEN);
        profile.setToken(token);
        profile.setPlatform("googleplus");
        checkCandidate(profile, listener);
    }

    /**
     * The profile arrives prebuilt, so only its platform is logged.
     */
    public static void checkCandidateHuawei(final IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountCheckListener listener) {
        LogUtils.d(TAG, "checkCandidateHuawei:" + profile.getPlatform());
        checkCandidate(profile, listener);
    }

    /**
     * Only the token is set, as in the other WeChat builders.
     */
    public static void checkCandidateWechat(String token, IGGThirdPartyAccountCheckListener listener) {
        LogUtils.d(TAG, "checkCandidateWechat");
        IGGWechatAccountAuthenticationProfile profile = new IGGWechatAccountAuthenticationProfile();
        profile.setToken(token);
        checkCandidate(profile, listener);
    }

    /**
     * The platform is set before the token here; the result is the same as the other Facebook
     * builders.
     */
    public static void checkCandidateFacebook(String token, IGGThirdPartyAccountCheckListener listener) {
        LogUtils.d(TAG, "checkCandidateFacebook");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform("facebook");
        profile.setToken(token);
        checkCandidate(profile, listener);
    }

    public static void checkCandidateAmazon(String token, IGGThirdPartyAccountCheckListener listener) {
        LogUtils.d(TAG, "checkCandidateAmazon");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        profile.setPlatform("amazon");
        checkCandidate(profile, listener);
    }

    /**
     * Logs the whole caller-built profile and passes it on.
     */
    public static void checkCandidateGooglePGS(IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountCheckListener listener) {
        LogUtils.d(TAG, "checkCandidateGooglePGS:" + profile);
        checkCandidate(profile, listener);
    }

    /**
     * Every candidate check funnels through here. The caller's listener is wrapped in the
     * 915-handling wrapper defined below.
     */
    public static void checkCandidate(final IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountCheckListener listener) {
        new IGGThirdPartyAccount().checkCandidate(profile, new IGGWrapperThirdPartyAccountCheckListener(profile, listener));
    }

    /**
     * Same Google profile setup as the other Google methods, sent as a login request only, with no
     * candidate check beforehand.
     */
    public static void loginGoogle(String token, IGGThirdPartyAccountLoginListener listener) {
        LogUtils.d(TAG, "loginGoogle");
        IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
        profile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ACCESS_TOKEN);
        profile.setToken(token);
        profile.setPlatform("googleplus");
        login(profile, listener);
    }

    /**
     * Logs only the platform of the caller's profile before logging in.
     */
    public static void loginHuawei(final IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountLoginListener listener) {
        LogUtils.d(TAG, "loginHuawei:" + profile.getPlatform());
        login(profile, listener);
    }

    /**
     * WeChat profile with only the token, sent straight to login.
     */
    public static void loginWechat(String token, IGGThirdPartyAccountLoginListener listener) {
        LogUtils.d(TAG, "loginWechat");
        IGGWechatAccountAuthenticationProfile profile = new IGGWechatAccountAuthenticationProfile();
        profile.setToken(token);
        login(profile, listener);
    }

    /**
     * Facebook login profile built the same way as for binding.
     */
    public static void loginFacebook(String token, IGGThirdPartyAccountLoginListener listener) {
        LogUtils.d(TAG, "loginFacebook");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        profile.setPlatform("facebook");
        login(profile, listener);
    }

    /**
     * Amazon login profile built the same way as for binding.
     */
    public static void loginAmazon(String token, IGGThirdPartyAccountLoginListener listener) {
        LogUtils.d(TAG, "loginAmazon");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        profile.setPlatform("amazon");
        login(profile, listener);
    }

    /**
     * Logs the whole caller-built profile and passes it on.
     */
    public static void loginGooglePGS(IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountLoginListener listener) {
        LogUtils.d(TAG, "loginGooglePGS:" + profile);
        login(profile, listener);
    }

    /**
     * Every login path goes through here with a new IGGThirdPartyAccount; the listener is
     * wrapped, so a 915 result is retried after a device ID change instead of reaching it.
     */
    public static void login(IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountLoginListener listener) {
        new IGGThirdPartyAccount().login(profile, new IGGWrapperThirdPartyAccountLoginListener(profile, listener));
    }

    /**
     * Builds the Google access-token profile and sends it straight to createAndLogin, without
     * checking whether an IGG ID is already bound.
     */
    public static void createAndLoginGoogle(String token, IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "loginGoogle");
        IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
        profile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ACCESS_TOKEN);
        profile.setToken(token);
        profile.setPlatform("googleplus");
        createAndLogin(profile, listener);
    }

    /**
     * Forwards the caller's Huawei profile unchanged after logging its platform.
     */
    public static void createAndLoginHuawei(IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "loginHuawei:" + profile.getPlatform());
        createAndLogin(profile, listener);
    }

    public static void createAndLoginWechat(String token, IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "loginWechat");
        IGGWechatAccountAuthenticationProfile profile = new IGGWechatAccountAuthenticationProfile();
        profile.setToken(token);
        createAndLogin(profile, listener);
    }

    public static void createAndLoginFacebook(String token, IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "loginFacebook");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        profile.setPlatform("facebook");
        createAndLogin(profile, listener);
    }

    public static void createAndLoginAmazon(String token, IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "loginAmazon");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setToken(token);
        profile.setPlatform("amazon");
        createAndLogin(profile, listener);
    }

    public static void createAndLoginGooglePGS(IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountCreateAndLoginListener listener) {
        LogUtils.d(TAG, "createAndLoginGooglePGS:" + profile);
        createAndLogin(profile, listener);
    }

    /**
     * Every create-and-login path goes through here. As with login and checkCandidate, the
     * caller's listener is wrapped for 915.
     */
    public static void createAndLogin(IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountCreateAndLoginListener listener) {
        new IGGThirdPartyAccount().createAndLogin(profile, new IGGWrapperThirdPartyAccountCreateAndLoginListener(profile, listener));
    }

    /**
     * Callback set for autoBind; unlike IGGBindAccountListener, onThirdPartBindYet carries the
     * otherIGGID from the response.
     */
    public interface IGGAutoBindAccountListener {
        void onSuccess();
        void onThirdPartBindYet(String iggID);
        void onIGGIDBindYet();
        void onFailed(IGGSupportException exception);
    }

    /**
     * Callback set for bind. Exactly one method is called per completion, chosen in the order
     * success, non-empty otherIGGID, code "12205", then failure.
     */
    public interface IGGBindAccountListener {
        void onSuccess();
        void onThirdPartBindYet();
        void onIGGIDBindYet();
        void onFailed(IGGSupportException exception);
    }

    /**
     * Callback set for switchAccount. Either the check, the login or the create-and-login can
     * produce onFailed, and onSuccess always carries the session from the final request.
     */
    public interface IGGSwitchAccountListener {
        void onSuccess(IGGSession session);
        void onFailed(IGGSupportException exception);
    }

    /**
     * Decorator that keeps the original profile and listener so a create-and-login that fails with
     * "915" can be resent after a device ID change, instead of passing that failure on.
     */
    private static class IGGWrapperThirdPartyAccountCreateAndLoginListener implements IGGThirdPartyAccountCreateAndLoginListener {

        private IGGThirdPartyAccountCreateAndLoginListener realThirdPartyAccountCreateAndLoginListener;
        private IGGThirdPartyAuthorizationProfile realThirdPartyAuthorizationProfile;

        public IGGWrapperThirdPartyAccountCreateAndLoginListener(IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountCreateAndLoginListener thirdPartyAccountCreateAndLoginListener) {
            realThirdPartyAccountCreateAndLoginListener = thirdPartyAccountCreateAndLoginListener;
            realThirdPartyAuthorizationProfile = profile;
        }

        @Override
        public void onComplete(IGGSupportException exception, IGGSession iggSession) {
            // 915: abnormal device ID, regenerate it and retry the request
            if (exception != null && TextUtils.equals(exception.getBaseErrorCode(), "915")) {
                LogUtils.i(TAG,"/client/member/platform 915");
                // Read before the rectifier runs, so the reported event can hold both the old and
                // the new device ID.
                String deviceIDBefore = IGGSDKSupport.sharedInstance().getDeviceId();
                // Must run before the retry so the resent request uses the regenerated ID that the
                // next line reads back.
                IGGDeviceIDRectifier.sharedInstance().forceChangeForAbnormalId();
                SDKEventHelper.Companion.sdkLoginFailedForAbnormalIDEvent("/client/member/platform", deviceIDBefore, IGGSDKSupport.sharedInstance().getDeviceId());
                // Resends with the same profile and this wrapper as the listener, so a later "915"
                // goes through this branch again; return stops the failed result from reaching the
                // real listener.
                new IGGThirdPartyAccount().createAndLogin(realThirdPartyAuthorizationProfile, this);
                return;
            }
            // Any other result, including a null exception, is handed to the wrapped listener
            // unchanged.
            realThirdPartyAccountCreateAndLoginListener.onComplete(exception, iggSession);
        }
    }

    /**
     * Same 915 handling as the create-and-login wrapper, applied to login requests, with the login
     * endpoint path in the log and the event.
     */
    private static class IGGWrapperThirdPartyAccountLoginListener implements IGGThirdPartyAccountLoginListener {

        private IGGThirdPartyAccountLoginListener realThirdPartyAccountLoginListener;
        private IGGThirdPartyAuthorizationProfile realThirdPartyAuthorizationProfile;

        public IGGWrapperThirdPartyAccountLoginListener(IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountLoginListener thirdPartyAccountLoginListener) {
            realThirdPartyAccountLoginListener = thirdPartyAccountLoginListener;
            realThirdPartyAuthorizationProfile = profile;
        }

        @Override
        public void onComplete(IGGSupportException exception, IGGSession iggSession) {
            // 915: abnormal device ID, regenerate it and retry the request
            if (exception != null && TextUtils.equals(exception.getBaseErrorCode(), "915")) {
                LogUtils.i(TAG,"/client/access_token/platform 915");
                String deviceIDBefore = IGGSDKSupport.sharedInstance().getDeviceId();
                IGGDeviceIDRectifier.sharedInstance().forceChangeForAbnormalId();
                SDKEventHelper.Companion.sdkLoginFailedForAbnormalIDEvent("/client/access_token/platform", deviceIDBefore, IGGSDKSupport.sharedInstance().getDeviceId());
                // The retry reuses this wrapper, so a repeat 915 again changes the device ID
                // before the next login attempt.
                new IGGThirdPartyAccount().login(realThirdPartyAuthorizationProfile, this);
                return;
            }
            realThirdPartyAccountLoginListener.onComplete(exception, iggSession);
        }
    }

    /**
     * Same 915 handling for candidate checks; a successful or otherwise failed check passes
     * hasBound and iggID through untouched.
     */
    private static class IGGWrapperThirdPartyAccountCheckListener implements IGGThirdPartyAccountCheckListener {

        private IGGThirdPartyAccountCheckListener realThirdPartyAccountCheckListener;
        private IGGThirdPartyAuthorizationProfile realThirdPartyAuthorizationProfile;

        public IGGWrapperThirdPartyAccountCheckListener(IGGThirdPartyAuthorizationProfile profile, IGGThirdPartyAccountCheckListener thirdPartyAccountCheckListener) {
            realThirdPartyAccountCheckListener = thirdPartyAccountCheckListener;
            realThirdPartyAuthorizationProfile = profile;
        }

        @Override
        public void onComplete(IGGSupportException exception, boolean hasBound, String iggID) {
            // 915: abnormal device ID, regenerate it and retry the request
            if (exception != null && TextUtils.equals(exception.getBaseErrorCode(), "915")) {
                LogUtils.i(TAG,"/client/binding/platform 915");
                String deviceIDBefore = IGGSDKSupport.sharedInstance().getDeviceId();
                IGGDeviceIDRectifier.sharedInstance().forceChangeForAbnormalId();
                SDKEventHelper.Companion.sdkLoginFailedForAbnormalIDEvent("/client/binding/platform", deviceIDBefore, IGGSDKSupport.sharedInstance().getDeviceId());
                // Resends the check with the stored profile; the real listener hears nothing until
                // a result other than 915 arrives.
                new IGGThirdPartyAccount().checkCandidate(realThirdPartyAuthorizationProfile, this);
                return;
            }
            realThirdPartyAccountCheckListener.onComplete(exception, hasBound, iggID);
        }
    }
}
