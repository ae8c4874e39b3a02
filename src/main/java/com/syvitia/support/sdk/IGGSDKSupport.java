/*
 * The SDK's settings as the support packages reach them; they are IGGSDK's.
 */
package com.syvitia.support.sdk;

import com.syvitia.sdk.IGGSDK;

public class IGGSDKSupport {

    private static IGGSDKSupport instance;

    public static synchronized IGGSDKSupport sharedInstance() {
        if (instance == null) {
            instance = new IGGSDKSupport();
        }
        return instance;
    }

    public String getDeviceId() {
        return IGGSDK.sharedInstance().getSimpleGuestDeviceId();
    }
}
