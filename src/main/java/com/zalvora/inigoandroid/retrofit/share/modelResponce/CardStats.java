/*
 * Carries a card's sharing statistics for a period as strings decoded by Gson, and parcels them
 * for transfer. All ten fields are written and read as strings in one fixed order, but only the id
 * and the share, view and click totals have getters. Each total getter substitutes "0" when the
 * server value is null or empty.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CardStats implements Parcelable {
    /**
     * Fallback text for a missing total; TextUtils.isEmpty treats both null and a zero-length
     * string as missing, so a total of "" is returned as "0".
     */
    private static final String EMPTY_STATS = "0";
    @SerializedName("id")
    private String mId;
    @SerializedName("daysInPeriod")
    private String mDaysInPeriod;
    @SerializedName("totalShares")
    private String mTotalShares;
    @SerializedName("totalViews")
    private String mTotalViews;
    @SerializedName("totalClicks")
    private String mTotalClicks;
    @SerializedName("totalSaves")
    private String mTotalSaves;
    @SerializedName("lastSharedOn")
    private String mLastSharedOn;
    @SerializedName("lastViewedOn")
    private String mLastViewedOn;
    @SerializedName("lastClickedOn")
    private String mLastClickedOn;
    @SerializedName("lastSavedOn")
    private String mLastSavedOn;

    public static final Parcelable.Creator<CardStats> CREATOR = new Parcelable.Creator <CardStats>() {
        @Override
        public CardStats createFromParcel(Parcel in) {
            return new CardStats(in);
        }

        @Override
        public CardStats[] newArray(int size) {
            return new CardStats[size];
        }
    };

    /**
     * The only constructor is private and reads from a parcel, so other code cannot construct an
     * instance with new. The read order must stay identical to writeToParcel.
     */
    private CardStats(Parcel in) {
        mId = in.readString();
        mDaysInPeriod = in.readString();
        mTotalShares = in.readString();
        mTotalViews = in.readString();
        mTotalClicks = in.readString();
        mTotalSaves = in.readString();
        mLastSharedOn = in.readString();
        mLastViewedOn = in.readString();
        mLastClickedOn = in.readString();
        mLastSavedOn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mDaysInPeriod);
        dest.writeString(mTotalShares);
        dest.writeString(mTotalViews);
        dest.writeString(mTotalClicks);
        dest.writeString(mTotalSaves);
        dest.writeString(mLastSharedOn);
        dest.writeString(mLastViewedOn);
        dest.writeString(mLastClickedOn);
        dest.writeString(mLastSavedOn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId(){
        return mId;
    }

    /**
     * Returns the raw string, so a value like "12" passes through unchanged and is not checked to
     * be numeric.
     */
    public String getTotalShares(){
        return TextUtils.isEmpty(mTotalShares) ? EMPTY_STATS : mTotalShares;
    }

    public String getTotalViews(){
        return TextUtils.isEmpty(mTotalViews) ? EMPTY_STATS : mTotalViews;
    }

    public String getTotalClicks(){
        return TextUtils.isEmpty(mTotalClicks) ? EMPTY_STATS : mTotalClicks;
    }
}
