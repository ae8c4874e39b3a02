/*
 * The SDK's log helper (com.syvitia.util.LogUtils) under the support packages' package.
 */
package com.syvitia.support.util;

public final class LogUtils extends com.syvitia.util.LogUtils {
    private LogUtils() {
    }
}
