/*
 * Mutable pair of a parameter string and its description for analytics. Both are set by the
 * constructor and can be replaced through setters.
 */
package com.zalvora.inigoandroid.models;

public class FireBaseAnalyticsModel {
    private String mParam;
    private String mDescription;

    public FireBaseAnalyticsModel(String param, String description) {
        this.mParam = param;
        this.mDescription = description;
    }

    public void setParam(String param) {
        this.mParam = param;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getParam() {
        return mParam;
    }

    public String getDescription() {
        return mDescription;
    }
}
