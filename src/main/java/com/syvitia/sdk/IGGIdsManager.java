/*
 * Ids of this installation of the game, made on first use and kept in the app's preferences:
 * createUIID gives the installation's unique id; the device id (UDID) is IGGSDK's
 * simple guest device id, and renewUDID replaces it.
 */
package com.syvitia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IGGIdsManager {

    private static final String PREFERENCES = "igg_ids";

    private final Context context;

    public IGGIdsManager(Context context) {
        this.context = context;
    }

    public String createUIID() {
        return persistedId("uiid");
    }

    public String renewUDID() {
        String id = UUID.randomUUID().toString();
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("udid", id).apply();
        return id;
    }

    /**
     * The id kept under key, made and stored the first time it is asked for.
     */
    String persistedId(String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(key, id).apply();
        }
        return id;
    }
}
