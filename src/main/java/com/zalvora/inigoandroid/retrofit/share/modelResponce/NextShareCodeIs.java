/*
 * Carries the server's details for a share as strings read by Gson: exchange and profile codes,
 * method, location, comment, labels, message subject and body, reminders and recipient. Every
 * getter turns null or empty into "", so none of them returns null, and toString joins all ten
 * values in field order.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class NextShareCodeIs extends CampaignTracker {

    @SerializedName("contactExchangeCode")
    private String mContactExchangeCode;
    @SerializedName("publicProfileCode")
    private String mPublicProfileCode;
    @SerializedName("exchangeMethodName")
    private String mExchangeMethodName;
    @SerializedName("locationName")
    private String mLocationName;
    @SerializedName("comment")
    private String mComment;
    @SerializedName("labels")
    private String mLabels;
    @SerializedName("messageSubject")
    private String mMessageSubject;
    @SerializedName("messageBody")
    private String mMessageBody;
    @SerializedName("reminders")
    private String mReminders;
    @SerializedName("recepient")
    private String mRecepient;

    /**
     * The same rule holds for every getter here: TextUtils.isEmpty is true for both null and an
     * empty string, and each case gives "".
     */
    public String getContactExchangeCode() {
        return TextUtils.isEmpty(mContactExchangeCode) ? "" : mContactExchangeCode;
    }


    public String getPublicProfileCode() {
        return TextUtils.isEmpty(mPublicProfileCode) ? "" : mPublicProfileCode;
    }

    private String getExchangeMethodName() {
        return TextUtils.isEmpty(mExchangeMethodName) ? "" : mExchangeMethodName;
    }

    private String getLocationName() {
        return TextUtils.isEmpty(mLocationName) ? "" : mLocationName;
    }

    public String getComment() {
        return TextUtils.isEmpty(mComment) ? "" : mComment;
    }

    public String getLabels() {
        return TextUtils.isEmpty(mLabels) ? "" : mLabels;
    }

    private String getMessageSubject() {
        return TextUtils.isEmpty(mMessageSubject) ? "" : mMessageSubject;
    }

    private String getMessageBody() {
        return TextUtils.isEmpty(mMessageBody) ? "" : mMessageBody;
    }

    private String getReminders() {
        return TextUtils.isEmpty(mReminders) ? "" : mReminders;
    }

    private String getRecepient() {
        return TextUtils.isEmpty(mRecepient) ? "" : mRecepient;
    }

    @Override
    public String toString() {
        // Uses the getters rather than the fields, so a missing value prints as an empty slot
        // instead of null; with only the two codes set to A and B, the result is "A, B, , , , , ,
        // , , ".
        return getContactExchangeCode() + ", " +
                getPublicProfileCode() + ", " +
                getExchangeMethodName() + ", " +
                getLocationName() + ", " +
                getComment() + ", " +
                getLabels() + ", " +
                getMessageSubject() + ", " +
                getMessageBody() + ", " +
                getReminders() + ", " +
                getRecepient();
    }
}
