/*
 * Reads values out of JSON texts.
 */
package com.syvitia.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * The value under key in the JSON object json, as text: a string is itself, a nested object or
     * array is its JSON text. A missing key or a text that is no JSON object throws.
     */
    public static String getValueByKeyFromJson(String json, String key) throws JSONException {
        return new JSONObject(json).getString(key);
    }
}
