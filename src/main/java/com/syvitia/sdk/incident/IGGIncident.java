/*
 * A report of something that went wrong in the game, filled in by the game (or the player): its
 * title, what happened, and its type.
 */
package com.syvitia.sdk.incident;

public class IGGIncident {

    private String title;
    private String description;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
