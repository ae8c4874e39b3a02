/*
 * Switches the player's game account to a chosen Google account, or logs in through Play Games,
 * for a Unity game, and reports every outcome by sending a named message and a string payload
 * through CallBack. Each flow gets a Google credential, asks the account backend whether it is
 * already bound to a game account, then logs in, creates an account and logs in, or sends a prompt
 * message. There are two credential paths: an OAuth access token fetched on a worker thread for a
 * known email, and an ID token read from the sign-in result Intent held in SwitchAccountIntent
 * after showAccountPicker. The static lastAccount carries the chosen email from the token request
 * to handleLoginonComplete, which writes it into the session extras.
 */
package com.syvitia.iggsdkbusiness.SwitchGoogleAccount;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.syvitia.iggsdkbusiness.FCM.FCMHelper;
import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.addon.global.google.pgs.GPCCheckCandidateResultListener;
import com.syvitia.sdk.addon.global.google.pgs.GPCGooglePGS;
import com.syvitia.sdk.addon.global.google.pgs.helper.GPCLoginGooglePGSResultListener;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCDetectPGSBindResult;
import com.syvitia.sdk.addon.global.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.support.sdk.account.IGGThirdPartyAccount;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountCheckListener;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountCreateAndLoginListener;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountHelper;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountLoginListener;
import com.syvitia.support.sdk.account.bean.IGGGoogleAccountAuthenticationProfile;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.util.LogUtils;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.HashMap;

/**
 * Used as a process-wide singleton through sharedInstance, so every flow shares the same fields
 * and a later flow replaces lastAccount, SwitchAccountIntent and the sign-in client set by an
 * earlier one.
 */
public class SwitchingGoogleAccount {
    /**
     * Email of the account being switched to. It is set before a token request or from the sign-in
     * result, and read later by handleLoginonComplete inside an asynchronous callback.
     */
    public static String lastAccount = "";
    public static final String TAG = "SwitchingGoogleAccount";
    /**
     * Key under which the email is stored in, and read from, session extras.
     */
    public static String GoolgeLoginMail = "email";
    private static SwitchingGoogleAccount instance;
    /**
     * These strings are passed as the message key to SendMessageToUnity, so changing one changes
     * the key that Unity receives.
     */
    String SuccessfulCallBack = "SwitchingGoogleAccountSuccessfulCallBack";
    String FailedCallBack = "SwitchingGoogleAccountFailedCallBack";
    String SwitchingGoogleAccountCancelCallBack = "SwitchingGoogleAccountCancelCallBack";
    String SwitchGoolgeWithCheckCallBack ="SwitchGoolgeWithCheckCallBack";
    String SwitchGoolgePGSWithCheckCallBack = "SwitchGoolgePGSWithCheckCallBack";
    String GoolgePGSLoginFailedCallBack = "GoolgePGSLoginFailedCallBack";
    String SwitchGoolgePGSSuccessfulCallBack = "SwitchGoolgePGSSuccessfulCallBack";
    String SwitchGoolgePGSFailedCallBack = "SwitchGoolgePGSFailedCallBack";
    String PGSCreateAndLoginSuccessfulCallBack = "PGSCreateAndLoginSuccessfulCallBack";
    String PGSCreateAndLoginFailedCallBack = "PGSCreateAndLoginFailedCallBack";
	String emailSelected = "";
    /**
     * Error payloads: 34109 is sent for a failed or cancelled legacy switch, and 35001 when a
     * bound-account check cannot be completed.
     */
    String StringSwitchAccountError = "34109";
    String CheckAccountError = "35001";
    public static String AlertDialogStr ="";

    /**
     * The sign-in result Intent. showAccountPicker resets it to null, and the no-argument
     * newSwitchAccount and SwitchGoolgeWithCache read it, so it must be set between those calls.
     */
    public static Intent SwitchAccountIntent;
    /**
     * Built in showAccountPicker and kept so that signOut acts on the same client that started the
     * picker.
     */
    private GoogleSignInOptions gso;
    private GoogleSignInClient googleSignInClient;

