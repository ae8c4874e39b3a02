/*
 * Server list of the payment service (PMS), the "pms" section of the app config.
 */
package com.syvitia.sdk.service.request;

public class IGGPaymentRuleParse extends IGGSALRuleParse {
	public IGGPaymentRuleParse() {
		super("pms");
	}
}
