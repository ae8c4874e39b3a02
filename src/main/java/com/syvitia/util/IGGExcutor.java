/*
 * The SDK's executors. EventCollection runs the work of event collection off the caller's thread,
 * one task at a time in the order it was given, so events reach the stream in the order pushed.
 */
package com.syvitia.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class IGGExcutor {

    public static class EventCollection {

        private static final Executor INSTANCE = Executors.newSingleThreadExecutor();

        public static Executor instance() {
            return INSTANCE;
        }
    }
}
