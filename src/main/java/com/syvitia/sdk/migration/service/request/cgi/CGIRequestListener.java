/*
 * Hears the end of a CGI request: the outcome, the JSON it gave (null on an error) and the reply
 * text.
 */
package com.syvitia.sdk.migration.service.request.cgi;

import com.syvitia.sdk.error.IGGException;

import org.json.JSONObject;

public interface CGIRequestListener {

    void onCGIRequestFinished(IGGException exception, JSONObject json, String response);
}
