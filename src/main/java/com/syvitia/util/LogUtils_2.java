/*
 * Log helper of the SDK: every call goes to android.util.Log under the given tag. The support
 * packages' LogUtils is the same helper under another name.
 */
package com.syvitia.util;

import android.util.Log;

public class LogUtils_2 {

    protected LogUtils_2() {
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
