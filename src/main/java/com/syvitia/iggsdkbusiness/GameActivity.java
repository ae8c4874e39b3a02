/*
 * The game's activity, the one the manifest launches: Unity's player activity, which starts the
 * plugin with itself and hands the results of the activities it starts (pickers, sign-in) to it.
 */
package com.syvitia.iggsdkbusiness;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class GameActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IGGSDKPlugin.instance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IGGSDKPlugin.instance().onActivityResult(requestCode, resultCode, data);
    }
}
