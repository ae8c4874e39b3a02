/*
 * Stand-in for Play Services' Tasks (Play Services can't be had here): tasks already complete.
 */
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(final TResult result) {
        return new Task<TResult>() {
            @Override
            public <X extends Throwable> TResult getResult(Class<X> exceptionType) {
                return result;
            }
        };
    }
}
