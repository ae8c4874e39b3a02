/*
 * One third-party account bound to a user: its platform type and its key on that platform (e.g.
 * the Play Games player id), as the account service lists them.
 */
package com.syvitia.support.sdk.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGUserBindingProfile {

    private String type;
    private String key;

    public static IGGUserBindingProfile create(JSONObject json) throws JSONException {
        IGGUserBindingProfile profile = new IGGUserBindingProfile();
        profile.type = json.getString("type");
        profile.key = json.getString("key");
        return profile;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }
}
