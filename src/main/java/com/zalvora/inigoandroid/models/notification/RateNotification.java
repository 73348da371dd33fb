/*
 * Extends the base notification with a URL read from the url key of the JSON payload. The URL is
 * parceled after the base fields and restored in the same order through this class's own CREATOR.
 */
package com.zalvora.inigoandroid.models.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvora.inigoandroid.utilitys.FileUtility;

import org.json.JSONObject;

public class RateNotification extends BaseInigoNotificationModel {
    private static final String NOTIFICATION_URL = "url";

    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    /**
     * Overrides the parsed URL; the current value is the one that gets parceled.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    public RateNotification(JSONObject notificationData) {
        super(notificationData);
        mUrl = FileUtility.optJsonString(notificationData, NOTIFICATION_URL);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mUrl);
    }

    public static final Parcelable.Creator<RateNotification> CREATOR =
            new Parcelable.Creator<RateNotification>() {

                @Override
                public RateNotification createFromParcel(Parcel source) {
                    return new RateNotification(source);
                }

                @Override
                public RateNotification[] newArray(int size) {
                    return new RateNotification[size];
                }
            };

    private RateNotification(Parcel source) {
        super(source);
        // Read after super(source), so it lines up with the value appended in writeToParcel.
        mUrl = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
