/*
 * Carries one view record, an integer id and a viewedOn string, that Gson fills from JSON and
 * Android can pass between components as a Parcelable. Both fields are written and read in the
 * same order, id first.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

class ViewDto implements Parcelable {
    @SerializedName("id")
    private Integer mId;
    @SerializedName("viewedOn")
    private String mViewedOn;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the Integer with its type, so a null id survives the round trip, which
        // writeInt could not do. The constructor must read it back with the matching readValue
        // call.
        dest.writeValue(mId);
        dest.writeString(mViewedOn);
    }

    private ViewDto(Parcel in) {
        mId = (Integer) in.readValue(Integer.class.getClassLoader());
        mViewedOn = in.readString();
    }

    public static final Creator<ViewDto> CREATOR = new Creator<ViewDto>() {
        @Override
        public ViewDto createFromParcel(Parcel in) {
            return new ViewDto(in);
        }

        @Override
        public ViewDto[] newArray(int size) {
            return new ViewDto[size];
        }
    };
}
