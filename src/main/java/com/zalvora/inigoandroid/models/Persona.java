package com.zalvora.inigoandroid.models;

/**
 * Google account details sent to the server as GooglePlusAPIResponse. Gson writes the field names
 * as the JSON keys.
 */
public class Persona {

    private String id;
    private String email;
    private String displayName;
    private String family_name;
    private String given_name;
    private String picture;

    public void setId(String id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public void setGiven_name(String given_name) {
        this.given_name = given_name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
