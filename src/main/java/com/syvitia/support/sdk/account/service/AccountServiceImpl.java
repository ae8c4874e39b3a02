/*
 * Sends account requests to the account service: logins, guest and device registration, bind
 * checks, access-key checks, unbinding and linking third-party accounts. Each public method fills
 * a parameter map, builds an IGGServiceRequestUMSBuilder request with a path, method and finish
 * listener, and sends it through a new IGGSDKServiceCall; the listener later gets the exception
 * and raw response. Some methods pass the caller's listener through untouched. The others parse
 * the JSON reply, map server codes to SDK error codes, and for guest login and access-key checks
 * rebuild the current GPCSessionManager session. The legacy guest login also signs the request,
 * and when the server reports an illegal device ID it replaces the device ID and resends the same
 * builder.
 */
package com.syvitia.support.sdk.account.service;

import android.text.TextUtils;

import com.garbelix.sdk.jni.Amplifier;
import com.syvitia.support.sdk.IGGDeviceIDRectifier;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.account.IGGReincarnateListener;
import com.syvitia.support.sdk.account.IGGSupportSession;
import com.syvitia.support.sdk.account.bean.IGGGuestLoginInfo;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.support.sdk.account.bean.IGGUserBindingProfile;
import com.syvitia.support.sdk.error.IGGErrorCodeMaps;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.sdk.service.request.cgi.builder.IGGServiceRequestUMSBuilder;
import com.syvitia.support.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.support.sdk.service.request.prefixe.IServiceCall;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.util.MD5;
import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOToken;
import com.syvitia.support.v2.sdk.notification.GPCNotification;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-instance state, so one instance can serve many requests; all shared data comes from
 * the IGGSDKSupport, session and module singletons read at call time.
 */
@Deprecated
public class AccountServiceImpl implements AccountService {

    private static final String TAG = "AccountService";

    /**
     * Logs in with a third-party authorization by POSTing its platform name as "type" and its JSON
     * form as "platform_token"; the caller's listener gets the raw reply unparsed.
     */
    @Override
    public void loginWithThirdPartyAccount(final IGGThirdPartyAuthorizationProfile profile, IGGServiceRequest.IGGServiceRequestFinishListener requestFinishListener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", profile.getPlatform());
        param.put("platform_token", profile.toJson());

        IGGServiceRequest.Builder requestBuilder;

        // heads(null) sends no extra headers; only the guest-login methods set headers, through
        // setGuestLoginHeaders.
        requestBuilder = new IGGServiceRequestUMSBuilder("/client/access_token/platform")
                .heads(null)
                .parameters(param)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(requestFinishListener);

        // A new service call is made for every request, so requests share no call object and may
        // run at the same time.
        IServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(requestBuilder.build());
    }

    /**
     * GETs the guest binding state with no parameters, so the server can only go by what the
     * builder adds itself; the reply goes to the caller's listener as is.
     */
    @Override
    public void checkDeviceHasBind(IGGServiceRequest.IGGServiceRequestFinishListener requestFinishListener) {
        IGGServiceRequest.Builder requestBuilder;
        requestBuilder = new IGGServiceRequestUMSBuilder("/client/binding/guest")
                .heads(null)
                .parameters(null)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(requestFinishListener);
        IServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(requestBuilder.build());
    }

    /**
     * Sends the same type and platform_token pair as the third-party login, but as a GET to the
     * binding path, asking only whether the account is bound.
     */
    @Override
    public void checkThirdPartyAccountHasBind(final IGGThirdPartyAuthorizationProfile profile, IGGServiceRequest.IGGServiceRequestFinishListener requestFinishListener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", profile.getPlatform());
        param.put("platform_token", profile.toJson());

        IGGServiceRequest.Builder requestBuilder;

        requestBuilder = new IGGServiceRequestUMSBuilder("/client/binding/platform")
                .heads(null)
                .parameters(param)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(requestFinishListener);

        IServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(requestBuilder.build());
    }

    /**
     * POSTs the third-party authorization to the member path, which registers and logs in as one
     * step; parsing is left to the caller's listener.
     */
    @Override
    public void createAndLoginWithThirdPartyAuthorization(final IGGThirdPartyAuthorizationProfile profile, IGGServiceRequest.IGGServiceRequestFinishListener requestFinishListener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", profile.getPlatform());
        param.put("platform_token", profile.toJson());

        IGGServiceRequest.Builder requestBuilder;

        requestBuilder = new IGGServiceRequestUMSBuilder("/client/member/platform")
                .heads(null)
                .parameters(param)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(requestFinishListener);

        IServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(requestBuilder.build());
    }

