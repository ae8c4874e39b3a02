/*
 * The signed-in Play Games player and a server auth code that proves it to the account service.
 */
package com.syvitia.sdk.addon.global.google.pgs.helper.bean;

public class GPCGetGooglePGSAuthenticationProfileResult {
    public String authCode;
    public String playerId;
}
