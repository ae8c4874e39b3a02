/*
 * Keeps the current session of the account system 2.0. This app signs in through the 1.0
 * sessions (IGGAccountSession), so it has no 2.0 session and currentSession stays null; the 1.0
 * session then gets its web SSO tokens itself.
 */
package com.syvitia.support.v2.sdk.account;

public class GPCSessionManager {

    private static GPCSessionManager instance;

    private GPCSession currentSession;

    public static synchronized GPCSessionManager sharedInstance() {
        if (instance == null) {
            instance = new GPCSessionManager();
        }
        return instance;
    }

    public GPCSession currentSession() {
        return currentSession;
    }
}
