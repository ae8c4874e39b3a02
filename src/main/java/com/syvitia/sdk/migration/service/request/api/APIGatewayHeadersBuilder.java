/*
 * Makes the headers that sign one gateway request, for the given request time.
 */
package com.syvitia.sdk.migration.service.request.api;

import com.syvitia.sdk.migration.service.network.http.request.HTTPRequest;

import java.util.Date;
import java.util.Map;

public interface APIGatewayHeadersBuilder {

    Map<String, String> build(HTTPRequest request, Date requestDate);
}
