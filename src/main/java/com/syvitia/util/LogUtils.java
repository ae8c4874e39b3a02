/*
 * Log helper of the SDK: every call goes to android.util.Log under the given tag. The support
 * packages' LogUtils (com.syvitia.support.util) is the same helper in another package.
 */
package com.syvitia.util;

import android.util.Log;

public class LogUtils {

    protected LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
