/*
 * Outcome of an account system 2.0 operation: code "0" when it went well, otherwise the error
 * code and where it arose.
 */
package com.syvitia.support.v2.sdk.error;

public class GPCExceptionV2 {

    private final String code;
    private final String situation;

    public GPCExceptionV2(String code, String situation) {
        this.code = code;
        this.situation = situation;
    }

    public boolean isOccurred() {
        return !"0".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getSituation() {
        return situation;
    }
}