    /**
     * Creates the shared instance on the first call and returns the same object afterwards.
     */
    public static SwitchingGoogleAccount sharedInstance() {
        if (instance == null) {
            instance = new SwitchingGoogleAccount();
        }
        return instance;
    }

	void DebugLog( String message)
	{
        IGGSDKPlugin.instance().DebugLog(message);
	}

	/**
	 * Reports a cancelled switch to Unity with the switch-account error code as the payload.
	 */
	public void SwitchingGoogleAccountCancel() {
        CallBack(SwitchingGoogleAccountCancelCallBack,StringSwitchAccountError);
    }

    /**
     * Logs, then forwards the key and payload unchanged to Unity; every result in this class
     * leaves through here.
     */
    void CallBack(String key, String msg) {
        IGGSDKPlugin.instance().DebugLog("log:"+key+":"+msg);
        IGGSDKPlugin.instance().SendMessageToUnity(key, msg);
    }

    void handleSwitchAccount(IGGAccountSession session,boolean cancelled) {
        if (session == null && cancelled == false) {
            CallBack(FailedCallBack, StringSwitchAccountError);
        }
        else if (session == null && cancelled == true) {
            SwitchingGoogleAccountCancel();
        } else {
            // Notifications are torn down only for a valid session; an invalid one reports failure.
            Log.e("loginWithGooglePlay", "返回主activity");
            if (session.isValid()) {
                UninitializeNotification();
                String email = "";
                if (session.getLoginType() == IGGSDKConstant.IGGLoginType.GOOGLE_PLAY) {
                    email = session.getExtra().get(GoolgeLoginMail);
                }
                session.isHasBind();
                String resultStr = session.getIGGId() + ";" + session.getAccesskey() + ";"+email+";1";
                CallBack(SuccessfulCallBack , resultStr);
            } else {
                CallBack(FailedCallBack, StringSwitchAccountError);
            }
        }
    }


    /**
     * Legacy switch by email. It remembers the email, lets IGGAccountLogin carry out the switch in
     * the current activity, and passes its result to handleSwitchAccount.
     */
    public void switchAccount(String email) {
        lastAccount = email;
        DebugLog("it will switch account:" + email);
        IGGAccountLogin accountLogin = new IGGAccountLogin();
        accountLogin.switchAccount(email, getActivity(),new IGGAccountLogin.SwitchLoginListener(){
            @Override
            public void onSwitchLoginFinished(IGGAccountSession session, boolean cancelled) {
                handleSwitchAccount(session,cancelled);
            }
        });
    }

    /**
     * Opens the Google sign-in picker with request code 65534 when isSwitchOnly is true and 65535
     * otherwise; the activity gets this code back with the sign-in result. When the picker fails
     * to start, Unity gets the switch failure.
     */
    public  void showAccount(boolean isSwitchOnly){
        Log.i("showAccount", "showAccount");

        int requestCode =(isSwitchOnly) ? 65534 : 65535;
        try {
            showAccountPicker(IGGSDKPlugin.instance().getActivity(),requestCode);
        }
        catch (Exception e) {
            Log.i("showAccount", "Exception = " + e.toString());
            CallBack(FailedCallBack, StringSwitchAccountError);
        }
    }

