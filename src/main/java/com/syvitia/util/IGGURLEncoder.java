/*
 * Url-encodes a value for a query string, in UTF-8 ("a b&c" gives "a+b%26c").
 */
package com.syvitia.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class IGGURLEncoder {

    private static final String TAG = "IGGURLEncoder";

    private IGGURLEncoder() {
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "", e);
            return value;
        }
    }
}
