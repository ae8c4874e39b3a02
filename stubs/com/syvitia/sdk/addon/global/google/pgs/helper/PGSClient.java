/*
 * Stand-in for the Google Play Games client (Play Games services can't be had here). It keeps the
 * device's Play Games state for the whole process: whether Play Games is installed, the player of
 * the device's Play Games account (none until the player sets one), and whether the game is
 * signed in to it. An interactive sign-in succeeds when there is a player and the player accepts
 * the prompt; the server auth code it gives for a signed-in player is "pgs-auth:" and the player id.
 */
package com.syvitia.sdk.addon.global.google.pgs.helper;

import com.syvitia.support.sdk.error.IGGSupportException;

public class PGSClient {

    public interface OnSignInListener {
        void onSignIn(IGGSupportException exception, String playerId);
    }

    public static boolean installed = true;
    public static String devicePlayerId;
    public static boolean acceptsSignIn = true;
    private static boolean signedIn;

    public boolean isInstalled() {
        return installed;
    }

    public boolean isSignedIn() {
        return signedIn && devicePlayerId != null;
    }

    /**
     * Shows the Play Games sign-in prompt.
     */
    public void signIn(OnSignInListener listener) {
        signedIn = installed && devicePlayerId != null && acceptsSignIn;
        listener.onSignIn(signedIn ? IGGSupportException.noneException() : IGGSupportException.exception("117302"),
                signedIn ? devicePlayerId : null);
    }

    public String getPlayerId() {
        return isSignedIn() ? devicePlayerId : null;
    }

    public String requestServerAuthCode(String webClientId) {
        return isSignedIn() ? "pgs-auth:" + devicePlayerId : null;
    }
}
