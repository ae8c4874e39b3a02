/*
 * The start of the Android side and its way back to Unity. The game's activity calls init with
 * itself when it is created; init keeps the activity and the application context, sets up the
 * SDK and its service addresses, restores the account stored at the last launch and starts event
 * collection on the streams that the settings name. The bridge
 * classes build their views on getActivity() and answer Unity through SendMessageToUnity, which
 * names the method that the receiving game object runs with the payload. The activity hands its
 * results to onActivityResult, which passes the Google account pickers' answers to the
 * SwitchingGoogleAccount classes.
 */
package com.syvitia.iggsdkbusiness;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.utils.SessionStorage;
import com.syvitia.sdk.bean.AWSKinesisStreamConfig;
import com.syvitia.sdk.eventcollection.IGGEventCollection;
import com.syvitia.sdk.eventcollection.KinesisStreamService;
import com.syvitia.sdk.service.request.IGGServiceURLBuilderManager;
import com.unity3d.player.UnityPlayer;

public class IGGSDKPlugin {

    private static final String TAG = "IGGSDKPlugin";

    /**
     * Name of the Unity game object whose scripts receive every message.
     */
    private static final String UNITY_RECEIVER = "IGGSDKBusiness";

    public static Context mContext;

    private static IGGSDKPlugin instance;

    private Activity activity;

    public static synchronized IGGSDKPlugin instance() {
        if (instance == null) {
            instance = new IGGSDKPlugin();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        mContext = activity.getApplicationContext();
        IGGServiceURLBuilderManager.sharedInstance().init();
        IGGSDK.sharedInstance().initialize(activity);
        IGGSession restored = new SessionStorage(mContext).restoreCacheAsCurrent();
        if (!TextUtils.isEmpty(restored.getIGGId())) {
            IGGAccountSession.currentSession = restored;
        }
        IGGEventCollection events = IGGEventCollection.Companion.sharedInstance();
        AWSKinesisStreamConfig streams = events.streamConfig();
        if (streams != null) {
            events.initialize(new KinesisStreamService(activity, streams, streams.gameRegion, streams.gameStreamName),
                    new KinesisStreamService(activity, streams, streams.sdkRegion, streams.sdkStreamName), null);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void SendMessageToUnity(String method, String msg) {
        UnityPlayer.UnitySendMessage(UNITY_RECEIVER, method, msg);
    }

    public void DebugLog(String str) {
        Log.d(TAG, str);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog("onActivityResult " + requestCode + " " + resultCode);
        // Both SwitchingGoogleAccount classes start their pickers with 0xffff / 0xfffe (65535 /
        // 65534); the account picker answers with the account's name, Google sign-in with its own
        // result, which the newer class reads from SwitchAccountIntent.
        if (requestCode == 0xffff || requestCode == 0xfffe) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                SwitchingGoogleAccount.sharedInstance().SwitchingGoogleAccountCancel();
            } else if (data.hasExtra(AccountManager.KEY_ACCOUNT_NAME)) {
                SwitchingGoogleAccount.sharedInstance().switchAccount(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
            } else {
                com.syvitia.iggsdkbusiness.SwitchGoogleAccount.SwitchingGoogleAccount.SwitchAccountIntent = data;
                com.syvitia.iggsdkbusiness.SwitchGoogleAccount.SwitchingGoogleAccount.sharedInstance().newSwitchAccount();
            }
        }
    }
}
