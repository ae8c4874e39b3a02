/*
 * Base64 text of bytes (standard alphabet, padded, one line).
 */
package com.syvitia.util;

public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }
}
