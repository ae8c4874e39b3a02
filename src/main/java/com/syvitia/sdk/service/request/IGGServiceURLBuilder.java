/*
 * The addresses one service request can go to: the path joined to each server prefix, in the order
 * the prefixes should be tried.
 */
package com.syvitia.sdk.service.request;

import java.util.ArrayList;
import java.util.List;

public abstract class IGGServiceURLBuilder {

	private List<String> prefixes = new ArrayList<String>();

	private String path;

	public void setPrefixes(List<String> prefixes) {
		this.prefixes = prefixes;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<String> getURLs() {
		List<String> urls = new ArrayList<String>();
		for (String prefix : prefixes) {
			urls.add(prefix + path);
		}
		return urls;
	}
}
