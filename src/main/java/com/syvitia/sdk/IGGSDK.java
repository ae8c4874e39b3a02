/*
 * The SDK's settings for the running game. initialize takes them from the "SDK" section of the
 * app's settings file (the raw resource iggsdk) and keeps the application and the game's main
 * activity; every part of the SDK reads them through sharedInstance. The address of the game's
 * servers can be overridden with the system property iggsdk.server; it is also the one server of
 * every service list, which initialize posts as the app config. Each initialize starts a game
 * session with an id of its own.
 */
package com.syvitia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class IGGSDK {

    private static final String TAG = "IGGSDK";

    private static IGGSDK instance;

    private Application application;
    private Activity mainActivity;
    private String gameId;
    private IGGSDKConstant.IGGIDC IDC;
    private IGGSDKConstant.IGGPlatform platform;
    private String googlePGSWebClientId;
    private String serverAddress;
    private String gameSessionId;
    private JSONObject settings;

    public static synchronized IGGSDK sharedInstance() {
        if (instance == null) {
            instance = new IGGSDK();
        }
        return instance;
    }

    /**
     * A setting that is missing or malformed is logged and stays unset.
     */
    public void initialize(Activity activity) {
        mainActivity = activity;
        application = activity.getApplication();
        gameSessionId = UUID.randomUUID().toString();
        try {
            settings = readSettings(application);
            JSONObject sdk = settings.getJSONObject("SDK");
            gameId = sdk.getString("gameId");
            IDC = IGGSDKConstant.IGGIDC.valueOf(sdk.getString("IDC"));
            platform = IGGSDKConstant.IGGPlatform.valueOf(sdk.getString("platform"));
            googlePGSWebClientId = sdk.getString("googlePGSWebClientId");
            serverAddress = System.getProperty("iggsdk.server", sdk.getString("server"));
            JSONObject serverList = new JSONObject().put("sal", new JSONArray().put(serverAddress));
            IGGAppConfig appConfig = new IGGAppConfig(new JSONObject().put("ums", serverList).put("pms", serverList).toString());
            IGGNotificationCenter.sharedInstance().postNotification(new IGGNotification("app_config_notification", appConfig));
        } catch (Exception e) {
            LogUtils.e(TAG, "check the settings in res/raw/iggsdk", e);
        }
    }

    /**
     * The app's settings file, res/raw/iggsdk.
     */
    private static JSONObject readSettings(Context context) throws IOException, JSONException {
        int id = context.getResources().getIdentifier("iggsdk", "raw", context.getPackageName());
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    /**
     * The whole settings file as the last initialize read it; null when it could not be read.
     */
    public JSONObject getSettings() {
        return settings;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public String getGameId() {
        return gameId;
    }

    public IGGSDKConstant.IGGIDC getIDC() {
        return IDC;
    }

    public IGGSDKConstant.IGGPlatform getPlatform() {
        return platform;
    }

    public String getGooglePGSWebClientId() {
        return googlePGSWebClientId;
    }

    /**
     * The id of this device that a guest account is tied to, kept across launches.
     */
    public String getSimpleGuestDeviceId() {
        return new IGGIdsManager(application).persistedId("udid");
    }

    /**
     * The id of the game session that the last initialize started.
     */
    public String getGameSessionId() {
        return gameSessionId;
    }

    /**
     * Scheme, host and port of the game's servers, e.g. http://127.0.0.1:8080.
     */
    public String getServerAddress() {
        return serverAddress;
    }
}
