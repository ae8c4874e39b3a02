/*
 * The SDK's outcome (IGGException) as the support packages hand it on. getBaseErrorCode gives the
 * innermost code, e.g. the account service's own code under the client's.
 */
package com.syvitia.support.sdk.error;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.support.util.LogUtils;

public class IGGSupportException extends IGGException {

    private IGGSupportException(String code, String situation) {
        super(code, situation);
    }

    public static IGGSupportException noneException() {
        return new IGGSupportException("0", null);
    }

    public static IGGSupportException exception(String code) {
        return new IGGSupportException(code, null);
    }

    public static IGGSupportException exception(String code, String situation) {
        return new IGGSupportException(code, situation);
    }

    /**
     * The same outcome, as the support packages hand it on.
     */
    public static IGGSupportException from(IGGException exception) {
        return exception.isNone() ? noneException()
                : exception(exception.getCode(), exception.getSituation()).underlyingException(exception.getUnderlyingException());
    }

    @Override
    public IGGSupportException underlyingException(IGGException underlying) {
        super.underlyingException(underlying);
        return this;
    }

    public String getBaseErrorCode() {
        IGGException base = this;
        while (base.getUnderlyingException() != null) {
            base = base.getUnderlyingException();
        }
        return base.getCode();
    }

    public void printReadableUniqueCode() {
        LogUtils.i("IGGSupportException", getReadableUniqueCode());
    }
}
