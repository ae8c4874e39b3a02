/*
 * Server list of the account service (UMS), the "ums" section of the app config.
 */
package com.syvitia.sdk.service.request;

public class IGGCGIRuleParse extends IGGSALRuleParse {
	public IGGCGIRuleParse() {
		super("ums");
	}
}
