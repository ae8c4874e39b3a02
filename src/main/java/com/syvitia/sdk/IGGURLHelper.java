/*
 * Addresses of the game's CGI services. Index 1 is the main host, 2 to 4 the backup hosts a retry
 * goes to; here every one of them is the server of the SDK's settings.
 */
package com.syvitia.sdk;

public class IGGURLHelper {

    public static String getCGIURL(String pathAndQuery) {
        return getCGIURL(pathAndQuery, 1);
    }

    public static String getCGIURL(String pathAndQuery, int index) {
        return IGGSDK.sharedInstance().getServerAddress() + pathAndQuery;
    }
}
