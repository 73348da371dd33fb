/*
 * Describes this device for the server as a Gson-mapped record of id, platform, build number and
 * push token, and can be passed through a Parcel; the public constructor always sets the platform
 * to ANDROID.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceDto implements Parcelable {
    public final static String ANDROID = "Android";

    @SerializedName("id")
    private Integer mId;
    @SerializedName("Platform")
    private String mPlatform;
    @SerializedName("BuildNumber")
    private Integer mBuildNumber;
    @SerializedName("PushNotificationsIdentifier")
    private String mPushNotificationsIdentifier;

    /**
     * No platform argument is taken, so every instance built here reports ANDROID, while one
     * rebuilt from a Parcel keeps whatever platform string was written.
     */
    public DeviceDto(Integer id, Integer buildNumber, String pushToken) {
        mId = id;
        mPlatform = ANDROID;
        mBuildNumber = buildNumber;
        mPushNotificationsIdentifier = pushToken;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Integers go through writeValue so a null id or build number survives; the Parcel
        // constructor must read the four fields back in this same order.
        dest.writeValue(this.mId);
        dest.writeString(this.mPlatform);
        dest.writeValue(this.mBuildNumber);
        dest.writeString(this.mPushNotificationsIdentifier);
    }

    private DeviceDto(Parcel in) {
        this.mId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mPlatform = in.readString();
        this.mBuildNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mPushNotificationsIdentifier = in.readString();
    }

    public static final Creator<DeviceDto> CREATOR = new Creator<DeviceDto>() {
        @Override
        public DeviceDto createFromParcel(Parcel source) {
            return new DeviceDto(source);
        }

        @Override
        public DeviceDto[] newArray(int size) {
            return new DeviceDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
