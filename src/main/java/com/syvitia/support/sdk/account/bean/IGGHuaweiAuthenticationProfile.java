/*
 * A Huawei game account offered to the account service: the player and the game's signature of
 * the sign-in, as Huawei's game service gives them.
 */
package com.syvitia.support.sdk.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGHuaweiAuthenticationProfile extends IGGThirdPartyAuthorizationProfile {

    private String playerId;
    private String playerLevel;
    private String ts;
    private String gameAuthSign;
    private String displayName;

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setGameAuthSign(String gameAuthSign) {
        this.gameAuthSign = gameAuthSign;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    protected JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("player_id", playerId).put("player_level", playerLevel).put("ts", ts)
                .put("game_auth_sign", gameAuthSign).put("display_name", displayName);
    }
}
