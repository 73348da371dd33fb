/*
 * Holds the audit fields of a server record, all as strings mapped by Gson, and can be passed
 * through a Parcel; only the creation time has a getter, and that getter never returns null.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class Meta implements Parcelable {
    @SerializedName("isActive")
    private String mIsActive;
    @SerializedName("createdOn")
    private String mCreatedOn;
    @SerializedName("createdBy")
    private String mCreatedBy;
    @SerializedName("updatedOn")
    private String mUpdatedOn;
    @SerializedName("updatedBy")
    private String mUpdatedBy;

    public Meta(String mIsActive, String mCreatedOn, String mCreatedBy, String mUpdatedOn, String mUpdatedBy) {
        this.mIsActive = mIsActive;
        this.mCreatedOn = mCreatedOn;
        this.mCreatedBy = mCreatedBy;
        this.mUpdatedOn = mUpdatedOn;
        this.mUpdatedBy = mUpdatedBy;
    }

    /**
     * TextUtils.isEmpty treats null and "" the same, so callers get "" in either case.
     */
    public String getCreatedOn() {
        return TextUtils.isEmpty(mCreatedOn) ? "" : mCreatedOn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings are written in the order the Parcel constructor reads them back;
        // reordering one side without the other would shift every later field into the wrong
        // member.
        dest.writeString(this.mIsActive);
        dest.writeString(this.mCreatedOn);
        dest.writeString(this.mCreatedBy);
        dest.writeString(this.mUpdatedOn);
        dest.writeString(this.mUpdatedBy);
    }

    private Meta(Parcel in) {
        this.mIsActive = in.readString();
        this.mCreatedOn = in.readString();
        this.mCreatedBy = in.readString();
        this.mUpdatedOn = in.readString();
        this.mUpdatedBy = in.readString();
    }

    public static final Parcelable.Creator<Meta> CREATOR = new Parcelable.Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel source) {
            return new Meta(source);
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };
}
