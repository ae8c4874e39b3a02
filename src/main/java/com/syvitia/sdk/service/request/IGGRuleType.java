/*
 * The services whose server lists come with the app config: UMS, the account service, and PMS,
 * the payment service.
 */
package com.syvitia.sdk.service.request;

public enum IGGRuleType {
	UMS, PMS
}
