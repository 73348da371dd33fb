/*
 * Holds the account's identity, profile strings, balance and flags, and app configuration strings,
 * each mapped from its JSON key by Gson's SerializedName. String getters turn a null or empty
 * value into "", so callers never get null from them, while the Integer and Boolean getters return
 * the raw, possibly null value. equals and hashCode are built on the same five normalized strings,
 * which keeps them consistent with each other. The fields are package-private so that
 * AccountDetails, in the same package, can parcel them directly.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce.account;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BaseAccountDetail extends BaseAccountUpdateFields{

    /**
     * Unlike the other fields it has no SerializedName; it is filled through
     * setDefaultPublicProfile or from a parcel.
     */
    PublicProfile mDefaultPublicProfile;
    @SerializedName("id")
    String mId;

    @SerializedName("firstName")
    String mFirstName;

    @SerializedName("lastName")
    String mLastName;

    @SerializedName("userName")
    String mUserName;

    @SerializedName("backgroundPictureURL")
    String mBackgroundPictureURL;

    @SerializedName("pictureURL")
    String mPictureURL;

    /**
     * Boxed rather than int so that a missing JSON value stays null instead of becoming 0; the
     * same holds for the Boolean fields below.
     */
    @SerializedName("ocrBalance")
    Integer mOcrBalance;

    @SerializedName("isActive")
    Boolean mIsActive;

    @SerializedName("isRateButtonEnabled")
    Boolean mIsRateButtonEnabled;

    @SerializedName("minimalBuildOnAndroid")
    String mMinimalBuildOnAndroid;

    @SerializedName("minimalBuildOnWindowsPhone")
    String mMinimalBuildOnWindowsPhone;

    @SerializedName("minimalBuildOnIOS")
    String mMinimalBuildOnIOS;

    @SerializedName("googlePlayPublicKey")
    String mGooglePlayPublicKey;

    @SerializedName("microsoftStorePublicKey")
    String mMicrosoftStorePublicKey;

    @SerializedName("appStorePublicKey")
    String mAppStorePublicKey;

    @SerializedName("isPartial")
    Boolean mIsPartial;

    @SerializedName("serverTimestamp")
    String mServerTimestamp;

    /**
     * Each label is appended directly before its value, e.g. a first name of Ann gives
     * "FirstNameAnn , LastName...". String values pass through the getters, so null prints as
     * nothing, whereas a null Integer or Boolean prints as "null"; mId and the default profile are
     * left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FirstName").append(getFirstName()).append(" , ");
        sb.append("LastName").append(getLastName()).append(" , ");
        sb.append("UserName").append(getUserName()).append(" , ");
        sb.append("BackgroundPictureURL").append(getBackgroundPictureURL()).append(" , ");
        sb.append("PictureURL").append(getPictureURL()).append(" , ");
        sb.append("TwitterLookupAccount").append(getTwitterLookupAccount()).append(" , ");
        sb.append("OcrBalance").append(getOcrBalance()).append(" , ");
        sb.append("IsActive").append(isActive()).append(" , ");
        sb.append("IsRateButtonEnabled").append(isRateButtonEnabled()).append(" , ");
        sb.append("RatedOn").append(getRatedOn()).append(" , ");
        sb.append("MinimalBuildOnAndroid").append(getMinimalBuildOnAndroid()).append(" , ");
        sb.append("MinimalBuildOnWindowsPhone").append(getMinimalBuildOnWindowsPhone()).append(" , ");
        sb.append("MinimalBuildOnIOS").append(getMinimalBuildOnIOS()).append(" , ");
        sb.append("GooglePlayPublicKey").append(getGooglePlayPublicKey()).append(" , ");
        sb.append("MicrosoftStorePublicKey").append(getMicrosoftStorePublicKey()).append(" , ");
        sb.append("AppStorePublicKey").append(getAppStorePublicKey()).append(" , ");
        sb.append("IsPartial").append(isPartial()).append(" , ");
        sb.append("ServerTimestamp").append(getServerTimestamp());
        return sb.toString();
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public PublicProfile getDefaultPublicProfile() {
        return mDefaultPublicProfile;
    }

    public void setDefaultPublicProfile(PublicProfile defaultPublicProfile) {
        mDefaultPublicProfile = defaultPublicProfile;
    }

    public String getFirstName() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either yields ""
        // and the result is never null; equals and hashCode depend on this to call methods on the
        // value safely.
        return TextUtils.isEmpty(mFirstName) ? "" : mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return TextUtils.isEmpty(mLastName) ? "" : mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getUserName() {
        return TextUtils.isEmpty(mUserName) ? "" : mUserName;
    }

    public String getBackgroundPictureURL() {
        return TextUtils.isEmpty(mBackgroundPictureURL) ? "" : mBackgroundPictureURL;
    }

    public void setBackgroundPictureURL(String backgroundPictureURL) {
        mBackgroundPictureURL = backgroundPictureURL;
    }

    public String getPictureURL() {
        return TextUtils.isEmpty(mPictureURL) ? "" : mPictureURL;

    }

    public void setPictureURL(String pictureURL) {
        mPictureURL = pictureURL;
    }

    public String getTwitterLookupAccount() {
        return TextUtils.isEmpty(mTwitterLookupAccount) ? "" : mTwitterLookupAccount;
    }

    public void setTwitterLookupAccount(String twitterLookupAccount) {
        mTwitterLookupAccount = twitterLookupAccount;
    }

    /**
     * May return null; unboxing the result into an int on the caller's side would then throw a
     * NullPointerException. isActive, isRateButtonEnabled and isPartial behave the same way.
     */
    public Integer getOcrBalance() {
        return mOcrBalance;
    }

    public Boolean isActive() {
        return mIsActive;
    }

    public Boolean isRateButtonEnabled() {
        return mIsRateButtonEnabled;
    }

    public String getRatedOn() {
        return TextUtils.isEmpty(mRatedOn) ? "" : mRatedOn;
    }


    public String getMinimalBuildOnAndroid() {
        return TextUtils.isEmpty(mMinimalBuildOnAndroid) ? "" : mMinimalBuildOnAndroid;
    }

    public String getMinimalBuildOnWindowsPhone() {
        return TextUtils.isEmpty(mMinimalBuildOnWindowsPhone) ? "" : mMinimalBuildOnWindowsPhone;
    }

    public String getMinimalBuildOnIOS() {
        return TextUtils.isEmpty(mMinimalBuildOnIOS) ? "" : mMinimalBuildOnIOS;
    }

    public String getGooglePlayPublicKey() {
        return TextUtils.isEmpty(mGooglePlayPublicKey) ? "" : mGooglePlayPublicKey;
    }

    public String getMicrosoftStorePublicKey() {
        return TextUtils.isEmpty(mMicrosoftStorePublicKey) ? "" : mMicrosoftStorePublicKey;
    }

    public String getAppStorePublicKey() {
        return TextUtils.isEmpty(mAppStorePublicKey) ? "" : mAppStorePublicKey;
    }

    public Boolean isPartial() {
        return mIsPartial;
    }

    public String getServerTimestamp() {
        return TextUtils.isEmpty(mServerTimestamp) ? "" : mServerTimestamp;
    }


    /**
     * Mixes the five normalized strings with the usual multiplier 31, using the same fields as
     * equals so that equal objects get equal hashes. With all five empty, each contributes
     * "".hashCode() = 0, so the result is 31^5 = 28629151.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + this.getFirstName().hashCode();
        result = 31 * result + this.getLastName().hashCode();
        result = 31 * result + this.getUserName().hashCode();
        result = 31 * result + this.getGooglePlayPublicKey().hashCode();
        result = 31 * result + this.getMicrosoftStorePublicKey().hashCode();

        return result;
    }

    /**
     * The getClass check means an AccountDetails never equals a plain BaseAccountDetail, even when
     * the names match. Because the getters normalize, a null first name and "" compare as equal;
     * mId and every field outside the five strings are ignored.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (this.getClass() != other.getClass())
            return false;
        BaseAccountDetail that = (BaseAccountDetail) other;
        return (this.getFirstName().equals(that.getFirstName())
                && this.getLastName().equals(that.getLastName())
                && this.getUserName().equals(that.getUserName())
                && this.getGooglePlayPublicKey().equals(that.getGooglePlayPublicKey())
                && this.getMicrosoftStorePublicKey().equals(that.getMicrosoftStorePublicKey()));
    }
}
