/*
 * Signs the player in with Google Play Games Services (PGS) and links that identity to the SDK
 * account, with the actual work done by GPCPGSHelper and its results delivered through listeners.
 * autoLogin fetches a PGS authentication profile and logs in with it, falling back to a guest
 * login whenever that fails. The auto-bind entry points attach the PGS player to the current user
 * when the user is not bound yet. The resume entry points compare the signed-in PGS player with
 * the bound one and hand the caller login, create-and-login or skip processes. The bind and resume
 * chains share the autoBindAndResumeIfNeedResultListener field, which each entry point sets before
 * the async steps that later read it. Two flags decide whether a sign-in prompt may appear, and a
 * pop count kept by the helper caps how often auto-bind prompts.
 */
package com.syvitia.sdk.addon.global.google.pgs;

import android.app.Activity;
import android.text.TextUtils;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.addon.global.google.pgs.helper.GPCBindPGSResultListener;
import com.syvitia.sdk.addon.global.google.pgs.helper.GPCGetGooglePGSAuthenticationProfileResultListener;
import com.syvitia.sdk.addon.global.google.pgs.helper.GPCHasBoundPGSForCurrentUserIdResultListener;
import com.syvitia.sdk.addon.global.google.pgs.helper.GPCIsPGSAccountAvailableResultListener;
import com.syvitia.sdk.addon.global.google.pgs.helper.GPCLoginGooglePGSResultListener;
import com.syvitia.sdk.addon.global.google.pgs.helper.GPCLoginGuestResultListener;
import com.syvitia.sdk.addon.global.google.pgs.helper.GPCPGSHasBoundUserIdResultListener;
import com.syvitia.sdk.addon.global.google.pgs.helper.GPCPGSHelper;
import com.syvitia.sdk.addon.global.google.pgs.helper.PGSClient;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCDetectPGSBindResult;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCGetGooglePGSAuthenticationProfileResult;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCGuestLoginResult;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.sdk.addon.global.google.pgs.process.GPCCreateAndLoginPGSProcess;
import com.syvitia.sdk.addon.global.google.pgs.process.GPCLoginPGSProcess;
import com.syvitia.sdk.addon.global.google.pgs.process.GPCSkipResumePGSProcess;
import com.syvitia.support.sdk.account.bean.IGGUserBindingProfile;
import com.syvitia.support.sdk.account.bean.IGGUserProfile;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.util.LogUtils;

public class GPCGooglePGS implements IGPCGooglePGS {
    private final String TAG = "GPCGooglePGS";


    /**
     * Static, so setPopUpGooglePGSMaxCount changes the cap for every instance. The autoBind() pop
     * strategy allows a prompt only while helper.currentPGSPopCount() is below this value: with
     * the default 2, counts 0 and 1 may prompt and count 2 may not.
     */
    private static int POP_PGS_MAX_COUNT = 2;
    /**
     * Every PGS and account call goes through this object, and it also keeps the pop count that
     * autoBind() reads and raises. It is built in the constructor and can be replaced with
     * setHelper.
     */
    protected GPCPGSHelper helper;

    /**
     * Passed as the canPop argument of getGooglePGSAuthenticationProfile only in autoLogin.
     */
    protected boolean canPopUpGooglePGSLoginForAutoLogin = true;

    /**
     * Read by autoBind() and isBindSameGooglePGS when they fetch the PGS profile, so it covers
     * both the bind and the resume chains.
     */
    protected boolean canPopUpGooglePGSLoginForAutoBindAndResume = true;
    /**
     * Written by the autoBind and resume entry points and read by the later async steps rather
     * than passed along to them. A new entry-point call therefore redirects callbacks that are
     * still pending from an earlier one.
     */
    protected GPCAutoBindAndResumeIfNeedResultListener autoBindAndResumeIfNeedResultListener;

    public GPCGooglePGS(Activity activity , String clientId) {
        // The Activity and client id are handed straight to the helper; this class keeps neither.
        helper = new GPCPGSHelper(activity , clientId);
    }

