/*
 * Addresses of the game's CGI services, on the server address of the SDK's settings. Index 1 is
 * the main host; a retry asks for index 2, 3 or 4, the backup hosts, which that server serves under
 * /backup2, /backup3 and /backup4.
 */
package com.syvitia.sdk;

public class IGGURLHelper {

    public static String getCGIURL(String pathAndQuery) {
        return getCGIURL(pathAndQuery, 1);
    }

    public static String getCGIURL(String pathAndQuery, int index) {
        String host = IGGSDK.sharedInstance().getServerAddress();
        return (index > 1 ? host + "/backup" + index : host) + pathAndQuery;
    }
}
