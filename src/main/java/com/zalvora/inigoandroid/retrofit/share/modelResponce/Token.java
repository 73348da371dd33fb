/*
 * Holds the single token string that Gson reads from the "token" field of a JSON response.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import com.google.gson.annotations.SerializedName;

public class Token {
    @SerializedName("token")
    private String mToken;

    public String getToken() {
        return mToken;
    }
}
