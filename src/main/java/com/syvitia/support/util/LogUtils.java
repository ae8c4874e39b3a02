/*
 * The SDK's log helper (LogUtils_2) under the name the support packages use.
 */
package com.syvitia.support.util;

import com.syvitia.util.LogUtils_2;

public final class LogUtils extends LogUtils_2 {
    private LogUtils() {
    }
}
