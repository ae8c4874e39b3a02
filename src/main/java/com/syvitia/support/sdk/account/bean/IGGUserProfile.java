/*
 * A user's profile as the game holds it: the third-party accounts bound to the user.
 */
package com.syvitia.support.sdk.account.bean;

import java.util.List;

public class IGGUserProfile {

    private final List<IGGUserBindingProfile> bindingProfiles;

    public IGGUserProfile(List<IGGUserBindingProfile> bindingProfiles) {
        this.bindingProfiles = bindingProfiles;
    }

    public List<IGGUserBindingProfile> getBindingProfiles() {
        return bindingProfiles;
    }
}