    /**
     * Registers and logs in with the device alone by an empty POST to the guest member path.
     */
    @Override
    public void createAndLoginWithDevice(IGGServiceRequest.IGGServiceRequestFinishListener requestFinishListener) {
        IGGServiceRequest.Builder requestBuilder;
        requestBuilder = new IGGServiceRequestUMSBuilder("/client/member/guest")
                .heads(null)
                .parameters(null)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(requestFinishListener);

        IServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(requestBuilder.build());
    }

    /**
     * Plain guest login: an empty POST, with no signing header, unlike loginAsGuestLegacy.
     */
    @Override
    public void loginAsGuest(IGGServiceRequest.IGGServiceRequestFinishListener requestFinishListener) {
        IGGServiceRequest.Builder requestBuilder;
        requestBuilder = new IGGServiceRequestUMSBuilder("/client/access_token/guest")
                .heads(null)
                .parameters(null)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(requestFinishListener);

        IServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(requestBuilder.build());
    }

    /**
     * Asks whether the current guest account is bound for the given bind type and reports through
     * CheckGuestIsBoundListener, passing the type back only on success.
     */
    @Override
    public void checkGuestIsBound(final String type, final CheckGuestIsBoundListener checkIsBoundListener) {
        // A null type is reported at once as "-1", like a reply that can't be read.
        if (type == null) {
            checkIsBoundListener.onCheckGuestIsBound(IGGSupportException.exception("-1"), null, false);
            return;
        }
        // The member id and game id are read when the call is made, so the session must be set
        // before this method runs.
        String m_cust_id = IGGSupportSession.currentSession.getIGGId();
        String m_game_id = IGGSDKSupport.sharedInstance().getGameId();

        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("m_id", m_cust_id);
        requestParam.put("m_game_id", m_game_id);
        requestParam.put("check_bind_type", type);

        IGGServiceRequest.IGGServiceRequestFinishListener requestFinishListener = new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGSupportException occurredException, String rawResponse) {
                // Request failed
                if (occurredException.isOccurred()) {
                    // On a transport failure the original exception is passed on with a null type
                    // and false.
                    checkIsBoundListener.onCheckGuestIsBound(occurredException, null, false);
                    return;
                }

                LogUtils.i(TAG, "checkIsBound: " + rawResponse);

                try {
                    JSONObject result = new JSONObject(rawResponse);
                    // This endpoint reports its result in "shortErrCode", the form the
                    // short_code=1 query in the path asks for, not in an error object.
                    int errCode = result.getInt("shortErrCode");
                    if (errCode == 0) {
                        JSONObject data = result.getJSONObject("result").getJSONObject("0");
                        // Only the exact string "1" counts as bound; "0", "true" or any other
                        // value gives false.
                        String isBound = data.getString("return");
                        checkIsBoundListener.onCheckGuestIsBound(IGGSupportException.noneException(), type, "1".equals(isBound));
                    } else {
                        // A nonzero code becomes the exception code as text; for example
                        // shortErrCode 5 is reported as exception "5".
                        checkIsBoundListener.onCheckGuestIsBound(IGGSupportException.exception(String.valueOf(errCode)), null, false);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    // Any parse failure, such as a missing "result" or "0" key, is reported as
                    // "-1".
                    checkIsBoundListener.onCheckGuestIsBound(IGGSupportException.exception("-1"), null, false);
                }
            }
        };

        IGGServiceRequest.Builder requestBuilder;
        requestBuilder = new IGGServiceRequestUMSBuilder("/public/CheckHasBind?short_code=1")
                .heads(null)
                .parameters(requestParam)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(requestFinishListener);

        IServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(requestBuilder.build());
    }

    /**
     * Builds the pre-signature: the lowercase hex MD5 of guest, game id and secret key joined by
     * "&", in that order. The order must match what the server checks, so swapping fields breaks
     * the signature.
     */
    private String guestLoginPreSignString(IGGGuestLoginInfo mGuestLoginInfo) {
        String gameId = IGGSDKSupport.sharedInstance().getGameId();
        String secretKey = IGGSDKSupport.sharedInstance().getSecretKey();
        // sign_string = [device_id]&[game_id]&[secret_key]
        String sign_string = mGuestLoginInfo.guest + "&" + gameId + "&" + secretKey;
        // Locale.US keeps the lowercasing the same on every device.
        return new MD5().getMD5ofStr(sign_string).toLowerCase(Locale.US);
    }

    /**
     * Produces the final fraud-sign header value by loading the native Amplifier code and passing
     * it a JSON request that holds the pre-signature. It returns "" on any failure and reports the
     * failure as an event, so the login still goes ahead with an empty signature.
     */
    private String guestLoginFinalSignString(IGGGuestLoginInfo mGuestLoginInfo) {
        try {
            // Throwable, not Exception, is caught because a failure to load a native library
            // surfaces as an Error.
            Amplifier.loadFish();
        } catch (Throwable throwable) {
            com.syvitia.support.v2.util.LogUtils.e(TAG, "guestLoginFinalSignString(loadLibrary) ", throwable);
            SDKEventHelper.Companion.guestLoginLoadAlgorithmFail(throwable.getLocalizedMessage());
            return "";
        }

        try {
            JSONObject params = new JSONObject();
            params.put("method", "cgi_sign_v2");
            params.put("data", guestLoginPreSignString(mGuestLoginInfo));
            // The JSON carries "method" and "data" keys; whatever magnify returns becomes the
            // header value unchanged.
            return Amplifier.magnify(params.toString());
        } catch (Throwable throwable) {
            com.syvitia.support.v2.util.LogUtils.e(TAG, "guestLoginFinalSignString(magnify)", throwable);
            SDKEventHelper.Companion.guestLoginLoadAlgorithmFail(throwable.getLocalizedMessage());
            return "";
        }
    }


    /**
     * Builds the legacy guest-login path with every value in the query string. Only the guest id
     * is URL-encoded; if encoding throws, m_guest is sent empty.
     */
    private String loginAsGuestLegacyURL(IGGGuestLoginInfo guestLoginInfo) {
        String encodedId = "";
        try {
            encodedId = URLEncoder.encode(guestLoginInfo.guest, "utf-8");
        } catch (Exception e) { }
        String checkBindType = "";
        // check_bind_type is added only when it is non-empty, so null and "" both leave it out.
        if (!TextUtils.isEmpty(guestLoginInfo.checkBindType)) {
            checkBindType = "&check_bind_type=" + guestLoginInfo.checkBindType;
        }

        // m_data is the lowercase MD5 of guest, secret key and key joined with no separators,
        // which is a different layout from the "&"-joined pre-signature.
        return "/public/guest_user_login_igg?m_guest=" + encodedId +
                "&m_key=" + guestLoginInfo.key +
                "&m_data=" + new MD5().getMD5ofStr(guestLoginInfo.guest + IGGSDKSupport.sharedInstance().getSecretKey() + guestLoginInfo.key).toLowerCase(Locale.US) +
                "&m_device_type=" + guestLoginInfo.deviceType +
                "&keep_time=" + guestLoginInfo.keepTime +
                "&m_game_id=" + IGGSDKSupport.sharedInstance().getGameId() +
                "&version=2.9" +
                checkBindType;
    }

    /**
     * Logs in as a guest through the legacy path, checks and trims the reply, stores a new GUEST
     * session, and passes a map of login fields to the listener.
     */
    @Override
    public void loginAsGuestLegacy(final IGGGuestLoginInfo guestLoginInfo, final GuestLoginListener guestLoginListener) {
        IGGServiceRequest.Builder requestBuilder = new IGGServiceRequestUMSBuilder(loginAsGuestLegacyURL(guestLoginInfo));
        // Headers must be set on the builder before it is built; the same builder is reused later
        // if the device id is rejected.
        setGuestLoginHeaders(guestLoginInfo, requestBuilder);

        // The builder is configured by separate calls and not chained, because the finish listener
        // below keeps a reference to requestBuilder for the relogin.
        requestBuilder.parameters(null);
        requestBuilder.method(IGGServiceRequest.RequestMethod.POST);
        requestBuilder.requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGSupportException occurredException, String rawResponse) {
                // network error or http request error
                if (occurredException.isOccurred()) {
                    // Transport failures pass the original exception and a null result.
                    LogUtils.e("AccountService", "CGIRequest failed responseString:" + rawResponse);
                    guestLoginListener.onLoginFinished(occurredException, null);
                    return;
                }

                // An empty or null body, and the short, unparsable or errCode-less replies below,
                // all map to 110205.
                if (TextUtils.isEmpty(rawResponse)) {
                    LogUtils.e("AccountService", "Can not read response content");
                    guestLoginListener.onLoginFinished(IGGSupportException.exception("110205"), null);
                    return;
                }

                // The body is JSON followed by a 32-character trailer, so anything shorter than 32
                // characters cannot hold the trailer.
                if (rawResponse.length() < 32) {
                    LogUtils.e("AccountService", "The length of response content is invalid. Actual length is: " + rawResponse.length());
                    guestLoginListener.onLoginFinished(IGGSupportException.exception("110205"), null);
                    return;
                }

                // Drops the last 32 characters; a 100-character body leaves the first 68
                // characters as the JSON text.
                String responseJsonString = rawResponse.substring(0, rawResponse.length() - 32);

                LogUtils.i("AccountService", "result length:" + responseJsonString.length());
                try {
                    JSONObject wrapper = new JSONObject(responseJsonString);
                    // A missing or null errCode is treated as an error. Any other value except
                    // 100020, zero or not, falls through to reading "result".
                    if (wrapper.isNull("errCode")) {
                        LogUtils.e("AccountService", "API business error!");
                        guestLoginListener.onLoginFinished(IGGSupportException.exception("110205"), null);
                        return;
                    }
                    // Handle [Illegal device ID] server report
                    if (wrapper.getInt("errCode") == 100020) {
                        LogUtils.e("AccountService", "API business ILLEGAL_DEVICE_ID!");
                        // The relogin resends the request and returns without calling the listener
                        // here; the retried response goes through this same listener.
                        reloginAsGuestLegacy(guestLoginInfo, requestBuilder);
                        return;
                    }

                    // The login data sits under result."0"; getString throws if iggid, login,
                    // access_key, platformUid or hasbind is missing, which ends in the outer catch
                    // and 110205.
                    JSONObject contentObject = wrapper.getJSONObject("result").getJSONObject("0");
                    Map loginResult = new HashMap();
                    loginResult.put("IggId", contentObject.getString("iggid"));
                    loginResult.put("login", contentObject.getString("login"));
                    loginResult.put("AccessKey", contentObject.getString("access_key"));
                    if (contentObject.has("lifecycle")) {
                        loginResult.put("Lifecycle", contentObject.getLong("lifecycle"));
                    } else {
                        // The default lifecycle is in seconds: 60 × 60 × 24 × 30 = 2,592,000,
                        // which is 30 days.
                        loginResult.put("Lifecycle", 60L * 60 * 24 * 30);
                    }
                    loginResult.put("platformUid", contentObject.getString("platformUid"));
                    loginResult.put("hasbind", contentObject.getString("hasbind"));

                    // is_new_user is added to the map only when present and non-null, so callers
                    // must allow for the key being absent.
                    if (!contentObject.isNull("is_new_user")) {
                        loginResult.put("is_new_user", contentObject.getString("is_new_user"));
                    }

                    // The SSO token fields are optional: if sso_token or any of its fields is
                    // missing, the three keys are left out and the login still succeeds.
                    try {
                        loginResult.put("ssotoken", contentObject.getJSONObject("sso_token").getString("token"));
                        loginResult.put("ssotokenExpirationTime", contentObject.getJSONObject("sso_token").getLong("expires_at") + "");
                        loginResult.put("ssotokenCreateTime", contentObject.getJSONObject("sso_token").getLong("created_at") + "");
                    } catch (Exception e) {
                        LogUtils.e("AccountService", "", e);
                    }

                    //set guest session
                    try {
                        // These reads fall back to "" when a field is null. The bind flag below
                        // defaults to true when hasbind is null and is otherwise true only for
                        // "1".
                        String uid = contentObject.isNull("iggid") ? "" : contentObject.getString("iggid");
                        String accesskey = contentObject.isNull("access_key") ? "" : contentObject.getString("access_key");

                        //default赋值true
                        boolean isBind = contentObject.isNull("hasbind") ? true : contentObject.getString("hasbind").equals("1");
                        // lifeCycle stays 0 unless the expiry can be computed, so a failure here
                        // stores the session with expiry "0".
                        long lifeCycle = 0;
                        try {
                            if (loginResult.containsKey("Lifecycle")) {
                                long curtimeInMs = new Date().getTime();
                                // The expiry is an absolute time in ms: now plus the lifecycle in
                                // seconds × 1000. With lifecycle 3600 and now at 1,000,000 ms it
                                // is 3,601,000 ms.
                                lifeCycle = curtimeInMs + (Long) loginResult.get("Lifecycle") * 1000;
                            }
                        } catch (Exception e) {
                            LogUtils.e("AccountService", "", e);
                        }
                        String thirdplatformuid = contentObject.isNull("platformUid") ? "" : contentObject.getString("platformUid");

                        // The SSO token is built from the access key and the whole content object,
                        // separately from the ssotoken keys copied into the result map.
                        GPCSSOToken ssoToken = GPCSSOToken.createFormJsonForAccessKeyReponse(accesskey, contentObject);
                        // Replaces the current session with a GUEST session; the expiry goes in as
                        // a decimal string and the fifth argument is null.
                        GPCSessionManager.sharedInstance().quickCreate(
                                GPCSDKConstant.GPCLoginType.GUEST,
                                uid,
                                accesskey,
                                isBind,
                                lifeCycle + "",
                                null,
                                thirdplatformuid,
                                ssoToken
                        );
                        // The "new_user_login" notification is posted after every session creation
                        // here, whatever is_new_user says.
                        GPCNotification newUserLoginNotification = new GPCNotification("new_user_login");
                        ModulesManagerInSupport.notificationCenter().postNotification(newUserLoginNotification);
                    } catch (Exception e) {
                        LogUtils.e("AccountService", "", e);
                    }

                    // The listener gets success even if the session block above threw, since that
                    // failure is only logged.
                    guestLoginListener.onLoginFinished(IGGSupportException.noneException(), loginResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other JSON failure in the response, including a missing result."0",
                    // gives 110205 with a null result.
                    guestLoginListener.onLoginFinished(IGGSupportException.exception("110205"), null);
                }
            }
        });

        IServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(requestBuilder.build());
    }

    /**
     * Replaces the builder's headers with a fresh map that holds at most the fraud-sign header.
     */
    private void setGuestLoginHeaders(IGGGuestLoginInfo guestLoginInfo, IGGServiceRequest.Builder requestBuilder) {
        HashMap<String, String> headers = new HashMap<>();
        String anticheatEnable = ModulesManagerInSupport.dataCenterModule().getEnableAnticheat();
        // The header is added unless the flag is exactly "0": null, "1" or any other value turns
        // signing on.
        if (anticheatEnable == null || !TextUtils.equals("0", anticheatEnable)) {
            headers.put("igg-fraud-sign", guestLoginFinalSignString(guestLoginInfo));
        }
        // Because heads() gets a new map each time, a relogin call drops the previous signature,
        // and the new one covers the changed guest id.
        requestBuilder.heads(headers);
    }

    /**
     * Retries the legacy guest login with a new device id, reusing the first request's builder and
     * listener.
     */
    public void reloginAsGuestLegacy(IGGGuestLoginInfo guestLoginInfo, final IGGServiceRequest.Builder builder) {
        // The old device id must be read before forceChangeForAbnormalId, so the event can report
        // both the failed id and its replacement.
        final String failureDeviceID = IGGSDKSupport.sharedInstance().getDeviceId();
        // Writes the new id into the caller's guestLoginInfo, which the signature and URL below
        // then read.
        guestLoginInfo.guest = IGGDeviceIDRectifier.sharedInstance().forceChangeForAbnormalId();
        SDKEventHelper.Companion.sdkLoginFailedForAbnormalIDEvent("/public/guest_user_login_igg", failureDeviceID, IGGSDKSupport.sharedInstance().getDeviceId());
        IServiceCall serviceCall = new IGGSDKServiceCall();
        // Headers must be rebuilt after the id changes, because the signature hashes the guest
        // value.
        setGuestLoginHeaders(guestLoginInfo, builder);
        // The path is rebuilt for the same reason: m_guest and m_data both come from the guest id.
        builder.path(loginAsGuestLegacyURL(guestLoginInfo));
        serviceCall.call(builder.build());
    }

    /**
     * Checks an access key with a GET to the access-token path. On success it refreshes the stored
     * session with the key, expiry and SSO token from the server and passes the data object as
     * JSON text to the listener.
     */
    @Override
    public void requestVerifyAccessKey(String accessKey, final VerifyAccessKeyListener verifyAccessKeyListener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("access_token", accessKey);

        IGGServiceRequest.IGGServiceRequestFinishListener requestFinishListener = new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGSupportException occurredException, String rawResponse) {
                LogUtils.i("AccountService", "(access_token)rawResponse length:" + (rawResponse == null ? 0 : rawResponse.length()));

                // With no listener the reply is dropped, and the session is not updated either,
                // since that work happens after this check.
                if (verifyAccessKeyListener == null) {
                    LogUtils.w("AccountService", "unset IGGVerifyAccessKeyListener!");
                    return;
                }

                // Transport errors are translated through REQUEST_VERIFY_ACCESS_KEY_CODE_MAP, with
                // 111901 as the fallback code.
                if (occurredException.isOccurred()) {
                    verifyAccessKeyListener.onComplete(IGGSupportException.createException(occurredException, IGGErrorCodeMaps.REQUEST_VERIFY_ACCESS_KEY_CODE_MAP, "111901")
                            , false, null);
                    return;
                }

                try {
                    JSONObject result = new JSONObject(rawResponse);
                    // A missing "error" object or "code" throws JSONException and ends in the
                    // 111905 branch.
                    int errCode = result.getJSONObject("error").getInt("code");
                    // 如果错误码为0，代表accesskey仍旧可用
                    if (errCode == 0) {
                        //region 从返回结果中摘取出可能更新过的session信息，并更新本地session
                        String profile = result.getJSONObject("data").toString();
                        // The data object is parsed a second time from its text, so a failure
                        // while updating the session is caught here and does not stop the success
                        // callback.
                        try {
                            JSONObject dataObject = new JSONObject(profile);
                            String iggId = dataObject.getString("iggid");
                            String loginType = dataObject.isNull("type") ? "" : dataObject.getString("type");
                            String accessKey = dataObject.getString("access_token");
                            long lifeCycle = dataObject.getLong("lifecycle");

                            long curtimeInMs = System.currentTimeMillis();
                            long expireTimeInMs = curtimeInMs + lifeCycle * 1000;

                            GPCSSOToken ssoToken = GPCSSOToken.createFormJsonForAccessKeyReponse(accessKey, dataObject);

                            // The server's type name chooses the login type; a missing or unknown
                            // type maps to NONE, and then the current session's type is kept.
                            GPCSDKConstant.GPCLoginType mLoginType = GPCSDKConstant.GPCLoginType.getInstanceFromTypeName(loginType);
                            if (mLoginType == GPCSDKConstant.GPCLoginType.NONE) {
                                //不修改原来的类型
                                mLoginType = GPCSessionManager.sharedInstance().currentSession().getLoginType();
                            }
                            // The bind flag and third-party id are carried over from the current
                            // session, so currentSession() must be non-null here or the update is
                            // skipped through the catch.
                            GPCSessionManager.sharedInstance().quickCreate(
                                    mLoginType,
                                    iggId,
                                    accessKey,
                                    GPCSessionManager.sharedInstance().currentSession().isHasBind(),
                                    expireTimeInMs + "",
                                    null,
                                    GPCSessionManager.sharedInstance().currentSession().getThirdPlatformId(),
                                    ssoToken
                            );
                            LogUtils.i("AccountService", "after  accesskey expirtion time have updated,Session fetched from local storage is valid:");
                        } catch (Exception e) {
                            LogUtils.e("AccountService", "", e);
                        }
                        //endregion
                        verifyAccessKeyListener.onComplete(IGGSupportException.noneException(), true, profile);
                        return;
                    }

                    // 如果设备标识异常，重置设备标识并上报事件
                    if (errCode == 915) {
                        // Code 915 also falls through to the failure callback: the device id is
                        // replaced and the event records the old and new ids, but the key is still
                        // reported invalid.
                        final String failureDeviceID = IGGSDKSupport.sharedInstance().getDeviceId();
                        IGGDeviceIDRectifier.sharedInstance().forceChangeForAbnormalId();
                        SDKEventHelper.Companion.sdkLoginFailedForAbnormalIDEvent("/client/access_token", failureDeviceID, IGGSDKSupport.sharedInstance().getDeviceId());
                    }
                    // Any nonzero code is reported as 111904 with category "20", with the server
                    // code as the underlying exception; for example code 915 gives 111904 wrapping
                    // "915".
                    verifyAccessKeyListener.onComplete(
                            IGGSupportException.exception("111904", "20")
                                    .underlyingException(IGGSupportException.exception(String.valueOf(errCode)))
                            , false, null);
                } catch (JSONException e) {
                    LogUtils.e("AccountService", "", e);
                    // Malformed JSON gives 111905 with category "10" and an underlying 5001.
                    verifyAccessKeyListener.onComplete(IGGSupportException.exception("111905", "10")
                            .underlyingException(IGGSupportException.exception("5001")), false, null);
                }
            }
        };

        // The key goes as the access_token query parameter of a GET; heads(null) adds nothing
        // else.
        IGGServiceRequest.Builder requestBuilder = new IGGServiceRequestUMSBuilder("/client/access_token")
                .heads(null)
                .parameters(param)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(requestFinishListener);

        IServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(requestBuilder.build());
    }

    /**
     * Sends the access key and ticket to the unbind-by-ticket path and reports only success or
     * failure to the IGGReincarnateListener.
     */
    @Override
    public void unbindDevice(String accessKey, String ticket, final IGGReincarnateListener reincarnateListener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("access_token", accessKey);
        param.put("ticket", ticket);

        IGGServiceRequest.IGGServiceRequestFinishListener requestFinishListener = new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGSupportException occurredException, String rawResponse) {

                // occurredException is never read here; a transport failure leaves an unparsable
                // or empty body, which the catch below turns into 116005.
                try {
                    JSONObject result = new JSONObject(rawResponse);
                    int errCode = result.getJSONObject("error").getInt("code");
                    // 如果错误码为0，代表相应的绑定信息应该以被刷新
                    if (errCode == 0) {
                        reincarnateListener.onComplete(IGGSupportException.noneException());
                        return;
                    }

                    // A nonzero server code becomes 116004 wrapping that code.
                    reincarnateListener.onComplete(
                            IGGSupportException.exception("116004", "20")
                                    .underlyingException(IGGSupportException.exception(String.valueOf(errCode)))
                    );

                } catch (Exception e) {
                    LogUtils.e("AccountService", "", e);
                    // Exception, not only JSONException, is caught, so a null body also ends here.
                    reincarnateListener.onComplete(IGGSupportException.exception("116005", "10")
                            .underlyingException(IGGSupportException.exception("5001")));
                }
            }
        };

        IGGServiceRequest.Builder requestBuilder = new IGGServiceRequestUMSBuilder("/client/binding/unbind_by_ticket")
                .heads(null)
                .parameters(param)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(requestFinishListener);

        IServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(requestBuilder.build());
    }

    /**
     * Fetches the binding profiles for an access key, optionally limited to one type, and returns
     * each profile as a JSON string.
     */
    @Override
    public void requestBindingProfile(String accessKey, String type, final IGGCheckBoundResultListener checkBoundResultListener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("access_token", accessKey);
        // type is sent only when non-empty; null or "" asks for all bindings.
        if (!TextUtils.isEmpty(type)) {
            param.put("type", type);
        }

        IGGServiceRequest.IGGServiceRequestFinishListener requestFinishListener = new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGSupportException occurredException, String rawResponse) {
                LogUtils.i("AccountService", "(member/binding)rawResponse:" + rawResponse);

                if (checkBoundResultListener == null) {
                    LogUtils.w("AccountService", "unset CheckBoundResultListener!");
                    return;
                }

                if (occurredException.isOccurred()) {
                    checkBoundResultListener.onComplete(IGGSupportException.createException(occurredException, IGGErrorCodeMaps.REQUEST_BINDING_PROFILE_CODE_MAP, "111501")
                            , null);
                    return;
                }

                try {
                    JSONObject result = new JSONObject(rawResponse);

                    int errCode = result.getJSONObject("error").getInt("code");
                    if (errCode == 0) {
                        List<String> bindingProfileList = new ArrayList<>();
                        // A null or missing "data" gives an empty list, not null, so success
                        // always comes with a list.
                        if (!result.isNull("data")) {
                            // Each array element is turned back into its JSON text; a non-object
                            // element throws and ends in the 111505 branch.
                            JSONArray dataArray = result.getJSONArray("data");
                            int length = dataArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = dataArray.getJSONObject(i);
                                bindingProfileList.add(object.toString());
                            }
                        }
                        checkBoundResultListener.onComplete(IGGSupportException.noneException(),
                                bindingProfileList);
                        return;
                    }
                    // A nonzero code gives 111504 with a null list.
                    checkBoundResultListener.onComplete(IGGSupportException.exception("111504", "20")
                                    .underlyingException(IGGSupportException.exception(String.valueOf(errCode))),
                            null);
                } catch (JSONException e) {
                    LogUtils.e("AccountService", "", e);
                    // Parse failures give 111505 wrapping 5001, again with a null list.
                    checkBoundResultListener.onComplete(IGGSupportException.exception("111505", "10")
                            .underlyingException(IGGSupportException.exception("5001")), null);
                }
            }
        };

        IGGServiceRequest.Builder requestBuilder = new IGGServiceRequestUMSBuilder("/client/member/binding")
                .heads(null)
                .parameters(param)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(requestFinishListener);

        IServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(requestBuilder.build());
    }

    /**
     * Links a third-party account to the account behind the access key and returns either the new
     * binding profile or, when the account is already taken, the id it is bound to.
     */
    @Override
    public void bindToThirdPartyAccount(String accessKey, IGGThirdPartyAuthorizationProfile profile, final IGGBindThirdPartyAccountListener thirdPartyAccountListener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("access_token", accessKey);
        param.put("platform_token", profile.toJson());
        param.put("type", profile.getPlatform());

        IGGServiceRequest.IGGServiceRequestFinishListener requestFinishListener = new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGSupportException occurredException, String rawResponse) {
                LogUtils.i("AccountService", "(binding/platform)rawResponse:" + rawResponse);

                if (thirdPartyAccountListener == null) {
                    LogUtils.w("AccountService", "unset BindResultListener!");
                    return;
                }

                if (occurredException.isOccurred()) {
                    // Transport errors go through BIND_THIRDPARTY_ACCOUNT_CODE_MAP with 111406 as
                    // the fallback and an empty bound id.
                    thirdPartyAccountListener.onComplete(IGGSupportException.createException(occurredException, IGGErrorCodeMaps.BIND_THIRDPARTY_ACCOUNT_CODE_MAP, "111406")
                            , "", null);
                    return;
                }

                try {

                    JSONObject result = new JSONObject(rawResponse);
                    int errCode = result.getJSONObject("error").getInt("code");
                    // 如果错误码为0，代表相应的绑定信息应该以被刷新
                    if (errCode == 0) {
                        // On success the bound id is null and the profile is built from the whole
                        // reply; on failure it is "" or the taken id, and the profile is null.
                        thirdPartyAccountListener.onComplete(IGGSupportException.noneException(), null, IGGUserBindingProfile.create(result));
                        return;
                    }

                    // 如果错误码为12204，代表该账号已被他人绑定，此时可从返回结果中获取到已绑定的iggId
                    if (errCode == 12204) {
                        // If data or bound_iggid is missing, the JSONException is caught below and
                        // reported as 111410, not 111411.
                        JSONObject data = result.getJSONObject("data");
                        String existIggId = data.getString("bound_iggid");
                        thirdPartyAccountListener.onComplete(IGGSupportException.exception("111411", "20")
                                        .underlyingException(IGGSupportException.exception(String.valueOf(errCode)))
                                , existIggId, null);
                        return;
                    }

                    // Any other nonzero code gives 111409 wrapping the server code.
                    thirdPartyAccountListener.onComplete(IGGSupportException.exception("111409", "20")
                                    .underlyingException(IGGSupportException.exception(String.valueOf(errCode)))
                            , "", null);
                } catch (JSONException e) {
                    LogUtils.e("AccountService", "", e);
                    // Malformed JSON gives 111410 wrapping 5001.
                    thirdPartyAccountListener.onComplete(IGGSupportException.exception("111410", "10")
                            .underlyingException(IGGSupportException.exception("5001")), "", null);
                }
            }
        };

        IGGServiceRequest.Builder requestBuilder = new IGGServiceRequestUMSBuilder("/client/binding/platform")
                .heads(null)
                .parameters(param)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(requestFinishListener);

        IServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(requestBuilder.build());
    }

    /**
     * Like bindToThirdPartyAccount but posts to the auto-binding path, with its own code map,
     * codes and already-bound code, and a fallback field for the existing id.
     */
    @Override
    public void autoBindToThirdPartyAccount(String accessKey, IGGThirdPartyAuthorizationProfile profile, final IGGBindThirdPartyAccountListener listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("access_token", accessKey);
        param.put("platform_token", profile.toJson());
        param.put("type", profile.getPlatform());


        IGGServiceRequest.IGGServiceRequestFinishListener requestFinishListener = new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGSupportException occurredException, String rawResponse) {
                LogUtils.i("AccountService", "(/client/binding/auto)rawResponse:" + rawResponse);

                if (listener == null) {
                    LogUtils.w("AccountService", "unset BindResultListener!");
                    return;
                }

                if (occurredException.isOccurred()) {
                    // Transport errors use AUTO_BIND_THIRDPARTY_ACCOUNT_CODE_MAP, with 116101 as
                    // the fallback.
                    listener.onComplete(IGGSupportException.createException(occurredException, IGGErrorCodeMaps.AUTO_BIND_THIRDPARTY_ACCOUNT_CODE_MAP, "116101")
                            , "", null);
                    return;
                }

                try {
                    JSONObject result = new JSONObject(rawResponse);
                    int errCode = result.getJSONObject("error").getInt("code");
                    // 如果错误码为0，代表相应的绑定信息应该以被刷新
                    if (errCode == 0) {
                        listener.onComplete(IGGSupportException.noneException(), null, IGGUserBindingProfile.create(result));
                        return;
                    }

                    // Starts as "", so every failure path passes a non-null bound id.
                    String existIggId = "";
                    // 如果错误码为13204，代表该账号已被他人绑定，此时可从返回结果中获取到已绑定的iggId
                    if (errCode == 13204) {
                        // Failures reading the bound id are caught and only logged, so 116111 is
                        // still reported, with whatever id was read so far or "".
                        try {
                            JSONObject data = result.getJSONObject("data");
                            existIggId = data.getString("bound_iggid");
                            // An empty bound_iggid falls back to bound_user_id; if that key is
                            // missing, getString throws and existIggId stays "".
                            if (TextUtils.isEmpty(existIggId)) {
                                existIggId = data.getString("bound_user_id");
                            }
                        } catch (Throwable throwable) {
                            com.syvitia.support.v2.util.LogUtils.e("AccountService", "autoBindToThirdPartyAccount", throwable);
                        }
                        // The already-bound case gives 116111 wrapping 13204.
                        listener.onComplete(IGGSupportException.exception("116111", "20")
                                .underlyingException(IGGSupportException.exception(String.valueOf(errCode)))
                                , existIggId, null);
                        return;
                    }

                    // Other nonzero codes give 116109; existIggId is always "" here because only
                    // the 13204 branch sets it.
                    listener.onComplete(IGGSupportException.exception("116109", "20")
                                    .underlyingException(IGGSupportException.exception(String.valueOf(errCode)))
                            , existIggId, null);


                } catch (JSONException e) {
                    LogUtils.e("AccountService", "", e);
                    // Malformed JSON gives 116110 wrapping 5001.
                    listener.onComplete(IGGSupportException.exception("116110", "10")
                            .underlyingException(IGGSupportException.exception("5001")), "", null);
                }
            }
        };

        // The parameters are the same as for bindToThirdPartyAccount; only the path and the reply
        // handling differ.
        IGGServiceRequest.Builder requestBuilder = new IGGServiceRequestUMSBuilder("/client/binding/auto")
                .heads(null)
                .parameters(param)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(requestFinishListener);

        IServiceCall serviceCall = new IGGSDKServiceCall();
        serviceCall.call(requestBuilder.build());
    }
}