    @Override
    public void setCanPopUpGooglePGSLoginForAutoLogin(boolean canPopUpGooglePGSLoginForAutoLogin) {
        this.canPopUpGooglePGSLoginForAutoLogin = canPopUpGooglePGSLoginForAutoLogin;
    }

    @Override
    public void setCanPopUpGooglePGSLoginForAutoBindAndResume(boolean canPopUpGooglePGSLoginForAutoBindAndResume) {
        this.canPopUpGooglePGSLoginForAutoBindAndResume = canPopUpGooglePGSLoginForAutoBindAndResume;
    }

    @Override
    public void resetPGSPopCount() {
        // Clears the count that autoBind() raises after each failed profile fetch, so auto-bind
        // prompts may appear again up to POP_PGS_MAX_COUNT.
        helper.resetPGSPopCount();
    }

    @Override
    public void setPopUpGooglePGSMaxCount(int count) {
        // Takes effect at the next pop-strategy check in autoBind(), because that check reads the
        // static value each time it runs.
        POP_PGS_MAX_COUNT = count;
    }

    /**
     * 强制登录
     *
     * @param onSignInListener 登录结果回调
     */
    public void forceSignIn(PGSClient.OnSignInListener onSignInListener) {
        // Passes straight to the helper, so neither pop flag nor a pop strategy applies here.
        helper.forceSignIn(onSignInListener);
    }

    @Override
    public void autoLogin(final GPCAutoLoginGooglePGSResultListener autoLoginPGSResultListener) {
        LogUtils.i(TAG, "autoLogin for pgs");

        helper.getGooglePGSAuthenticationProfile(canPopUpGooglePGSLoginForAutoLogin, new GPCPGSHelper.IGPCPGSPopStrategy() {

            @Override
            public boolean canPop() {
                // The auto-login strategy only requires PGS to be installed and ignores the pop
                // count that limits auto-bind.
                boolean hasInstalled = helper.hasInstalled();
                helper.sdkLogPGSInstallState(hasInstalled,"auto_login");
                LogUtils.d(TAG,"hasInstalled ："+hasInstalled);
                return hasInstalled;
            }
        }, "auto_login", new GPCGetGooglePGSAuthenticationProfileResultListener() {

            @Override
            public void onGetted(final IGGSupportException getException, GPCGetGooglePGSAuthenticationProfileResult result) {

                // A non-empty authCode is the only test of success; the exception object is still
                // read, but only for its code in the log.
                if (result != null && !TextUtils.isEmpty(result.authCode)) {

                    helper.sdkLogPopPGSRestlt(true,getException.getReadableUniqueCode(),result.playerId,"auto_login");
                    helper.loginGooglePGS(result, new GPCLoginGooglePGSResultListener() {

                        @Override
                        public void onLogined(IGGSupportException loginException,
                                              GPCPGSLoginResult result) {
                            LogUtils.d(TAG,"autoLogin loginGooglePGS onLogined");
                            // A failed PGS login falls through to a guest login, so the caller
                            // receives the guest result and never the PGS login error.
                            if (loginException.isOccurred()) {
                                loginException.printReadableUniqueCode();
                                loginGuest(autoLoginPGSResultListener);
                            } else if (autoLoginPGSResultListener != null) {
                                // Guards against a null result so the listener gets a null session
                                // instead of the call throwing.
                                IGGSession session = result != null ? result.session : null;
                                autoLoginPGSResultListener.onLogined(loginException, session);
                            }
                        }
                    });
                } else {
                    helper.sdkLogPopPGSRestlt(false,getException.getReadableUniqueCode(),"","auto_login");
                    LogUtils.d(TAG,"autoLogin failed");
                    getException.printReadableUniqueCode();
                    loginGuest(autoLoginPGSResultListener);
                }
            }
        });
    }

    /**
     * Final step of autoLogin on every failure path: it forwards the guest-login exception and
     * session, or null when there is no result.
     */
    protected void loginGuest(final GPCAutoLoginGooglePGSResultListener autoLoginPGSResultListener) {
        helper.loginGuest(new GPCLoginGuestResultListener() {

            @Override
            public void onLogined(IGGSupportException exception, GPCGuestLoginResult result) {
                LogUtils.d(TAG,"autoLogin loginGuest onLogined");
                if (autoLoginPGSResultListener != null) {
                    IGGSession session = result != null ? result.session : null;
                    autoLoginPGSResultListener.onLogined(exception, session);
                }
            }
        });
    }

