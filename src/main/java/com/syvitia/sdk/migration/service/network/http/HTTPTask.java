/*
 * Runs a request off the main thread, like an AsyncTask: the runnable's exchange runs on a shared
 * worker pool and its result goes to the callback on the main looper, as a failure when the
 * exchange ended with an exception and as a response otherwise.
 */
package com.syvitia.sdk.migration.service.network.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HTTPTask {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    static abstract class TaskRunnable {
        abstract HTTPClientImpl.Result httpRequest();
    }

    private final TaskRunnable runnable;

    public HTTPTask(TaskRunnable runnable) {
        this.runnable = runnable;
    }

    void execute(final HTTPCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                final HTTPClientImpl.Result result = runnable.httpRequest();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.exception != null) {
                            callback.onFailure(result.originalRequest, result.exception);
                        } else {
                            callback.onResponse(result.originalRequest, result.response);
                        }
                    }
                });
            }
        });
    }
}
