/*
 * The call HTTPClientImpl hands out: enqueue starts its task, which reports to the callback.
 */
package com.syvitia.sdk.migration.service.network.http;

public class HTTPCallImpl implements HTTPCall {

    private final HTTPTask task;

    public HTTPCallImpl(HTTPTask task) {
        this.task = task;
    }

    @Override
    public void enqueue(HTTPCallback callback) {
        task.execute(callback);
    }
}