    /**
     * Access-token check flow. It fetches a token for email on a worker thread and asks
     * checkCandidate whether the Google account is bound. If it is bound, the switch continues
     * through switchAccount; if not, SwitchGoolgeWithCheckCallBack is sent with a single space. A
     * token failure, check error or synchronous exception sends 35001 on the failed channel.
     */
    public  void switchAccountCheck(final String email){
        try {
            lastAccount = email;
            requestGoogleAccountToken(lastAccount, new GoogleAccountTokenCallBack()  {
                @Override
                public void onSuccess(String token) {
                    IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
                    // Uses the same platform string as the ID-token helpers below, but marks the
                    // token as an access token rather than an ID token.
                    profile.setPlatform("googleplus");
                    profile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ACCESS_TOKEN);
                    profile.setToken(token);

                    IGGThirdPartyAccount thirdPartyAccount = new IGGThirdPartyAccount();
                    thirdPartyAccount.checkCandidate(profile, new IGGThirdPartyAccountCheckListener() {
                        @Override
                        public void onComplete(IGGSupportException e, boolean isAccountExisted, String iggid) {
                            Log.i("SwitchingGoogleAccount", "bind IGGID :" + iggid);
                            if (e.isOccurred()) {
                                CallBack(FailedCallBack,CheckAccountError);
                                return;
                            }
                            if (isAccountExisted) {
                                Log.i("SwitchingGoogleAccount", "已綁定 繼續登入");
                                switchAccount(email);
                            } else {
                                Log.i("SwitchingGoogleAccount", "未綁定 確認是否繼續");
                                CallBack(SwitchGoolgeWithCheckCallBack, " ");
                            }
                        }
                    });
                }
                @Override
                public void onFailed() {
                    CallBack(FailedCallBack,CheckAccountError);
                }
            });
        } catch (Exception e){
            Log.e(TAG, e.toString());
            CallBack(FailedCallBack,CheckAccountError);
        }
    }

    /**
     * Does the same binding check as switchAccountCheck, but through IGGThirdPartyAccountHelper,
     * and a bound account logs in directly with the token through newHandleLogin instead of
     * IGGAccountLogin. The payloads differ: an empty string for the unbound prompt or a check
     * error, "2" for a token failure, and 35001 only when starting the request throws.
     */
    public void newSwitchAccount(final String email){
        Log.d(TAG, "newSwitchAccount");
        try {
            lastAccount = email;
            requestGoogleAccountToken(lastAccount, new GoogleAccountTokenCallBack() {
                @Override
                public void onSuccess(final String token) {
                    IGGThirdPartyAccountHelper.checkCandidateGoogle(token,new IGGThirdPartyAccountCheckListener(){
                        @Override
                        public void onComplete(IGGSupportException e, boolean isAccountExisted, String iggid) {
                            if(e.isNone()){
                                if(isAccountExisted){
                                    Log.d(TAG,"已綁定 繼續登入");
                                    newHandleLogin(token);
                                }
                                else
                                {
                                    Log.d(TAG,"尚未綁定 跳出詢問 是否繼續");
                                    CallBack(SwitchGoolgeWithCheckCallBack, "");
                                }
                            }
                            else{
                                CallBack(FailedCallBack, "");
                            }
                        }
                    });
                }
                @Override
                public void onFailed() {
                    CallBack(FailedCallBack,"2");
                }
            });
        } catch (Exception e){
            Log.e(TAG, e.toString());
            CallBack(FailedCallBack,CheckAccountError);
        }

    }

    /**
     * Logs in a bound account with an access token. The result goes to handleLoginonComplete,
     * which reads lastAccount, so lastAccount must already hold the matching email.
     */
    public  void newHandleLogin(String token){
        IGGThirdPartyAccountHelper.loginGoogle(token, new IGGThirdPartyAccountLoginListener() {
            @Override
            public void onComplete(IGGSupportException e, IGGSession iggSession) {
                Log.e(TAG, "lastAccount = " + lastAccount);
                handleLoginonComplete(e, iggSession);
            }
        });
    }

    /**
     * Creates a game account bound to the Google access token and logs into it;
     * SwitchGoolgeWithCache(String) reaches this without a prior binding check.
     */
    private void newHandleLoginNewAccount(String token) {
        IGGThirdPartyAccountHelper.createAndLoginGoogle(token, new IGGThirdPartyAccountCreateAndLoginListener() {
            @Override
            public void onComplete(IGGSupportException e, IGGSession iggSession) {
                Log.e(TAG, "lastAccount = " + lastAccount);
                handleLoginonComplete(e, iggSession);
            }
        });
    }

    /**
     * Shared completion for every token login. On a valid session it replaces the session extras
     * with a new map that holds only lastAccount under the email key, then sends the same
     * "iggId;accessKey;email;1" payload as handleSwitchAccount. A null session sends "500".
     * Otherwise the error code is sent only when e reports an error, so a non-null invalid session
     * with no error sends nothing.
     */
    public void handleLoginonComplete(IGGSupportException e, IGGSession iggSession){
        if (e.isNone() && iggSession != null && iggSession.isValid()) {
            HashMap<String, String> extra = new HashMap<String, String>();
            // Because the extras are replaced here, the email read back below is always
            // lastAccount whenever the login type is GOOGLE_PLAY.
            extra.put(GoolgeLoginMail, lastAccount);
            iggSession.setExtra(extra);

            String email = "";
            if (iggSession.getLoginType() == IGGSDKConstant.IGGLoginType.GOOGLE_PLAY) {
                email = iggSession.getExtra().get(GoolgeLoginMail);
            }
            iggSession.isHasBind();
            String resultStr = iggSession.getIGGId() + ";" + iggSession.getAccesskey() + ";"+email+";1";
            CallBack(SuccessfulCallBack , resultStr);
            Log.e(TAG, "session.getExtra() = " + iggSession.getExtra().toString());
        } else{
            if(iggSession == null) {
                CallBack(FailedCallBack, "500");
            } else if(e.isOccurred()){
                CallBack(FailedCallBack, e.getCode());
            }
        }
    }

    /**
     * Access-token path after confirmation. It fetches a token for email and goes straight to
     * create-and-login, skipping the binding check. It does not set lastAccount, so the reported
     * email is whatever an earlier call stored.
     */
    public void SwitchGoolgeWithCache(final String email){
        try {
            requestGoogleAccountToken(email, new GoogleAccountTokenCallBack()  {
                @Override
                public void onSuccess(String token) {
                    newHandleLoginNewAccount(token);
                }
                @Override
                public void onFailed() {
                    CallBack(FailedCallBack,"2");
                }
            });
        } catch (Exception e){
            Log.e(TAG, e.toString());
            CallBack(FailedCallBack,"2");
        }
    }

    /**
     * ID-token path after confirmation. It reads the stored sign-in Intent, records its email in
     * lastAccount, then creates an account and logs in with the ID token.
     */
    public void SwitchGoolgeWithCache(){
        try {
            requestGoogleAccountToken(SwitchAccountIntent, new GoogleTokenListener() {
                @Override
                public void onSuccess(String token,String email) {
                    lastAccount = email;
                    newHandleLoginCreate_ID_Token(token);
                }
                @Override
                public void onFailed() {
                    CallBack(FailedCallBack,"2");
                }
            });
        } catch (Exception e){
            Log.e(TAG, e.toString());
            CallBack(FailedCallBack,"2");
        }
    }

    /**
     * Checks whether the current Play Games identity is bound. If bound, it goes straight to
     * PGSLogin; if unbound, it sends SwitchGoolgePGSWithCheckCallBack. Any error, or a null
     * result, sends GoolgePGSLoginFailedCallBack.
     */
    public  void CheckPGSLogin(){
        IGGSDK sdk = IGGSDK.sharedInstance();
        GPCGooglePGS googlePGS = new GPCGooglePGS(getActivity(), sdk.getGooglePGSWebClientId());
        googlePGS.checkCandidate(new GPCCheckCandidateResultListener() {
            @Override
            public void onComplete(final IGGSupportException e, final GPCDetectPGSBindResult detectPGSBindResult) {
                // The result is handled on the UI thread of Unity's current activity, so PGSLogin
                // is started from there.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!e.isOccurred() && detectPGSBindResult != null){
                            if(detectPGSBindResult.hasBound)
                            {
                                PGSLogin();
                                Log.d(TAG,"PGS已綁定直接登入");
                            }
                            else
                            {
                                CallBack(SwitchGoolgePGSWithCheckCallBack, "");
                                Log.d(TAG,"PGS沒有綁定返回");
                            }
                        } else {
                            CallBack(GoolgePGSLoginFailedCallBack, "");
                        }

                    }
                });
            }
        });
    }

    /**
     * Logs in with the bound Play Games account. Only whether an error occurred is checked;
     * loginResult is ignored, and both outcomes send an empty payload.
     */
    public  void PGSLogin(){
        IGGSDK sdk = IGGSDK.sharedInstance();
        GPCGooglePGS googlePGS = new GPCGooglePGS(sdk.getMainActivity(), sdk.getGooglePGSWebClientId());
        googlePGS.login(new GPCLoginGooglePGSResultListener() {
            @Override
            public void onLogined(IGGSupportException e, GPCPGSLoginResult loginResult) {
                if(e.isOccurred()){
                    CallBack(SwitchGoolgePGSFailedCallBack,"");
                    Log.d(TAG,"PGS 登入失敗返回");
                }
                else{
                    CallBack(SwitchGoolgePGSSuccessfulCallBack,"");
                    Log.d(TAG,"PGS 登入成功返回");
                }
            }
        });
    }

    /**
     * Creates an account bound to Play Games and logs into it, reporting success or failure with
     * an empty payload.
     */
    public void PGSCreateAndLogin(){
        IGGSDK sdk = IGGSDK.sharedInstance();
        GPCGooglePGS googlePGS = new GPCGooglePGS(sdk.getMainActivity(), sdk.getGooglePGSWebClientId());
        googlePGS.createAndLogin(new GPCLoginGooglePGSResultListener() {
            @Override
            public void onLogined(IGGSupportException e, GPCPGSLoginResult loginResult) {
                if(e.isOccurred() == true){
                    Log.d(TAG,"PGS CreateAndLogin 登入失敗返回");
                    CallBack(PGSCreateAndLoginFailedCallBack,"");
                }
                else{
                    CallBack(PGSCreateAndLoginSuccessfulCallBack,"");
                    Log.d(TAG,"PGS CreateAndLogin 登入成功返回");
                }
            }
        });
    }

    /**
     * Fetches an OAuth access token for email on a new thread, because GoogleAuthUtil.getToken
     * blocks and may not run on the main thread. The token is invalidated in the local cache right
     * after it is read, so the next request fetches a fresh one, while the string already read is
     * still passed on. The listener methods therefore run on this worker thread.
     */
    private void requestGoogleAccountToken(final String email, GoogleAccountTokenCallBack listener ) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = GoogleAuthUtil.getToken(
                            IGGSDKPlugin.mContext.getApplicationContext(),
                            email,
                            "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile"
                    );
                    LogUtils.i(TAG, "get google play account token");
                    GoogleAuthUtil.invalidateToken(IGGSDKPlugin.mContext.getApplicationContext(),token);
                    LogUtils.i(TAG, "GoogleAuthUtil.invalidateToken");
                    if (listener != null) {
                        listener.onSuccess(token);
                    }
                } catch (UserRecoverableAuthException e) {
                    // authorization needs user interaction (e.g. installing Google Play services)
                    getActivity().startActivityForResult(e.getIntent(),1001);
                } catch (Exception e) {
                    // Any other failure, such as an email that is not on the device, reports
                    // onFailed. The user-recoverable case above calls neither listener method, so
                    // the caller sends nothing for that request.
                    LogUtils.e(TAG, "Exception: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        }).start();
    }

    /**
     * Synchronous form of the token fetch. It returns the token, the literal
     * "UserRecoverableAuthException" when user action is needed, or an empty string after any
     * other failure, so callers must tell these apart by value. It blocks like getToken does.
     */
    private String getGoogleAccountToken(String email) {
        try {
            String token = GoogleAuthUtil.getToken(
                    IGGSDKPlugin.mContext.getApplicationContext(),
                    email,
                    "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile"
            );
            LogUtils.i("loginWithGooglePlay", "get google play account token");
            GoogleAuthUtil.invalidateToken(IGGSDKPlugin.mContext.getApplicationContext(),token);
            LogUtils.i("loginWithGooglePlay", "GoogleAuthUtil.invalidateToken");
            return token;
        } catch (GooglePlayServicesAvailabilityException e) {
            LogUtils.e("loginWithGooglePlay", "GooglePlayServicesAvailabilityException: " + e.getMessage());
        } catch (UserRecoverableAuthException e) {
            return "UserRecoverableAuthException";
        } catch (GoogleAuthException e) {
            LogUtils.e("loginWithGooglePlay", "GoogleAuthException: " + e.getMessage());
        } catch (IOException e) {
            LogUtils.e("loginWithGooglePlay", "IOException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtils.e("loginWithGooglePlay", "IllegalArgumentException: " + e.getMessage());
        } catch (SecurityException e) {
            LogUtils.e("loginWithGooglePlay", "SecurityException: " + e.getMessage());
            LogUtils.e(TAG, "", e);
        } catch (Exception e) {
            LogUtils.e("loginWithGooglePlay", "Exception: " + e.getMessage());
            LogUtils.e(TAG, "", e);
        }
        return "";
    }

    /**
     * The picker and recovery activities all start from the activity the plugin currently holds.
     */
    Activity getActivity(){
        return IGGSDKPlugin.instance().getActivity();
    }

    /**
     * Tears down push notifications before a switched session is reported.
     */
    private void UninitializeNotification() {
        FCMHelper.sharedInstance().uninitialize();
    }

    // region ----------------------- 切帳號 -----------------------

    private void requestGoogleAccountToken(final Intent data, GoogleTokenListener listener ) {
        // Reads the sign-in result from the Intent synchronously. getResult throws ApiException
        // when sign-in failed or was cancelled, and that maps to onFailed. The finally block signs
        // the client out on every outcome, so the next picker asks for an account again instead of
        // reusing the last one.
        try {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            GoogleSignInAccount account = task.getResult(ApiException.class);

            // The ID token is present because showAccountPicker built the options with
            // requestIdToken.
            String idToken = account.getIdToken();
            String email = account.getEmail();

            Log.d(TAG, "emial= "+email);
            if (listener != null) {
                listener.onSuccess(idToken,email);
            }

        } catch (ApiException e) {
            if (listener != null) {
                listener.onFailed();
            }
        } finally {
            signOut();
        }
    }

    /**
     * 使用ID Token进行登录。
     *
     * @param idToken               idToken
     * @param iggThirdPartyAccountLoginListener 登录监听
     */
    public static void loginGoogle(String idToken, IGGThirdPartyAccountLoginListener iggThirdPartyAccountLoginListener) {
        LogUtils.d("IGGThirdPartyAccountHelper", "loginGoogle");
        IGGGoogleAccountAuthenticationProfile authenticationProfile = new IGGGoogleAccountAuthenticationProfile();
        // Marks the token as an ID token, unlike switchAccountCheck, which sends ACCESS_TOKEN with
        // the same platform.
        authenticationProfile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ID_TOKEN);
        authenticationProfile.setToken(idToken);
        authenticationProfile.setPlatform("googleplus");
        IGGThirdPartyAccountHelper.login(authenticationProfile, iggThirdPartyAccountLoginListener);
    }

    /**
     * 使用ID Token创建用户账号并直接完成登录。
     *
     * @param idToken                   idToken
     * @param iggThirdPartyAccountCreateAndLoginListener 登录监听
     */
    public static void createAndLoginGoogle(String idToken, IGGThirdPartyAccountCreateAndLoginListener iggThirdPartyAccountCreateAndLoginListener) {
        LogUtils.d("IGGThirdPartyAccountHelper", "loginGoogle");
        IGGGoogleAccountAuthenticationProfile authenticationProfile = new IGGGoogleAccountAuthenticationProfile();
        authenticationProfile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ID_TOKEN);
        authenticationProfile.setToken(idToken);
        authenticationProfile.setPlatform("googleplus");
        // Same profile as loginGoogle, but it creates a new game account for the Google identity
        // before logging in.
        IGGThirdPartyAccountHelper.createAndLogin(authenticationProfile, iggThirdPartyAccountCreateAndLoginListener);
    }

    /**
     * 检查ID Token是否是已绑定账号的Token。
     * @param idToken               idToken
     * @param iggThirdPartyAccountCheckListener 检查结果监听
     */
    public  void checkCandidateGoogle(String idToken, IGGThirdPartyAccountCheckListener iggThirdPartyAccountCheckListener) {
        LogUtils.d("IGGThirdPartyAccountHelper", "checkCandidateGoogle");
        IGGGoogleAccountAuthenticationProfile authenticationProfile = new IGGGoogleAccountAuthenticationProfile();
        authenticationProfile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ID_TOKEN);
        authenticationProfile.setToken(idToken);
        authenticationProfile.setPlatform("googleplus");
        // Same ID-token profile as the two helpers above; the listener is told whether the
        // identity is already bound and to which game ID.
        IGGThirdPartyAccountHelper.checkCandidate(authenticationProfile, iggThirdPartyAccountCheckListener);
    }

    /**
     * Builds a new sign-in client on each call and starts the picker for a result under
     * requestCode. The client requests an ID token for a web client ID, chosen by comparing the
     * game ID with a fixed value, and the email. SwitchAccountIntent is cleared first, so a result
     * from an earlier picker cannot be read by the next switch.
     */
    private void showAccountPicker(final Activity activity, int requestCode) {
        Log.e("SwitchingGoogleAccount", "showAccountPicker");
        SwitchAccountIntent = null;
        String webClientId = "";
        if(IGGSDK.sharedInstance().getGameId().equals("YOUR_GAME_ID")){
            webClientId = "YOUR_GOOGLE_WEB_CLIENT_ID_1.apps.googleusercontent.com";
        }else{
            webClientId = "YOUR_GOOGLE_WEB_CLIENT_ID_2.apps.googleusercontent.com";
        }

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent intent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * ID-token login for an account already bound; it shares completion handling with the
     * access-token paths.
     */
    public  void newHandleLogin_ID_Token(String token){
        loginGoogle(token, new IGGThirdPartyAccountLoginListener() {
            @Override
            public void onComplete(IGGSupportException e, IGGSession iggSession) {
                Log.e(TAG, "lastAccount = " + lastAccount);
                handleLoginonComplete(e, iggSession);
            }
        });
    }

    /**
     * ID-token create-and-login, called from SwitchGoolgeWithCache() after the sign-in email has
     * been stored in lastAccount.
     */
    public  void newHandleLoginCreate_ID_Token(String token){
        createAndLoginGoogle(token, new IGGThirdPartyAccountCreateAndLoginListener() {
            @Override
            public void onComplete(IGGSupportException e, IGGSession iggSession) {
                Log.e(TAG, "lastAccount = " + lastAccount);
                handleLoginonComplete(e, iggSession);
            }
        });
    }

    /**
     * ID-token version of newSwitchAccount(String). It reads the stored sign-in Intent on the
     * calling thread, sets lastAccount from its email, checks binding with the ID token, then logs
     * in or sends SwitchGoolgeWithCheckCallBack. If no Intent is stored, only a log line is
     * written and Unity receives no message.
     */
    public void newSwitchAccount(){
        if(SwitchAccountIntent != null) {
            requestGoogleAccountToken(SwitchAccountIntent, new GoogleTokenListener() {
                @Override
                public void onSuccess(final String token, String email) {
                    Log.d(TAG, "accountToken received");
                    Log.d(TAG, "email = " + email);
                    SwitchingGoogleAccount.lastAccount = email;
                    checkCandidateGoogle(token, new IGGThirdPartyAccountCheckListener() {
                        @Override
                        public void onComplete(IGGSupportException e, boolean isAccountExisted, String iggid) {
                            if (e.isNone()) {
                                if (isAccountExisted) {
                                    Log.d(TAG, "已綁定 繼續登入");
                                    newHandleLogin_ID_Token(token);
                                } else {
                                    Log.d(TAG, "尚未綁定 跳出詢問 是否繼續");
                                    CallBack(SwitchGoolgeWithCheckCallBack, "");
                                }
                            } else {
                                CallBack(FailedCallBack, "");
                                Log.d(TAG, "checkCandidateGoogle FailedCallBack");
                            }
                        }
                    });
                }

                @Override
                public void onFailed() {
                    CallBack(FailedCallBack, "2");
                }
            });
        } else {
            Log.d(TAG, "checkCandidateGoogle FailedCallBack");
        }
    }

    /**
     * Does nothing until showAccountPicker has created a client; it is also called after every
     * read of a sign-in result.
     */
    public void signOut(){
        if(googleSignInClient!=null){
            googleSignInClient.signOut();
        }
    }



        // endregion
}
