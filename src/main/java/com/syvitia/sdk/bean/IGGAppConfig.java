/*
 * The app config: its metadata carries the server lists of the services.
 */
package com.syvitia.sdk.bean;

public class IGGAppConfig {

    private final String metaData;

    public IGGAppConfig(String metaData) {
        this.metaData = metaData;
    }

    public String getMetaData() {
        return metaData;
    }
}
