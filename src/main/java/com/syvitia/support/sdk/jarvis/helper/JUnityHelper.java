/*
 * Device and SDK facts for the device events. getDeviceDetailValue describes the device in detail:
 * model, brand, Android version, screen, memory, processor and locale. sdksParts lists the parts
 * of the SDK built into the app, each known by one of its classes.
 */
package com.syvitia.support.sdk.jarvis.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.syvitia.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Only static helpers; apart from the constant PARTS table it holds no state.
 */
public class JUnityHelper {

    private static final String TAG = "JUnityHelper";

    /**
     * Each row is {part name, class that proves the part is present}. The rows' order is the order
     * of names in sdksParts' result.
     */
    private static final String[][] PARTS = {
            {"account", "com.syvitia.sdk.account.IGGAccountLogin"},
            {"pgs", "com.syvitia.sdk.addon.global.google.pgs.GPCGooglePGS"},
            {"payment", "com.syvitia.support.sdk.service.IGGPaymentService"},
            {"realname", "com.syvitia.support.sdk.realname.RealNameVerificationPanel"},
            {"translate", "com.syvitia.sdk.translate.IGGTranslator"},
            {"incident", "com.syvitia.sdk.incident.IGGIncidentCollector"},
    };

    /**
     * Reads the display metrics and memory info from the activity before building the object. If a
     * put throws, the exception is logged and the object is returned with only the keys put so
     * far, so callers may see fewer keys.
     */
    public static JSONObject getDeviceDetailValue(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        JSONObject value = new JSONObject();
        try {
            // android_version_name holds the API level as text, such as "33", not a release name.
            value.put("device_model_name", Build.MODEL)
                    .put("device_brand_name", Build.BRAND)
                    .put("android_version_name", String.valueOf(Build.VERSION.SDK_INT))
                    .put("screen_width", metrics.widthPixels)
                    .put("screen_height", metrics.heightPixels)
                    .put("screen_density", metrics.densityDpi)
                    .put("memory_total", memory.totalMem)
                    .put("cpu_abis", TextUtils.join(",", Build.SUPPORTED_ABIS))
                    .put("cpu_cores", Runtime.getRuntime().availableProcessors())
                    .put("locale", Locale.getDefault().toString());
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return value;
    }

    /**
     * For example, if only the account and payment classes can be found, the result is
     * ["account","payment"].
     */
    public static JSONArray sdksParts(Context context) {
        JSONArray parts = new JSONArray();
        for (String[] part : PARTS) {
            try {
                // Passing false for initialize means a found class is only looked up, so its
                // static initializers do not run. Only ClassNotFoundException is caught.
                Class.forName(part[1], false, context.getClassLoader());
                parts.put(part[0]);
            } catch (ClassNotFoundException e) {
                // that part is not built in
            }
        }
        return parts;
    }
}
