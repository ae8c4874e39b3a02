/*
 * Addresses of the support SDK's web pages, on the server address of the SDK's settings.
 */
package com.syvitia.support.sdk.utils.common;

import com.syvitia.sdk.IGGSDK;

public class IGGURLHelper {

    /**
     * Scheme, host and port of the server that serves the real-name verification page.
     */
    public static String getVerfiyHost() {
        return IGGSDK.sharedInstance().getServerAddress();
    }
}