    @Override
    public void autoBind(GPCAutoBindAndResumeIfNeedResultListener  autoBindAndResumeIfNeedResultListener) {
        LogUtils.i(TAG,"autoBind");
        this.autoBindAndResumeIfNeedResultListener = autoBindAndResumeIfNeedResultListener;
        LogUtils.i(TAG,"autoBind");
        //查询当前用户ID是否已经绑定
        helper.hasBoundGooglePGSForCurrentUserId(new GPCHasBoundPGSForCurrentUserIdResultListener() {
            @Override
            public void onDetected(IGGSupportException exception, boolean hasBound, String boundUserID) {
                //如果已绑定则不再自动绑定
                if(hasBound){
                    LogUtils.i(TAG,"resumeGooglePGSIfNeed");
                    // Reads the field and not the parameter; because the field was set just above,
                    // both are the same object unless another entry point replaced it meanwhile. A
                    // user who is already bound is reported as onAutoBindFail with code 117103,
                    // and no prompt appears.
                    GPCGooglePGS.this.autoBindAndResumeIfNeedResultListener.onProccess(IGGSupportException.exception("117103"),GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindFail);
                }else {
                    LogUtils.i(TAG,"CurrentUserId unBind");
                    // Continues in the no-argument autoBind(), which fetches the profile and binds
                    // through the stored listener.
                    autoBind();
                }
            }
        });
    }

    /**
     * @param userProfile 当前用户资料
     * @param autoBindAndResumeIfNeedResultListener
     */
    @Override
    public void autoBind(IGGUserProfile userProfile , GPCAutoBindAndResumeIfNeedResultListener autoBindAndResumeIfNeedResultListener) {
        LogUtils.i(TAG,"autoBind");
        this.autoBindAndResumeIfNeedResultListener = autoBindAndResumeIfNeedResultListener;
        LogUtils.i(TAG,"autoBind");
        //查询当前用户ID是否已经绑定
        IGGUserBindingProfile userBindingProfile = helper.checkBindGooglePGS(userProfile);
        boolean hasBound = userBindingProfile!=null;
        //如果已绑定则不再自动绑定
        if(hasBound){
            LogUtils.i(TAG,"resumeGooglePGSIfNeed");
            // Same result as the async variant, but delivered to the parameter directly.
            autoBindAndResumeIfNeedResultListener.onProccess(IGGSupportException.exception("117103"),GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindFail);
        }else {
            LogUtils.i(TAG,"CurrentUserId unBind");
            autoBind();
        }


    }

    /**
     * @param listener 当前用户ID是否已绑定PGS的结果回调
     */
    @Override
    public void hasBoundGooglePGSForCurrentUserId(final GPCHasBoundPGSForCurrentUserIdResultListener listener){
        // Thin wrapper: both branches forward the helper's exception and bound id unchanged and
        // differ only in what they log.
        helper.hasBoundGooglePGSForCurrentUserId(new GPCHasBoundPGSForCurrentUserIdResultListener() {
            @Override
            public void onDetected(IGGSupportException exception, boolean hasBound, String boundUserID) {
                if(hasBound){
                    LogUtils.i(TAG,"resumeGooglePGSIfNeed");
                    listener.onDetected(exception, true, boundUserID);
                }else {
                    LogUtils.i(TAG,"autoBind");
                    listener.onDetected(exception, false, boundUserID);
                }
            }
        });
    }

