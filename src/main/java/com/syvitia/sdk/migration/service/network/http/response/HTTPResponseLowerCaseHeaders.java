/*
 * Re-keys HTTP response headers under lower-case names so lookups do not depend on the server's
 * capitalisation. One constructor copies both maps of an HTTPResponseHeaders; the other takes a
 * raw multi-value map and also builds the single-value map by joining each list with spaces.
 * Lookups try the key as given first, then its lower-case form.
 */
package com.syvitia.sdk.migration.service.network.http.response;

import android.text.TextUtils;

import com.syvitia.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Convert keys of response headers to lowercase.
 */
public class HTTPResponseLowerCaseHeaders {

    private static final String TAG = "HTTPResponseLowerCaseHe";

    /**
     * Multi-value headers keyed by lower-case name, with a null key kept as null; when two source
     * keys differ only in case, whichever the HashMap iterates last wins.
     */
    private Map<String, List<String>> originalHeaders = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();
    private HTTPResponseHeaders httpResponseHeaders;

    /**
     * Copies the value references with Locale.US lower-casing, so "Content-Type" becomes
     * "content-type" on any device locale; a null source map leaves the matching map empty.
     */
    public HTTPResponseLowerCaseHeaders(HTTPResponseHeaders httpResponseHeaders) {
        this.httpResponseHeaders = httpResponseHeaders;
        if(httpResponseHeaders.getOriginalHeaders() != null) {
            for (String key : httpResponseHeaders.getOriginalHeaders().keySet()) {
                if (key == null) {
                    originalHeaders.put(key, httpResponseHeaders.getOriginalHeaders().get(key));
                } else {
                    originalHeaders.put(key.toLowerCase(Locale.US), httpResponseHeaders.getOriginalHeaders().get(key));
                }
            }
        }
        if(httpResponseHeaders.getHeaders() != null) {
            for (String key : httpResponseHeaders.getHeaders().keySet()) {
                if (key == null) {
                    headers.put(key, httpResponseHeaders.getHeaders().get(key));
                } else {
                    headers.put(key.toLowerCase(Locale.US), httpResponseHeaders.getHeaders().get(key));
                }
            }
        }
    }

    /**
     * Both maps get lower-case keys here, as in the other constructor.
     */
    public HTTPResponseLowerCaseHeaders(Map<String, List<String>> originalHeaders) {
        if(originalHeaders != null) {
            for (String key : originalHeaders.keySet()) {
                if (key == null) {
                    this.originalHeaders.put(key, originalHeaders.get(key));
                } else {
                    this.originalHeaders.put(key.toLowerCase(Locale.US), originalHeaders.get(key));
                }
                // Joins the list with single spaces, e.g. ["a", "b"] becomes "a b". An empty list
                // makes deleteCharAt(-1) throw, and a null list throws too; both are caught and
                // logged, so that key is missing only from headers, not from originalHeaders.
                try {
                    List<String> value = originalHeaders.get(key);
                    StringBuilder valueStr = new StringBuilder();
                    for (String val : value) {
                        valueStr.append(val).append(" ");
                    }
                    valueStr.deleteCharAt(valueStr.length() - 1);
                    // A null key has no name to store under, so the joined value itself becomes
                    // the key with an empty value.
                    if (key == null) {
                        headers.put(valueStr.toString(), "");
                    } else {
                        headers.put(key.toLowerCase(Locale.US), valueStr.toString());
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * Same join as the second constructor but without the try, so an empty value list makes it
     * throw; null input gives null rather than an empty map.
     */
    private Map<String, String> getResponseHeaders(Map<String, List<String>> originalHeaders){
        if(originalHeaders == null){
            return null;
        }
        Map<String, String> headers = new HashMap<String, String>();
        for (String key : originalHeaders.keySet()) {
            List<String> value = originalHeaders.get(key);
            StringBuilder valueStr = new StringBuilder();
            for(String val : value){
                valueStr.append(val).append(" ");
            }
            valueStr.deleteCharAt(valueStr.length() - 1);
            if(key == null){
                headers.put(valueStr.toString(), "");
            }else {
                headers.put(key, valueStr.toString());
            }
        }
        return headers;
    }

    public Map<String, List<String>> getOriginalHeaders() {
        return originalHeaders;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Falls back to the lower-case key when the exact key is absent or maps to an empty string.
     */
    public String getHeaderWithLowerCaseKey(String key) {
        String result = headers.get(key);
        return TextUtils.isEmpty(result) ? headers.get(key.toLowerCase(Locale.US)) : result;
    }

    public List<String> getHeadersWithLowerCaseKey(String key) {
        List<String> result = originalHeaders.get(key);
        return result == null || result.size() == 0 ? originalHeaders.get(key.toLowerCase(Locale.US)) : result;
    }
}
