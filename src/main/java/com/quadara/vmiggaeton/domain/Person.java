package com.quadara.vmiggaeton.domain;

import com.mikepenz.materialdrawer.model.ProfileDrawerItem;

/**
 * A profile of the drawer's header with the background drawable that the header shows for it.
 */
public class Person {
    private ProfileDrawerItem profile;
    private int background;

    public ProfileDrawerItem getProfile() {
        return profile;
    }

    public void setProfile(ProfileDrawerItem profile) {
        this.profile = profile;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
