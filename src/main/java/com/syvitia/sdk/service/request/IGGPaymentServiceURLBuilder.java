/*
 * URLs of the payment service (PMS).
 */
package com.syvitia.sdk.service.request;

public class IGGPaymentServiceURLBuilder extends IGGServiceURLBuilder {
}
