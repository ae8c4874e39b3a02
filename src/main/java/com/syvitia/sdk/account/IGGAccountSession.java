/*
 * The signed-in account: its IGG id, access key and when the key must be verified again (epoch
 * ms), how it logged in, whether it is bound, the third-party identity it logged in with, and
 * extras such as the Google account's email. currentSession is the account the game plays as;
 * storeCurrentSession keeps it across launches (SessionStorage), from where the start restores it.
 */
package com.syvitia.sdk.account;

import android.text.TextUtils;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.ssotoken.IGGSSOToken;
import com.syvitia.sdk.account.utils.SessionStorage;

import java.util.HashMap;
import java.util.Map;

public class IGGAccountSession {

    public static IGGAccountSession currentSession;

    private IGGSDKConstant.IGGLoginType loginType = IGGSDKConstant.IGGLoginType.NONE;
    private String IGGId;
    protected String accessKey;
    private boolean hasBind;
    private String thirdPlatformAccessKey;
    private String thirdPlatformId;
    private long timeToVerify;
    private Map<String, String> extra = new HashMap<String, String>();

    public static void storeCurrentSession() {
        if (currentSession instanceof IGGSession) {
            new SessionStorage(IGGSDK.sharedInstance().getApplication()).storeToCache((IGGSession) currentSession);
        }
    }

    /**
     * A session as a login reply gives it: the access key expires at expiresAt (epoch ms), and the
     * web SSO token that came with the login (times in epoch seconds) is kept with it.
     */
    public static IGGAccountSession quickCreate(IGGSDKConstant.IGGLoginType loginType, String IGGId, String accessKey,
                                                boolean hasBind, long expiresAt, String thirdPlatformAccessKey,
                                                String thirdPlatformId, String ssoToken, long ssoTokenExpiresAt,
                                                long ssoTokenCreateAt) {
        IGGSession session = new IGGSession();
        session.setLoginType(loginType);
        session.setIGGId(IGGId);
        session.setAccesskey(accessKey);
        session.setHasBind(hasBind);
        session.setTimeToVerify(expiresAt);
        session.setThirdPlatformAccessKey(thirdPlatformAccessKey);
        session.setThirdPlatformId(thirdPlatformId);
        session.setSsoToken(IGGSSOToken.createFormLogin(accessKey, ssoToken, ssoTokenExpiresAt, ssoTokenCreateAt));
        return session;
    }

    /**
     * Valid while it has an IGG id and an access key that has not expired.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(IGGId) && !TextUtils.isEmpty(accessKey) && System.currentTimeMillis() < timeToVerify;
    }

    public IGGSDKConstant.IGGLoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(IGGSDKConstant.IGGLoginType loginType) {
        this.loginType = loginType;
    }

    public String getIGGId() {
        return IGGId;
    }

    public void setIGGId(String IGGId) {
        this.IGGId = IGGId;
    }

    public String getAccesskey() {
        return accessKey;
    }

    public void setAccesskey(String accessKey) {
        this.accessKey = accessKey;
    }

    public boolean isHasBind() {
        return hasBind;
    }

    public void setHasBind(boolean hasBind) {
        this.hasBind = hasBind;
    }

    public String getThirdPlatformAccessKey() {
        return thirdPlatformAccessKey;
    }

    public void setThirdPlatformAccessKey(String thirdPlatformAccessKey) {
        this.thirdPlatformAccessKey = thirdPlatformAccessKey;
    }

    public String getThirdPlatformId() {
        return thirdPlatformId;
    }

    public void setThirdPlatformId(String thirdPlatformId) {
        this.thirdPlatformId = thirdPlatformId;
    }

    public long getTimeToVerify() {
        return timeToVerify;
    }

    public void setTimeToVerify(long timeToVerify) {
        this.timeToVerify = timeToVerify;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
