/*
 * Callback of an API gateway call.
 */
package com.syvitia.sdk.migration.service.request.api;

import com.syvitia.sdk.migration.service.network.http.HTTPCallback;

public interface APIGatewayCallback extends HTTPCallback {
}
