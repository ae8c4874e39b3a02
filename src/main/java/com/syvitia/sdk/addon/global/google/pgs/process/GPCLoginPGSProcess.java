/*
 * Runs a two-step Google PGS login: it fetches an authentication profile from the helper, then
 * gives that profile to the helper's loginGooglePGS. The listener passed to the constructor
 * receives either the early failure or the helper's final login outcome. Both branches are logged
 * through sdkLogPopPGSRestlt with the tag "login_pgs". Whether a pop-up may be shown comes from a
 * flag that must be set before invoke.
 */
package com.syvitia.sdk.addon.global.google.pgs.process;

import android.text.TextUtils;

import com.syvitia.sdk.addon.global.google.pgs.helper.GPCGetGooglePGSAuthenticationProfileResultListener;
import com.syvitia.sdk.addon.global.google.pgs.helper.GPCLoginGooglePGSResultListener;
import com.syvitia.sdk.addon.global.google.pgs.helper.GPCPGSHelper;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCGetGooglePGSAuthenticationProfileResult;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.util.LogUtils;

public class GPCLoginPGSProcess implements IGPCPGSProcess {
    private static final String TAG = "GPCLoginPGSProcess";
    private GPCPGSHelper helper;
    /**
     * Starts false and is passed as the first argument of getGooglePGSAuthenticationProfile each
     * time invoke runs.
     */
    private boolean canPopUpGooglePGSLogin = false;
    private GPCLoginGooglePGSResultListener loginResultListener;
    public GPCLoginPGSProcess(GPCPGSHelper helper, GPCLoginGooglePGSResultListener loginResultListener){
        this.helper = helper;
        this.loginResultListener = loginResultListener;
    }

    /**
     * Only later invoke calls see the new value; a profile request already in progress used the
     * old one.
     */
    public void setCanPopUpGooglePGSLogin(boolean canPopUpGooglePGSLogin) {
        this.canPopUpGooglePGSLogin = canPopUpGooglePGSLogin;
    }

    /**
     * The only output is through loginResultListener, called from the helper's profile and login
     * callbacks.
     */
    @Override
    public void invoke() {
       LogUtils.i(TAG, "invoke");
        LogUtils.d(TAG, "canPopUpGooglePGSLogin:"+ ""+canPopUpGooglePGSLogin);
        helper.getGooglePGSAuthenticationProfile(canPopUpGooglePGSLogin, null, "login_pgs", new GPCGetGooglePGSAuthenticationProfileResultListener() {
            @Override
            public void onGetted(IGGSupportException e, GPCGetGooglePGSAuthenticationProfileResult result) {
                // A missing profile, or an auth code that is null or "", ends the flow here. It is
                // logged as false with an empty player id, and the listener gets a "117201"
                // exception wrapping e with a null result. No login is attempted.
                if(result == null || TextUtils.isEmpty(result.authCode)){
                   LogUtils.i(TAG, "result == null || TextUtils.isEmpty(result.authCode)");
                    helper.sdkLogPopPGSRestlt(false,e.getReadableUniqueCode(),"","login_pgs");
                    e.printReadableUniqueCode();
                    //没有取到就算了
                    if(loginResultListener != null){
                        loginResultListener.onLogined(IGGSupportException.exception("117201").underlyingException(e), null);
                    }
                    return;
                }
                // Only a non-empty authCode gets here; the profile's playerId is logged as a
                // success before logging in.
                helper.sdkLogPopPGSRestlt(true,e.getReadableUniqueCode(),result.playerId,"login_pgs");
                // Whatever loginGooglePGS reports is forwarded without change to the caller's
                // listener.
                helper.loginGooglePGS(result, new GPCLoginGooglePGSResultListener() {
                    @Override
                    public void onLogined(IGGSupportException e, GPCPGSLoginResult result) {
                        //通知外部
                        loginResultListener.onLogined(e, result);
                    }
                });
            }
        });
    }
}
