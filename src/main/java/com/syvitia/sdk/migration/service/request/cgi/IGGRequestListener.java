/*
 * Hears the end of a CGI request with its retries: the outcome of the last attempt, its JSON and
 * its reply text.
 */
package com.syvitia.sdk.migration.service.request.cgi;

import com.syvitia.sdk.error.IGGException;

import org.json.JSONObject;

public interface IGGRequestListener {

    void onIGGRequestFinished(IGGException exception, JSONObject json, String response);
}
