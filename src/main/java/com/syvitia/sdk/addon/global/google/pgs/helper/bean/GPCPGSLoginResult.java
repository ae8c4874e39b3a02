/*
 * The session of a login with the Play Games player.
 */
package com.syvitia.sdk.addon.global.google.pgs.helper.bean;

import com.syvitia.sdk.account.IGGSession;

public class GPCPGSLoginResult {
    public IGGSession session;
}