    /**
     * @param userProfile 当前用户资料
     * @param autoBindAndResumeIfNeedResultListener
     */
    @Override
    public void resume(IGGUserProfile userProfile , GPCAutoBindAndResumeIfNeedResultListener autoBindAndResumeIfNeedResultListener){
        LogUtils.i(TAG,"resume");
        this.autoBindAndResumeIfNeedResultListener = autoBindAndResumeIfNeedResultListener;
        LogUtils.i(TAG,"resumeGooglePGSIfNeed");
        //查询当前用户ID是否已经绑定
        IGGUserBindingProfile userBindingProfile = helper.checkBindGooglePGS(userProfile);
        boolean hasBound = userBindingProfile!=null;
        String boundUserID =  userBindingProfile!=null?userBindingProfile.getKey():"";
        if(hasBound){
            LogUtils.i(TAG,"resumeGooglePGSIfNeed");
            resumeGooglePGSIfNeed(boundUserID);
        }else {
            LogUtils.i(TAG,"CurrentUserId unBind");
            // An unbound user ends the resume chain at once with code 117204 and
            // onProcessCurrentUserIDUnbind, without any PGS call.
            autoBindAndResumeIfNeedResultListener.onProccess(IGGSupportException.exception("117204"),GPCAutoBindAndResumeIfNeedResultExtensional.onProcessCurrentUserIDUnbind);
        }
    }

    @Override
    public void resume(GPCAutoBindAndResumeIfNeedResultListener  autoBindAndResumeIfNeedResultListener) {
        LogUtils.i(TAG,"resume");
        this.autoBindAndResumeIfNeedResultListener = autoBindAndResumeIfNeedResultListener;
        LogUtils.i(TAG,"resumeGooglePGSIfNeed");
        // Async counterpart of the profile-based resume: the bound id comes from the helper's
        // lookup instead of a binding profile.
        helper.hasBoundGooglePGSForCurrentUserId(new GPCHasBoundPGSForCurrentUserIdResultListener() {
            @Override
            public void onDetected(IGGSupportException exception, boolean hasBound, String boundUserID) {
                if(hasBound){
                    LogUtils.i(TAG,"resumeGooglePGSIfNeed");
                    resumeGooglePGSIfNeed(boundUserID);
                }else {
                    LogUtils.i(TAG,"CurrentUserId unBind");
                    GPCGooglePGS.this.autoBindAndResumeIfNeedResultListener.onProccess(IGGSupportException.exception("117204"),GPCAutoBindAndResumeIfNeedResultExtensional.onProcessCurrentUserIDUnbind);
                }


            }
        });


    }

    @Override
    public void checkCandidate(final GPCCheckCandidateResultListener listener) {
        LogUtils.i(TAG,"checkCandidate");
        // Always allows a prompt, and this caller supplies no pop strategy, so neither the install
        // check nor the pop count is applied here.
        helper.getGooglePGSAuthenticationProfile(true, null,"check_candidate", new GPCGetGooglePGSAuthenticationProfileResultListener() {

            @Override
            public void onGetted(final IGGSupportException getException, GPCGetGooglePGSAuthenticationProfileResult result) {

                if (result != null && !TextUtils.isEmpty(result.authCode)) {
                    helper.sdkLogPopPGSRestlt(true,getException.getReadableUniqueCode(),result.playerId,"check_candidate");

                    helper.hasBoundUserIdForGooglePGS(result, new GPCPGSHasBoundUserIdResultListener() {

                        @Override
                        public void onDetected(IGGSupportException exception, GPCDetectPGSBindResult result) {
                            LogUtils.d(TAG,"checkCandidate hasBoundUserIdForGooglePGS onDetected");
                            // A lookup error and a missing result are both wrapped as 117002 with
                            // the original as the underlying cause; the result object, possibly
                            // null, is still forwarded.
                            if (exception.isOccurred() || result == null) {
                                exception.printReadableUniqueCode();
                                IGGSupportException bindException = IGGSupportException
                                        .exception("117002").underlyingException(exception);
                                listener.onComplete(bindException, result);
                            } else {
                                listener.onComplete(IGGSupportException.noneException(), result);
                            }
                        }
                    });
                } else {
                    LogUtils.d(TAG,"checkCandidate failed");
                    helper.sdkLogPopPGSRestlt(false,getException.getReadableUniqueCode(),"","check_candidate");
                    getException.printReadableUniqueCode();
                    // When no profile was obtained, the listener still gets a non-null result that
                    // says not bound, together with code 117001.
                    GPCDetectPGSBindResult bindResult = new GPCDetectPGSBindResult();
                    bindResult.hasBound = false;
                    listener.onComplete(IGGSupportException.exception("117001"), bindResult);
                }
            }
        });
    }

