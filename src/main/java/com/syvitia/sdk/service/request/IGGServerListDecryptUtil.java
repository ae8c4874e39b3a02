/*
 * Opens the app config's metadata. This app's config comes from its own settings file (IGGSDK),
 * where the server lists are plain JSON, so the text is returned as it is.
 */
package com.syvitia.sdk.service.request;

import android.content.Context;

public class IGGServerListDecryptUtil {
	public String decrypt(Context context, String metaData) {
		return metaData;
	}
}
