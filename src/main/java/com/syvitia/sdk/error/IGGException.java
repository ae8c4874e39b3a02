/*
 * Outcome of an SDK operation: "none" (code "0") when it went well, otherwise an error code, an
 * optional situation (where it arose) and the underlying exception that caused it, e.g. the
 * transport code behind a failed request.
 */
package com.syvitia.sdk.error;

public class IGGException extends Exception {

    private static final String NONE = "0";

    private final String code;
    private final String situation;
    private IGGException underlying;

    protected IGGException(String code, String situation) {
        this.code = code;
        this.situation = situation;
    }

    public static IGGException noneException() {
        return new IGGException(NONE, null);
    }

    public static IGGException exception(String code) {
        return new IGGException(code, null);
    }

    public static IGGException exception(String code, String situation) {
        return new IGGException(code, situation);
    }

    public IGGException underlyingException(IGGException underlying) {
        this.underlying = underlying;
        return this;
    }

    public IGGException getUnderlyingException() {
        return underlying;
    }

    public String getCode() {
        return code;
    }

    public String getSituation() {
        return situation;
    }

    public boolean isOccurred() {
        return !NONE.equals(code);
    }

    public boolean isNone() {
        return !isOccurred();
    }

    /**
     * The code with its situation, then the underlying codes, e.g. "112104-20/12205".
     */
    public String getReadableUniqueCode() {
        return code + (situation != null ? "-" + situation : "")
                + (underlying != null ? "/" + underlying.getReadableUniqueCode() : "");
    }

    @Override
    public String getMessage() {
        return "IGGException " + getReadableUniqueCode();
    }
}
