/*
 * Stand-in for Play Services' Task (Play Services can't be had here): the result of an
 * operation, or the exception that ended it.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
