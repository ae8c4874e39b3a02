/*
 * One request made by an HTTPClient, sent when it is enqueued; the callback hears the outcome.
 */
package com.syvitia.sdk.migration.service.network.http;

public interface HTTPCall {

    void enqueue(HTTPCallback callback);
}
