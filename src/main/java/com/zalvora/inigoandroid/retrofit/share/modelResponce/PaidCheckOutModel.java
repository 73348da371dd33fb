package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of account/checkout/{paid}: the checkout page to open.
 */
public class PaidCheckOutModel {

    @SerializedName("url")
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }
}
