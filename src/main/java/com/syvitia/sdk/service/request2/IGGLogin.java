/*
 * Sends third-party account requests for login, binding, bind-state checks and create-and-login to
 * UMS endpoints, and turns each reply into a callback on the caller's listener. Each public method
 * puts the profile's platform and its toString() text into a parameter map and builds an
 * IGGServiceRequest. The request's finish listener subclasses
 * IGGServiceRequestFinishWithTransformedListener, so an error code of "0" reaches the handler as a
 * none-exception. The handler then checks for a transport error, parses the JSON "error.code", and
 * reports success or a mapped error code. The two login paths also store the parsed session in
 * IGGAccountSession.currentSession before notifying.
 */
package com.syvitia.sdk.service.request2;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request.IGGRuleType;
import com.syvitia.sdk.service.request.IGGServiceURLBuilderManager;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.support.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGLogin {

	private static final String	TAG										= "IGGLogin";

	/**
	 * 第三方账户登录错误码Map
	 */
	public static final Map<String, String>	THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP		= new HashMap<>();
	/**
	 * 绑定第三方账户错误码Map
	 */
	public static final Map<String, String>	BIND_THIRDPARTY_ACCOUNT_CODE_MAP		= new HashMap<>();
	/**
	 * 使用第三方账户创建并登录错误码Map
	 */
	public static final Map<String, String>	CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP = new HashMap<>();
	/**
	 * 检测IGG ID与第三方账户的绑定状态错误码Map
	 */
	public static final Map<String, String>	CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP
																			= new HashMap<>();

	static {
		// Keys are transport error codes taken from error.getCode() and read by createException.
		// Values are operation-specific codes, so the same transport failure gives different codes
		// for each operation.
		THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP.put("3000", "112102");
		THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP.put("4000", "112102");
		THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP.put("6000", "112103");

		BIND_THIRDPARTY_ACCOUNT_CODE_MAP.put("3000", "112207");
		BIND_THIRDPARTY_ACCOUNT_CODE_MAP.put("4000", "112207");
		BIND_THIRDPARTY_ACCOUNT_CODE_MAP.put("6000", "112208");

		CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP.put("3000", "111202");
		CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP.put("4000", "111202");
		CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP.put("6000", "111203");

		CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP.put("3000", "110502");
		CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP.put("4000", "110502");
		CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP.put("6000", "110503");

	}

	/**
	 * 绑定第三方平台账号请求回调监听器
	 */
	public static interface IGGBindThirdPartyAccountListener {
		/** @param boundIGGID: (String)被绑定账号的IGGID, 当前账号与第三方账户绑定成功时此值为"0" */
		public void onComplete(IGGException error, String boundIGGID);
	}
	/**
	 * 检测与第三方账户绑定关系回调监听器
	 */
	public static interface IGGCheckAccountBindStateListener {
		/**
		 * iggid is the decimal text of the bound IGGID, "0" when nothing is bound, and null on any
		 * error. isVPidBinding is false on every path in this file.
		 */
		public void onComplete(IGGException error, String iggid, boolean isAccountBinding, boolean isVPidBinding);
	}

	/**
	 * 以第三方账户登录获取IGGID
	 * @param thirdPartyAuthorizationProfile IGGThirdPartyAuthorizationProfile（第三方登录认证信息生成类）
	 */
	public void loginWithThirdPartyAccount(IGGThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile,
			final IGGLoginListener listener) {

		// Login and check requests send the same two fields, type and platform_token. Only the
		// endpoint path and the HTTP method differ.
		HashMap<String, String> parameters = new HashMap<>();

		parameters.put("type", thirdPartyAuthorizationProfile.getPlatform());
		parameters.put("platform_token", thirdPartyAuthorizationProfile.toString());

		login("/client/access_token/platform", parameters, listener);
	}

	/**
	 * 游客登录: logs in the guest account of this device, which the service knows by the request's
	 * IGG-UDID header and creates on the first login. The reply is read as a third-party login's.
	 */
	public void loginAsGuest(final IGGLoginListener listener) {
		login("/client/access_token/guest", new HashMap<String, String>(), listener);
	}

	private void login(final String path, HashMap<String, String> parameters, final IGGLoginListener listener) {
		IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
				.serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(
						IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS, path))
				.heads(null).parameters(parameters)
				.method(IGGServiceRequest.RequestMethod.POST)
				.requestFinishListener(new IGGServiceRequestFinishWithTransformedListener() {
					@Override
					public void onFinishedWithTransformed(IGGException error, String rawResponse) {
						LogUtils.i(TAG, "(" + path + ")rawResponse:" + rawResponse);

						// The request is still sent and the response logged when the listener is
						// null, but no callback runs and the session is not stored.
						if (listener == null) {
							LogUtils.w(TAG, "unset IGGLoginListener!");
							return;
						}

						// Transport failures go through createException. For example, code "4000"
						// becomes "112102" with category "32", and an unmapped code such as "5000"
						// becomes the default "112101" with category "10".
						if (error.isOccurred()) {
							listener.onLoginFinished(createException(error, THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP, "112101"),
									null);
							return;
						}

						try {
							JSONObject json = new JSONObject(rawResponse);

							int resultCode = json.getJSONObject("error").getInt("code");

							// The session is assigned to the shared static before the callback, so
							// the listener can read currentSession and get the same object it was
							// passed. Failure paths leave any earlier session in place.
							if (resultCode == 0) {
								IGGAccountSession.currentSession = createSessionFromJson(json);
								listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);
							} else {
								// A nonzero server code is wrapped as the underlying exception, so
								// callers can still see the raw server value under "112104".
								listener.onLoginFinished(IGGException.exception("112104",
										"20").underlyingException(IGGException.exception("" + resultCode)), null);
							}
						} catch (JSONException e) {
							// Any missing required field, including one read inside
							// createSessionFromJson, ends up here, reported as "112105" with
							// underlying "5001".
							LogUtils.e(TAG, "", e);
							listener.onLoginFinished(IGGException.exception("112105",
									"10").underlyingException(
									IGGException.exception("5001")), null);
						}
					}
				});

		IGGServiceCall call = new IGGServiceCall(IGGSDK.sharedInstance().getApplication());
		call.call(builder.build(), null);
	}

	private abstract class IGGServiceRequestFinishWithTransformedListener
			implements IGGServiceRequest.IGGServiceRequestFinishListener {
		@Override
		public void onFinished(IGGException error, String rawResponse) {
			// Only the exact code "0" is treated as success. Any other code, including null, is
			// passed through unchanged. Handlers then call isOccurred on the result, so error must
			// be non-null.
			if("0".equals(error.getCode())){
                onFinishedWithTransformed(IGGException.noneException(), rawResponse);
                return;
            }
            onFinishedWithTransformed(error, rawResponse);
		}

		abstract void onFinishedWithTransformed(IGGException error, String rawResponse);
	}

	/**
	 * 绑定第三方账户
	 * @param accessKey: (String)当前用户的access_token
	 * @param thirdPartyAuthorizationProfile IGGThirdPartyAuthorizationProfile（第三方登录认证信息生成类）
	 * @param listener IGGBindThirdPartyAccountListener中 boundIGGID: (String) 被绑定账号的IGGID, 当前账号与第三方账户绑定时此值为"0";
	 */
	public void bindToThirdPartyAccount(String accessKey, IGGThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile,
			final IGGBindThirdPartyAccountListener listener) {
		bindToThirdPartyAccount("/client/binding/platform", 12204, 12205, accessKey, thirdPartyAuthorizationProfile, listener);
	}

	/**
	 * 自动绑定第三方账户: the same request to /client/binding/auto, where the service answers
	 * 13204 and 13205 for the two cases bind answers with 12204 and 12205.
	 */
	public void autoBindToThirdPartyAccount(String accessKey, IGGThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile,
			final IGGBindThirdPartyAccountListener listener) {
		bindToThirdPartyAccount("/client/binding/auto", 13204, 13205, accessKey, thirdPartyAuthorizationProfile, listener);
	}

	private void bindToThirdPartyAccount(String path, final int alreadyBoundToOtherCode,
			final int alreadyHasBindingCode, String accessKey, IGGThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile,
			final IGGBindThirdPartyAccountListener listener) {

		HashMap<String, String> parameters = new HashMap<>();

		parameters.put("access_token", accessKey);
		parameters.put("platform_token", thirdPartyAuthorizationProfile.toString());
		parameters.put("type", thirdPartyAuthorizationProfile.getPlatform());

		IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
				.serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(
						IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS, path))
				.heads(null).parameters(parameters)
				.method(IGGServiceRequest.RequestMethod.POST)
				.requestFinishListener(new IGGServiceRequestFinishWithTransformedListener() {
					@Override
					public void onFinishedWithTransformed(IGGException error, String rawResponse) {
						LogUtils.i(TAG, "(binding/platform)rawResponse:" + rawResponse);

						if (listener == null) {
							LogUtils.w(TAG, "unset BindResultListener!");
							return;
						}

						if (error.isOccurred()) {
							listener.onComplete(
									createException(error, BIND_THIRDPARTY_ACCOUNT_CODE_MAP, "112206"), "");
							return;
						}

						try {
							JSONObject json = new JSONObject(rawResponse);

							int resultCode = json.getJSONObject("error").getInt("code");

							// These server codes are the only nonzero results that get their own
							// client codes. 12204 (13204) also carries the IGGID the third-party
							// account is already bound to.
							if (resultCode == 0) {
								// The string "0" signals that the current account is now bound.
								// Every error path passes either the other bound IGGID or an empty
								// string, never null.
								listener.onComplete(IGGException.noneException(), "0");
							} else if (resultCode == alreadyBoundToOtherCode) {
								// If a 12204 reply has no data.bound_iggid, the JSONException
								// below reports "112210" instead of "112211".
								JSONObject accountObject = json.getJSONObject("data");
								String boundIggid = accountObject.getString("bound_iggid");

								listener.onComplete(IGGException.exception("112211",
										"20")
										.underlyingException(IGGException.exception("" + resultCode)), boundIggid);
							} else if (resultCode == alreadyHasBindingCode) {
								listener.onComplete(IGGException.exception("112212",
										"20")
										.underlyingException(IGGException.exception("" + resultCode)), "");
							} else {
								listener.onComplete(IGGException.exception("112209",
										"20").underlyingException(IGGException.exception("" + resultCode)), "");
							}
						} catch (JSONException e) {
							listener.onComplete(IGGException.exception("112210",
									"10").underlyingException(
									IGGException.exception("5001")), "");
						}
					}
				});

		IGGServiceCall call = new IGGServiceCall(IGGSDK.sharedInstance().getApplication());
		call.call(builder.build(), null);
	}

	/**
	 * The transport error code must be decimal text, because it is parsed with Integer.parseInt
	 * after the map lookup. 3000 and 4000 use the mapped code with category "32", and 6000 uses it
	 * with category "20". Every other code ignores the map and returns defaultCode with category
	 * "10". In each case the original error is kept as the underlying exception.
	 */
	public static IGGException createException(IGGException error, Map<String, String> codeMap, String defaultCode) {
		String code = codeMap.get(error.getCode());
		if(code == null){
			code = defaultCode;
		}
		int resultCode = Integer.parseInt(error.getCode());

		switch (resultCode) {
			case 3000:
			case 4000:
				return IGGException.exception(code, "32").underlyingException(error);
			case 6000:
				return IGGException.exception(code, "20").underlyingException(error);
			default:
				return IGGException.exception(defaultCode, "10").underlyingException(error);
		}
	}

	/**
	 * 检测第三方账户与IGG ID绑定关系
	 * @param thirdPartyAuthorizationProfile IGGThirdPartyAuthorizationProfile（第三方登录认证信息生成类）
	 */
	public void checkThirdPartyAccountHasBind(IGGThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile,
			final IGGCheckAccountBindStateListener listener) {

		HashMap<String, String> parameters = new HashMap<>();

		parameters.put("type", thirdPartyAuthorizationProfile.getPlatform());
		parameters.put("platform_token", thirdPartyAuthorizationProfile.toString());

		// This uses the same path as bindToThirdPartyAccount, but with GET and without an
		// access_token, so the HTTP method is what tells the server this is a state query.
		IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
				.serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(
						IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
						"/client/binding/platform"))
				.heads(null).parameters(parameters)
				.method(IGGServiceRequest.RequestMethod.GET)
				.requestFinishListener(new IGGServiceRequestFinishWithTransformedListener() {
					@Override
					public void onFinishedWithTransformed(IGGException error, String rawResponse) {
						LogUtils.i(TAG, "(binding/platform)rawResponse:" + rawResponse);

						if (listener == null) {
							LogUtils.w(TAG, "unset IGGCheckAccountBindStateListener!");
							return;
						}

						if (error.isOccurred()) {
							listener.onComplete(createException(error, CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP,
									"110501"), null, false, false);
							return;
						}

						try {
							JSONObject json = new JSONObject(rawResponse);

							int resultCode = json.getJSONObject("error").getInt("code");

							if (resultCode == 0) {
								// An iggid of 0 means the account is unbound. For example,
								// {"error":{"code":0},"data":{"iggid":0}} reports "0" with
								// isAccountBinding false. A missing iggid throws and is reported
								// as "110505".
								long iggid = json.getJSONObject("data").getLong("iggid");

								listener.onComplete(IGGException.noneException(), "" + iggid, iggid != 0, false);
							} else {
								listener.onComplete(IGGException.exception("110504",
										"20").underlyingException(IGGException.exception("" + resultCode)), null, false,
										false);
							}
						} catch (JSONException e) {
							LogUtils.e(TAG, "", e);
							listener.onComplete(IGGException.exception("110505",
									"10").underlyingException(
									IGGException.exception("5001")), null,
									false, false);
						}
					}
				});

		IGGServiceCall call = new IGGServiceCall(IGGSDK.sharedInstance().getApplication());
		call.call(builder.build(), null);
	}

	/**
	 * 使用第三方账户登录，无绑定账号时自动创建
	 * @param thirdPartyAuthorizationProfile IGGThirdPartyAuthorizationProfile（第三方登录认证信息生成类）
	 */
	public void createAndLoginWithThirdPartyAuthorization(
			IGGThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile, final IGGLoginListener listener) {

		HashMap<String, String> parameters = new HashMap<>();

		parameters.put("type", thirdPartyAuthorizationProfile.getPlatform());
		parameters.put("platform_token", thirdPartyAuthorizationProfile.toString());

		// The request shape matches loginWithThirdPartyAccount. Only the path and the resulting
		// error codes (1112xx instead of 1121xx) differ.
		IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
				.serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(
						IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
						"/client/member/platform"))
				.heads(null).parameters(parameters)
				.method(IGGServiceRequest.RequestMethod.POST)
				.requestFinishListener(new IGGServiceRequestFinishWithTransformedListener() {
					@Override
					public void onFinishedWithTransformed(IGGException error, String rawResponse) {
						LogUtils.i(TAG, "(member/platform)rawResponse:" + rawResponse);

						if (listener == null) {
							LogUtils.w(TAG, "unset IGGLoginListener!");
							return;
						}

						if (error.isOccurred()) {
							listener.onLoginFinished(
									createException(error, CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP, "111201"), null);
							return;
						}

						try {
							JSONObject json = new JSONObject(rawResponse);

							int resultCode = json.getJSONObject("error").getInt("code");

							if (resultCode == 0) {
								// As with login, the session is stored globally before the
								// listener is told.
								IGGAccountSession.currentSession = createSessionFromJson(json);
								listener.onLoginFinished(IGGException.noneException(), IGGAccountSession.currentSession);
							} else {
								listener.onLoginFinished(IGGException.exception("111204",
										"20").underlyingException(IGGException.exception("" + resultCode)), null);
							}
						} catch (JSONException e) {
							LogUtils.e(TAG, "", e);
							listener.onLoginFinished(IGGException.exception("111205",
									"10").underlyingException(
									IGGException.exception("5001")), null);
						}
					}
				});

		IGGServiceCall call = new IGGServiceCall(IGGSDK.sharedInstance().getApplication());
		call.call(builder.build(), null);
	}

	/**
	 * Parses the "data" object of a successful login reply. iggid, access_token, token_info.type
	 * and token_info.key are required, and a missing one throws JSONException to the caller.
	 */
	private IGGAccountSession createSessionFromJson(JSONObject json) throws JSONException {

		JSONObject jsonData = json.getJSONObject("data");

		String iggId = jsonData.getString("iggid");

		String accessKey = jsonData.getString("access_token");

		JSONObject jsonTokenInfo = jsonData.getJSONObject("token_info");
		String tokenModel = jsonTokenInfo.getString("type");

		// lifecycle is in seconds and falls back to IGGAccountLogin.ACCESS_KEY_EXPIRED_IN when
		// absent or JSON null.
		long tokenExpireIn = IGGAccountLogin.ACCESS_KEY_EXPIRED_IN;
		if (!jsonTokenInfo.isNull("lifecycle")) {
			tokenExpireIn = jsonTokenInfo.getLong("lifecycle");
		}

		// This turns relative seconds into an absolute time in milliseconds. For example,
		// lifecycle 3600 gives now + 3,600,000 ms. The value is taken from the device clock at
		// parse time.
		long expirationTime = System.currentTimeMillis() + tokenExpireIn * 1000;
		// sso_token is optional: values parsed before a failure are kept, the rest stay at their defaults
		long ssotokenExpirationTime = 0;
		long ssotokenCreateTime = 0;
		// key is read outside the try block, so unlike the sso_token fields it is required, and a
		// missing key fails the whole login.
		String tokenKey = jsonTokenInfo.getString("key");
		String ssotoken = "";
		try {
			JSONObject jsonSsoToken = jsonData.getJSONObject("sso_token");
			ssotoken = jsonSsoToken.getString("token");
			ssotokenExpirationTime = jsonSsoToken.getLong("expires_at");
			ssotokenCreateTime = jsonSsoToken.getLong("created_at");
			LogUtils.i(TAG, "get ssotokenExpirationTime:" + ssotokenExpirationTime + " when login");
			LogUtils.i(TAG, "get ssotokenCreateTime:" + ssotokenCreateTime + " when login");
		} catch (Exception e) {
			LogUtils.e(TAG, "parse ssotoken error!!", e);
		}

		// tokenModel is the token_info.type string, looked up through
		// IGGSDKConstant.getInstanceFromTypeName. The literal true and null arguments are the same
		// on every login path here.
		return IGGAccountSession.quickCreate(IGGSDKConstant.getInstanceFromTypeName(tokenModel), iggId, accessKey,
				true, expirationTime, null, tokenKey, ssotoken, ssotokenExpirationTime, ssotokenCreateTime);
	}

}
