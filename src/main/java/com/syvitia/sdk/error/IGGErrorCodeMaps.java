/*
 * Client error codes for transport failures, per operation: the transport code ("3000", "4000",
 * "6000") maps to the code the operation reports.
 */
package com.syvitia.sdk.error;

import java.util.HashMap;
import java.util.Map;

public final class IGGErrorCodeMaps {

    public static final Map<String, String> REQUEST_SSO_TOKEN_MAP = new HashMap<>();

    static {
        REQUEST_SSO_TOKEN_MAP.put("3000", "115002");
        REQUEST_SSO_TOKEN_MAP.put("4000", "115002");
        REQUEST_SSO_TOKEN_MAP.put("6000", "115003");
    }

    private IGGErrorCodeMaps() {
    }
}