    @Override
    public void login(final GPCLoginGooglePGSResultListener listener) {
        LogUtils.i(TAG,"login");
        // All login steps live in GPCLoginPGSProcess; this wrapper only logs and forwards the
        // exception and result.
        GPCLoginPGSProcess process = new GPCLoginPGSProcess(helper, new GPCLoginGooglePGSResultListener() {
            @Override
            public void onLogined(IGGSupportException e, GPCPGSLoginResult result) {
                LogUtils.d(TAG,"login onLogined");
                listener.onLogined(e, result);
            }
        });
        process.invoke();
    }

    public void login(boolean canPopUpGooglePGSLogin , final GPCLoginGooglePGSResultListener listener) {
        LogUtils.i(TAG,"login");
        LogUtils.d(TAG,"canPopUpGooglePGSLogin:" + canPopUpGooglePGSLogin);
        GPCLoginPGSProcess process = new GPCLoginPGSProcess(helper, new GPCLoginGooglePGSResultListener() {
            @Override
            public void onLogined(IGGSupportException e, GPCPGSLoginResult result) {
                LogUtils.d(TAG,"login onLogined");
                listener.onLogined(e, result);
            }
        });

        // Must come before invoke(), because the process runs with whatever flag it holds when it
        // starts.
        process.setCanPopUpGooglePGSLogin(canPopUpGooglePGSLogin);

        process.invoke();
    }

    @Override
    public void createAndLogin(final GPCLoginGooglePGSResultListener listener) {
        LogUtils.i(TAG,"createAndLogin");
        // Same pattern as login, but GPCCreateAndLoginPGSProcess is used, which the resume chain
        // offers when the PGS player has no bound account.
        GPCCreateAndLoginPGSProcess process = new GPCCreateAndLoginPGSProcess(helper, new GPCLoginGooglePGSResultListener() {
            @Override
            public void onLogined(IGGSupportException e, GPCPGSLoginResult result) {
                LogUtils.d(TAG,"createAndLogin onLogined");
                listener.onLogined(e, result);
            }
        });
        process.invoke();
    }

    public void createAndLogin(boolean canPopUpGooglePGSLogin, final GPCLoginGooglePGSResultListener listener) {
        LogUtils.i(TAG,"createAndLogin");
        LogUtils.d(TAG,"canPopUpGooglePGSLogin:" + canPopUpGooglePGSLogin);
        GPCCreateAndLoginPGSProcess process = new GPCCreateAndLoginPGSProcess(helper, new GPCLoginGooglePGSResultListener() {
            @Override
            public void onLogined(IGGSupportException e, GPCPGSLoginResult result) {
                LogUtils.d(TAG,"createAndLogin onLogined");
                listener.onLogined(e, result);
            }
        });

        // Must come before invoke() for the same reason as in login.
        process.setCanPopUpGooglePGSLogin(canPopUpGooglePGSLogin);
        process.invoke();
    }

