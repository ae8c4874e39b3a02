/*
 * A named notification and the object it carries.
 */
package com.syvitia.sdk;

public class IGGNotification {

    private final String name;
    private final Object object;

    public IGGNotification(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }
}
