/*
 * Result of a login: the session, or the error and null.
 */
package com.syvitia.sdk.account;

import com.syvitia.sdk.error.IGGException;

public interface IGGLoginListener {
    void onLoginFinished(IGGException exception, IGGAccountSession session);
}
