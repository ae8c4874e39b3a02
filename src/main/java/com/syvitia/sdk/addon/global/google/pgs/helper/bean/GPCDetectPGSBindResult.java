/*
 * Whether a Play Games player is bound, and the IGG id of the account it is bound to ("" or "0"
 * for none).
 */
package com.syvitia.sdk.addon.global.google.pgs.helper.bean;

public class GPCDetectPGSBindResult {
    public boolean hasBound;
    public String boundUserID;
}
