/*
 * Stand-in for Firebase Cloud Messaging (Firebase can't be had here): it holds the device's
 * messaging token and whether one is made on its own, and prints one line per change.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        System.out.println("FirebaseMessaging auto-init " + (enabled ? "on" : "off"));
    }

    public Task<Void> deleteToken() {
        System.out.println("FirebaseMessaging token " + token + " deleted");
        token = null;
        return Tasks.forResult(null);
    }
}
