/*
 * How a server address list is offered: GENERAL in its own order, PICK_OVER starting at the prefix
 * picked last time.
 */
package com.syvitia.sdk.service.request;

public enum IGGSALRuleMode {
	GENERAL, PICK_OVER
}
