/*
 * Error handed to the listeners of the older SDK calls: the original cause of the failure.
 */
package com.syvitia.sdk.error;

public class IGGError {

    private final Throwable original;

    public IGGError(Throwable original) {
        this.original = original;
    }

    public Throwable getOriginal() {
        return original;
    }
}