    /**
     * First step of resume after a binding is found. It ends with onProcessEndForNotPGSLogin when
     * PGS is not signed in, checks account availability when it is, and moves on to
     * isBindSameGooglePGS only when the account is available.
     */
    public void resumeGooglePGSIfNeed(final String boundPlayerID) {
        LogUtils.i(TAG,"resumeGooglePGSIfNeed:"+boundPlayerID);
        boolean isPGSLogined = helper.isPGSLogined();

        if(isPGSLogined) {
            LogUtils.d(TAG,"isPGSLogined");
            helper.isPGSAccoutAvailable(new GPCIsPGSAccountAvailableResultListener() {
                @Override
                public void onDetected(IGGSupportException exception, boolean isAvailable) {
                    LogUtils.d(TAG,"resumeGooglePGSIfNeed isPGSAccoutAvailable onDetected:"+boundPlayerID);
                    if(isAvailable) {
                        LogUtils.i(TAG,"isPGSAccountAvailable");
                        isBindSameGooglePGS(boundPlayerID);
                    }else{
                        LogUtils.d(TAG,"onProcessEndForPGSNotAvailable");
                        exception.printReadableUniqueCode();
                        // Every report in this chain checks the field for null, because the method
                        // is public and can run before any entry point has stored a listener.
                        if(autoBindAndResumeIfNeedResultListener != null) {
                            autoBindAndResumeIfNeedResultListener.onProccess(exception,GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForPGSNotAvailable);
                        }
                    }
                }
            });
        }else{
            LogUtils.d(TAG,"is not PGSLogined");
            if(autoBindAndResumeIfNeedResultListener != null) {
                // Not being signed in is reported with noneException, so the listener must tell
                // the outcome from the result constant and not from the exception.
                autoBindAndResumeIfNeedResultListener.onProccess(IGGSupportException.noneException(),GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForNotPGSLogin);
            }
        }
    }



    /**
     * Fetches the current PGS profile, with a prompt allowed by the auto-bind flag, and picks one
     * outcome. The same player ends the chain; a player the helper allows to skip ends it as
     * skipped; otherwise the server is asked which account owns this player. Example: bound id "A"
     * and fetched player "B" differ, so if canSkipResumePGS("B") is false the ownership lookup
     * runs.
     */
    public void isBindSameGooglePGS(final String boundPlayerID) {
        LogUtils.i(TAG,"isBindSameGooglePGS:" + boundPlayerID);
        helper.getGooglePGSAuthenticationProfile(canPopUpGooglePGSLoginForAutoBindAndResume,null,"check_bind_same_pgs",new GPCGetGooglePGSAuthenticationProfileResultListener() {
            @Override
            public void onGetted(IGGSupportException exception, final GPCGetGooglePGSAuthenticationProfileResult result) {
                LogUtils.i(TAG,"isBindSameGooglePGS getGooglePGSAuthenticationProfile onGetted:" + boundPlayerID);
                if(result != null && !TextUtils.isEmpty(result.authCode)) {
                    helper.sdkLogPopPGSRestlt(true,exception.getReadableUniqueCode(),result.playerId,"check_bind_same_pgs");
                    LogUtils.d(TAG,"isBindSameGooglePGS:result != null && !TextUtils.isEmpty(result.authCode)");
                    exception.printReadableUniqueCode();
                    // TextUtils.equals is null-safe, so a null bound id matches only a null
                    // playerId.
                    boolean isBindSamePGS = TextUtils.equals(boundPlayerID,result.playerId);

                    if(isBindSamePGS) {
                        if(autoBindAndResumeIfNeedResultListener != null) {
                            autoBindAndResumeIfNeedResultListener.onProccess(exception,GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForBindSamePGS);
                        }
                    }else if(helper.canSkipResumePGS(result.playerId)){
                        LogUtils.d(TAG,"isBindSameGooglePGS:onProcessEndForSkip");
                        if(autoBindAndResumeIfNeedResultListener != null) {
                            autoBindAndResumeIfNeedResultListener.onProccess(exception,GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForSkip);
                        }
                    }else{
                        LogUtils.d(TAG,"isBindSameGooglePGS hasBoundUserIdForGooglePGS");
                        helper.hasBoundUserIdForGooglePGS(result, new GPCPGSHasBoundUserIdResultListener() {
                            @Override
                            public void onDetected(IGGSupportException exception, GPCDetectPGSBindResult bindResult) {
                                LogUtils.d(TAG,"isBindSameGooglePGS hasBoundUserIdForGooglePGS onDetected");
                                // A failed lookup, or one without a result, ends the chain with its
                                // error instead of offering create-and-login as if nobody owned the
                                // player.
                                if (exception.isOccurred() || bindResult == null) {
                                    if(autoBindAndResumeIfNeedResultListener != null) {
                                        autoBindAndResumeIfNeedResultListener.onProccess(exception,GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForGetPGSTokenFail);
                                    }
                                    return;
                                }
                                // Passes the original profile together with the owning account id
                                // found by the lookup; the next method chooses between the
                                // has-bound and unbound offers.
                                hasBoundUserIdForGooglePGS(result,bindResult.boundUserID);
                            }
                        });
                    }
                    // Runs on every branch that has a valid profile and right after that branch is
                    // dispatched, so the player id is recorded before the async ownership lookup
                    // returns, whatever its outcome.
                    helper.writeLastLoginPGS(result.playerId);
                }else {
                    helper.sdkLogPopPGSRestlt(false,exception.getReadableUniqueCode(),"","check_bind_same_pgs");
                    LogUtils.i(TAG,"isBindSameGooglePGS:onProcessEndForGetPGSTokenFail");
                    if(autoBindAndResumeIfNeedResultListener != null) {
                        // A failed token fetch is reported with noneException rather than the
                        // fetch exception, and only the result constant marks the failure.
                        autoBindAndResumeIfNeedResultListener.onProccess(IGGSupportException.noneException(),GPCAutoBindAndResumeIfNeedResultExtensional.onProcessEndForGetPGSTokenFail);
                    }
                }
            }
        });

    }

