/*
 * Replaces the device id when the account service finds it abnormal (error 915): a new one is
 * made and kept, and the SDK sends it from then on.
 */
package com.syvitia.support.sdk;

import com.syvitia.sdk.IGGIdsManager;
import com.syvitia.sdk.IGGSDK;

public class IGGDeviceIDRectifier {

    private static IGGDeviceIDRectifier instance;

    public static synchronized IGGDeviceIDRectifier sharedInstance() {
        if (instance == null) {
            instance = new IGGDeviceIDRectifier();
        }
        return instance;
    }

    public String forceChangeForAbnormalId() {
        return new IGGIdsManager(IGGSDK.sharedInstance().getApplication()).renewUDID();
    }
}
