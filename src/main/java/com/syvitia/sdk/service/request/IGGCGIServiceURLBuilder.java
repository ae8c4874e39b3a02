/*
 * URLs of the account service (UMS).
 */
package com.syvitia.sdk.service.request;

public class IGGCGIServiceURLBuilder extends IGGServiceURLBuilder {
}
