package com.calretia.pass.data.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A Facebook friend of the user, keyed by Facebook user id. shown marks a friend already offered
 * on the home screen.
 */
public class FacebookFriend extends BaseModel {

    String id;

    String name;

    String picture;

    boolean shown;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
