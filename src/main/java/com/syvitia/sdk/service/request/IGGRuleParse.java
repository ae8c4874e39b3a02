/*
 * Reads the server list of one rule type out of the app config's metadata.
 */
package com.syvitia.sdk.service.request;

import org.json.JSONException;
import org.json.JSONObject;

public interface IGGRuleParse {
	IGGServerListModel parse(JSONObject metaData) throws JSONException;
}
