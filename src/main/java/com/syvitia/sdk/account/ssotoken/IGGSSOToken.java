/*
 * Holds one web SSO token with its creation and expiry times and the access key it was issued for.
 * It converts itself to and from JSON. createFormJson reads a service reply, toPersistenceJson and
 * createFormPersistenceJson round-trip the stored form, and isValid decides whether a cached token
 * may be reused.
 */
package com.syvitia.sdk.account.ssotoken;

import android.text.TextUtils;

import com.syvitia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGSSOToken {

    private static final String TAG = "IGGWebSSOToken";

    public static final String KEY_WEB_SSO_TOKEN = "web_sso_token";
    public static final String KEY_CREATE_AT = "create_at";
    public static final String KEY_EXPIRES_AT = "expires_at";
    public static final String KEY_ACCESS_KEY = "access_key";

    /**
     * 本地时间srver端时间验证阈值 5分钟 - 缓冲时间
     */
    private static final long EXOIRES_OFFSET = 300 * 1000;


    /**
     * SSO Token
     */
    private String ssoToken;

    /**
     * 创建时间
     */
    private long createAt;

    /**
     * 过期时间
     */
    private long expiresAt;

    /**
     * Access key the token was requested with. It is written into the persisted form so it can be
     * restored with the token.
     */
    private String accessKey;

    public IGGSSOToken(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }


    /**
     * 验证SSO Token是否有效
     * @return true/false
     */
    public boolean isValid() {
        // Expiry is held in seconds and scaled to milliseconds, and the token counts as expired 5
        // minutes early. With expiresAt 1000 (1,000,000 ms), a clock of 700,000 ms sums to exactly
        // 1,000,000, which is not greater, so the token is valid; at 700,001 ms it is invalid. An
        // unset expiresAt of 0 is therefore always invalid.
        if (TextUtils.isEmpty(ssoToken)) {
            LogUtils.e(TAG, "SSO Token is null");
            return false;
        } else if (System.currentTimeMillis() + EXOIRES_OFFSET > expiresAt * 1000) {
            // 注意：本地时间验证需要预留偏移量
            LogUtils.d(TAG, "SSO Token is overdued");
            return false;
        }
        return true;
    }


    /**
     * Missing or null keys leave the defaults: a null token and zero times. access_key is not read
     * from the JSON; the argument supplies it. A value that getString or getLong cannot convert
     * throws JSONException to the caller.
     */
    public static IGGSSOToken createFormJson(String accessKey, JSONObject json) throws JSONException {
        try {
            IGGSSOToken ssoToken = new IGGSSOToken(accessKey);

            if (!json.isNull(KEY_WEB_SSO_TOKEN)) {
                ssoToken.setSsoToken(json.getString(KEY_WEB_SSO_TOKEN));
            }

            if (!json.isNull(KEY_CREATE_AT)) {
                ssoToken.setCreateAt(json.getLong(KEY_CREATE_AT));
            }

            if (!json.isNull(KEY_EXPIRES_AT)) {
                ssoToken.setExpiresAt(json.getLong(KEY_EXPIRES_AT));
            }

            return ssoToken;
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * Note the argument order: expiresAt comes before createAt.
     */
    public static IGGSSOToken createFormLogin(String accessKey, String ssoToken, long expiresAt, long createAt) {
        IGGSSOToken ssoTokenObject = new IGGSSOToken(accessKey);
        ssoTokenObject.setSsoToken(ssoToken);
        ssoTokenObject.setCreateAt(createAt);
        ssoTokenObject.setExpiresAt(expiresAt);
        return ssoTokenObject;
    }

    /**
     * Returns null for an empty string or for text that fails to parse. A missing access_key still
     * gives a token, with a null access key.
     */
    public static IGGSSOToken createFormPersistenceJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            String accessKey = null;
            if (!object.isNull(KEY_ACCESS_KEY)) {
                accessKey = object.getString(KEY_ACCESS_KEY);
            }

            IGGSSOToken tokenObj = new IGGSSOToken(accessKey);

            if (!object.isNull(KEY_WEB_SSO_TOKEN)) {
                tokenObj.setSsoToken(object.getString(KEY_WEB_SSO_TOKEN));
            }

            if (!object.isNull(KEY_CREATE_AT)) {
                tokenObj.setCreateAt(object.getLong(KEY_CREATE_AT));
            }

            if (!object.isNull(KEY_EXPIRES_AT)) {
                tokenObj.setExpiresAt(object.getLong(KEY_EXPIRES_AT));
            }

            return tokenObj;
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        return null;
    }

    /**
     * Writes the four keys that createFormPersistenceJson reads. A null token or access key is
     * dropped by put and reads back as null. If building fails, the result is an empty string,
     * which createFormPersistenceJson turns into null.
     */
    public String toPersistenceJson() {
        try {
            JSONObject object = new JSONObject();
            object.put(KEY_WEB_SSO_TOKEN, ssoToken);
            object.put(KEY_CREATE_AT, createAt);
            object.put(KEY_EXPIRES_AT, expiresAt);
            object.put(KEY_ACCESS_KEY, accessKey);
            return object.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        return "";
    }
}
