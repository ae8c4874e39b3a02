/*
 * A third-party identity offered to the account service: the platform ("googleplus", "facebook",
 * ...) and its token. The service receives the token as JSON (toJson, also the text of toString).
 */
package com.syvitia.support.sdk.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGThirdPartyAuthorizationProfile {

    private String platform;
    private String token;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String toJson() {
        try {
            return toJSONObject().toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    protected JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("token", token);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
