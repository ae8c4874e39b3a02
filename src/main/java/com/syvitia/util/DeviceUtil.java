/*
 * Facts about the app and the device: the app's package and version name, and the device's
 * advertising id (from Play Services), or null when that can't be had.
 */
package com.syvitia.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "no package info", e);
            return "";
        }
    }

    public static String getAdvertisingId(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            LogUtils.e(TAG, "no advertising id", e);
            return null;
        }
    }
}
