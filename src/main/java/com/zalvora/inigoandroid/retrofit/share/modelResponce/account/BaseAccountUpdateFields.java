/*
 * Holds the JSON-mapped twitterLookupAccount and ratedOn strings that BaseAccountDetail inherits
 * and exposes.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce.account;

import com.google.gson.annotations.SerializedName;

public class BaseAccountUpdateFields {
    @SerializedName("twitterLookupAccount")
    String mTwitterLookupAccount;

    @SerializedName("ratedOn")
    String mRatedOn;

}