    /**
     * Builds the processes that the listener may start; nothing is invoked here. Example: an id of
     * "" or "0" counts as no owner, so the listener gets a create-and-login process; "12345"
     * counts as owned, so it gets a login process and the owning id. Either offer also carries a
     * skip process bound to the fetched player id.
     */
    public void hasBoundUserIdForGooglePGS(final GPCGetGooglePGSAuthenticationProfileResult pgsAuthenticationProfileResult, String boundAccountID) {
        LogUtils.i(TAG,"hasBoundUserIdForGooglePGS:"+boundAccountID);
        if(!TextUtils.isEmpty(boundAccountID) && !TextUtils.equals("0",boundAccountID)) {
            LogUtils.d(TAG,"hasBoundUserIdForGooglePGS:onResumeForHasBound");
            autoBindAndResumeIfNeedResultListener.onResumeForHasBound(boundAccountID
                    ,new GPCLoginPGSProcess(helper, new GPCLoginGooglePGSResultListener() {
                @Override
                public void onLogined(IGGSupportException e, GPCPGSLoginResult result) {
                    // The session is read from IGGSession.currentSession when the login finishes,
                    // not when the process is built, so it reflects the account the process logged
                    // into.
                    autoBindAndResumeIfNeedResultListener.onResumed(e, (IGGSession) IGGSession.currentSession,result);
                }
            }),new GPCSkipResumePGSProcess(helper, pgsAuthenticationProfileResult.playerId
                    ,autoBindAndResumeIfNeedResultListener));
        }else{
            LogUtils.d(TAG,"hasBoundUserIdForGooglePGS:onResumeForHasUnbound:"+boundAccountID);
            autoBindAndResumeIfNeedResultListener.onResumeForHasUnbound(new GPCCreateAndLoginPGSProcess(helper, new GPCLoginGooglePGSResultListener() {
                @Override
                public void onLogined(IGGSupportException e, GPCPGSLoginResult result) {
                    autoBindAndResumeIfNeedResultListener.onResumed(e, (IGGSession) IGGSession.currentSession,result);

                }
            }),new GPCSkipResumePGSProcess(helper,pgsAuthenticationProfileResult.playerId
                    ,autoBindAndResumeIfNeedResultListener));
        }

    }

