/*
 * Holds one campaign's tracking flag, name and balance, filled by Gson or by the two-argument
 * constructor and parcelled for transfer between components. The flag and balance getters never
 * return null: a missing flag reads as false and a missing balance as 0. A name that
 * InigoTextUtils.isEmpty reports as empty reads as an empty string. The setters store whatever
 * they are given, null included.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;

public class CampaignTracker implements Parcelable {

    @SerializedName("trackerBalance")
    private Integer mTrackerBalance;
    @SerializedName("campaignName")
    private String mCampaignName;
    @SerializedName("isTracked")
    private Boolean mIsTracked;

    CampaignTracker() {
    }

    public CampaignTracker(Boolean isTracked, String campaignName) {
        mIsTracked = isTracked;
        mCampaignName = campaignName;
    }

    public Boolean getIsTracked() {
        return mIsTracked != null ? mIsTracked : false;
    }

    public Integer getTrackerBalance() {
        return mTrackerBalance != null ? mTrackerBalance : 0;
    }

    public String getCampaignName() {
        return InigoTextUtils.isEmpty(mCampaignName) ? "" : mCampaignName;
    }

    public void setIsTracked(Boolean isTracked) {
        mIsTracked = isTracked;
    }

    public void setTrackerBalance(Integer trackerBalance) {
        mTrackerBalance = trackerBalance;
    }

    public void setCampaignName(String campaignName) {
        mCampaignName = campaignName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order, balance then name then flag, must match the Parcel constructor. writeValue
     * keeps a null Integer or Boolean distinct from 0 or false, so after unparcelling the defaults
     * still come from the getters.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.mTrackerBalance);
        dest.writeString(this.mCampaignName);
        dest.writeValue(this.mIsTracked);
    }

    public static final Creator<CampaignTracker> CREATOR = new Creator<CampaignTracker>() {
        public CampaignTracker createFromParcel(Parcel source) {
            return new CampaignTracker(source);
        }

        public CampaignTracker[] newArray(int size) {
            return new CampaignTracker[size];
        }
    };

    private CampaignTracker(Parcel in) {
        this.mTrackerBalance = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mCampaignName = in.readString();
        this.mIsTracked = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
