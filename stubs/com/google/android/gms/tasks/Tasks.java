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

    /**
     * A task that failed: getResult throws the exception when it is of the type asked for, else a
     * RuntimeException around it.
     */
    public static <TResult> Task<TResult> forException(final Exception exception) {
        return new Task<TResult>() {
            @Override
            public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
                if (exceptionType.isInstance(exception)) {
                    throw exceptionType.cast(exception);
                }
                throw new RuntimeException(exception);
            }
        };
    }
}
