/*
 * Holds per-account team and monthly activity figures that Gson decodes from the JSON keys named
 * in each SerializedName, and passes them between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor mirror each other: five strings, then eight
 * boxed integers, read back in the order they were written when CREATOR rebuilds an instance. The
 * getters return stored values unchanged, so a counter missing from the JSON comes back as null
 * rather than zero.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountTeamStats implements Parcelable {
    @SuppressWarnings("unused")
    private static final String TAG = "AccountTeamStats";

    @SerializedName("username")
    private String mUsername;
    @SerializedName("topTeamPictureURL")
    private String mTopTeamPictureURL;
    @SerializedName("topTeamDisplayName")
    private String mTopTeamDisplayName;
    @SerializedName("topTeamColorCode")
    private String mTopTeamColorCode;
    @SerializedName("subscriptionPlan")
    private String mSubscriptionPlan;
    /**
     * The counters are boxed Integers, so an absent JSON key stays null; callers that unbox them
     * must check for null first.
     */
    @SerializedName("subscriptionDaysToExpiration")
    private Integer mSubscriptionDaysToExpiration;
    @SerializedName("totalTeamsOwned")
    private Integer mTotalTeamsOwned;
    @SerializedName("totalTeamsPartOf")
    private Integer mTotalTeamsPartOf;
    @SerializedName("totalTeamsManaged")
    private Integer mTotalTeamsManaged;
    @SerializedName("totalMembersOwned")
    private Integer mTotalMembersOwned;
    @SerializedName("totalSharesThisMonth")
    private Integer mTotalSharesThisMonth;
    @SerializedName("totalViewsThisMonth")
    private Integer mTotalViewsThisMonth;
    @SerializedName("totalClicksThisMonth")
    private Integer mTotalClicksThisMonth;

    public String getUsername() {
        return mUsername;
    }

    public String getTopTeamDisplayName() {
        return mTopTeamDisplayName;
    }

    public Integer getSubscriptionDaysToExpiration() {
        return mSubscriptionDaysToExpiration;
    }

    public Integer getTotalTeamsOwned() {
        return mTotalTeamsOwned;
    }

    public Integer getTotalTeamsManaged() {
        return mTotalTeamsManaged;
    }

    public Integer getTotalMembersOwned() {
        return mTotalMembersOwned;
    }

    public Integer getTotalSharesThisMonth() {
        return mTotalSharesThisMonth;
    }

    public Integer getTotalViewsThisMonth() {
        return mTotalViewsThisMonth;
    }

    public Integer getTotalClicksThisMonth() {
        return mTotalClicksThisMonth;
    }

    @Override
    public int describeContents() {
        // Only strings and boxed values are written, never file descriptors, so no content flags
        // are reported.
        return 0;
    }

    /**
     * Strings go through writeString and counters through writeValue, which records a type tag so
     * that a null Integer survives the round trip. A new field must be added at the same position
     * here and in the Parcel constructor, or every later field is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUsername);
        dest.writeString(this.mTopTeamPictureURL);
        dest.writeString(this.mTopTeamDisplayName);
        dest.writeString(this.mTopTeamColorCode);
        dest.writeString(this.mSubscriptionPlan);
        dest.writeValue(this.mSubscriptionDaysToExpiration);
        dest.writeValue(this.mTotalTeamsOwned);
        dest.writeValue(this.mTotalTeamsPartOf);
        dest.writeValue(this.mTotalTeamsManaged);
        dest.writeValue(this.mTotalMembersOwned);
        dest.writeValue(this.mTotalSharesThisMonth);
        dest.writeValue(this.mTotalViewsThisMonth);
        dest.writeValue(this.mTotalClicksThisMonth);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances; newArray only
     * allocates an array of nulls of the requested length.
     */
    public static final Parcelable.Creator<AccountTeamStats> CREATOR = new Parcelable.Creator<AccountTeamStats>() {
        public AccountTeamStats createFromParcel(Parcel source) {
            return new AccountTeamStats(source);
        }

        public AccountTeamStats[] newArray(int size) {
            return new AccountTeamStats[size];
        }
    };

    /**
     * Reads in write order; each readValue returns the Integer or null written for that slot, and
     * reading in a different order from writeToParcel corrupts the result.
     */
    private AccountTeamStats(Parcel in) {
        this.mUsername = in.readString();
        this.mTopTeamPictureURL = in.readString();
        this.mTopTeamDisplayName = in.readString();
        this.mTopTeamColorCode = in.readString();
        this.mSubscriptionPlan = in.readString();
        this.mSubscriptionDaysToExpiration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mTotalTeamsOwned = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mTotalTeamsPartOf = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mTotalTeamsManaged = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mTotalMembersOwned = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mTotalSharesThisMonth = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mTotalViewsThisMonth = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mTotalClicksThisMonth = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
