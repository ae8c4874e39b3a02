/*
 * Push notifications of the game (Firebase Cloud Messaging). uninitialize stops them when the
 * player switches accounts: no new token is made on its own, and the device's token is deleted so
 * the account played so far gets no more notifications here.
 */
package com.syvitia.iggsdkbusiness.FCM;

import com.google.firebase.messaging.FirebaseMessaging;

public class FCMHelper {

    private static FCMHelper instance;

    public static synchronized FCMHelper sharedInstance() {
        if (instance == null) {
            instance = new FCMHelper();
        }
        return instance;
    }

    public void uninitialize() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        FirebaseMessaging.getInstance().deleteToken();
    }
}
