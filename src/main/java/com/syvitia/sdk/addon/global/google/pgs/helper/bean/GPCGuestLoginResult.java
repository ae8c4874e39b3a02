/*
 * The session of a guest login.
 */
package com.syvitia.sdk.addon.global.google.pgs.helper.bean;

import com.syvitia.sdk.account.IGGSession;

public class GPCGuestLoginResult {
    public IGGSession session;
}
