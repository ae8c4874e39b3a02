/*
 * A Google account offered to the account service: its token and whether that is an OAuth access
 * token or an ID token ("token_type" access or id).
 */
package com.syvitia.support.sdk.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGGoogleAccountAuthenticationProfile extends IGGThirdPartyAuthorizationProfile {

    public enum IGGGoogleAccountTokenType {
        ACCESS_TOKEN, ID_TOKEN
    }

    private IGGGoogleAccountTokenType tokenType = IGGGoogleAccountTokenType.ACCESS_TOKEN;

    public void setTokenType(IGGGoogleAccountTokenType tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    protected JSONObject toJSONObject() throws JSONException {
        return super.toJSONObject().put("token_type", tokenType == IGGGoogleAccountTokenType.ID_TOKEN ? "id" : "access");
    }
}