    /**
     * 只做绑定不做恢复
     */
    public void autoBind() {
        LogUtils.i(TAG,"autoBind");

        helper.getGooglePGSAuthenticationProfile(canPopUpGooglePGSLoginForAutoBindAndResume,new GPCPGSHelper.IGPCPGSPopStrategy() {
            @Override
            public boolean canPop() {
                boolean hasInstalled = helper.hasInstalled();
                helper.sdkLogPGSInstallState(hasInstalled,"auto_bind");
                LogUtils.d(TAG,"currentPGSPopCount："+helper.currentPGSPopCount());
                // Example: with cap 2, a count of 1 allows the prompt; one more failed fetch
                // raises it to 2, and later calls skip the prompt until resetPGSPopCount runs.
                if (hasInstalled && helper.currentPGSPopCount() < POP_PGS_MAX_COUNT) {
                    LogUtils.d(TAG,"hasInstalled && helper.currentPGSPopCount() < POP_PGS_MAX_COUNT");
                    return true;
                }
                LogUtils.d(TAG,"！！hasInstalled && helper.currentPGSPopCount() < POP_PGS_MAX_COUNT");
                return false;
            }
        },"auto_bind", new GPCGetGooglePGSAuthenticationProfileResultListener() {

            @Override
            public void onGetted(final IGGSupportException exception, GPCGetGooglePGSAuthenticationProfileResult result) {



                if(result != null && !TextUtils.isEmpty(result.authCode)) {
                    helper.sdkLogPopPGSRestlt(true,exception.getReadableUniqueCode(),result.playerId,"auto_bind");
                    LogUtils.d(TAG,"autoBind:result != null && !TextUtils.isEmpty(result.authCode)");
                    helper.autoBindGooglePGS(result, new GPCBindPGSResultListener() {
                        @Override
                        public void onBound(IGGSupportException exception) {
                            LogUtils.i(TAG,"autoBind getGooglePGSAuthenticationProfile onBound");
                            // Success is judged by isNone() on the bind exception, and that same
                            // exception goes to the listener in both branches.
                            if(exception.isNone()) {
                                LogUtils.d(TAG,"autoBind:onAutoBindSuccess");
                                if(autoBindAndResumeIfNeedResultListener != null) {
                                    autoBindAndResumeIfNeedResultListener.onProccess(exception,GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindSuccess);
                                }
                            }else {
                                LogUtils.d(TAG,"autoBind:onAutoBindFail");
                                exception.printReadableUniqueCode();
                                if(autoBindAndResumeIfNeedResultListener != null) {
                                    autoBindAndResumeIfNeedResultListener.onProccess(exception,GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindFail);
                                }
                            }
                        }
                    });
                }else{
                    LogUtils.i(TAG,"autoBind:onAutoBindFail");
                    helper.sdkLogPopPGSRestlt(false,exception.getReadableUniqueCode(),"","auto_bind");
                    exception.printReadableUniqueCode();
                    // Raising the count here is what eventually stops the prompts, because each
                    // profile fetch that yields no authCode adds one to the count compared with
                    // POP_PGS_MAX_COUNT.
                    helper.addPGSPopCount();
                    // Logs the count after the increment, so the first failure is logged as 1.
                    helper.sdkLogPGSPopButCancelCount(helper.currentPGSPopCount(),"auto_bind");
                    if(autoBindAndResumeIfNeedResultListener != null) {
                        autoBindAndResumeIfNeedResultListener.onProccess(exception,GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindFail);
                    }
                }

            }
        });
    }

    public GPCPGSHelper getHelper() {
        return helper;
    }

    public void setHelper(GPCPGSHelper helper) {
        // The pop count is kept by the helper, so after a replacement autoBind() and
        // resetPGSPopCount act on the new helper's count.
        this.helper = helper;
    }


    public boolean isCanPopUpGooglePGSLoginForAutoLogin() {
        return canPopUpGooglePGSLoginForAutoLogin;
    }


    public boolean isCanPopUpGooglePGSLoginForAutoBindAndResume() {
        return canPopUpGooglePGSLoginForAutoBindAndResume;
    }

    public GPCAutoBindAndResumeIfNeedResultListener getAutoBindAndResumeIfNeedResultListener() {
        return autoBindAndResumeIfNeedResultListener;
    }

    public void setAutoBindAndResumeIfNeedResultListener(GPCAutoBindAndResumeIfNeedResultListener autoBindAndResumeIfNeedResultListener) {
        // Changes the listener that the resume and bind steps still pending will notify, since
        // they read this field when their callbacks fire.
        this.autoBindAndResumeIfNeedResultListener = autoBindAndResumeIfNeedResultListener;
    }
}
