/*
 * A notification with no fields beyond the base ones, built from plain title, message and type
 * strings rather than from JSON. Its parcel has exactly the base layout, and its own CREATOR makes
 * unparceling produce a ShareNotification instead of the base class.
 */
package com.zalvora.inigoandroid.models.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareNotification extends BaseInigoNotificationModel {

    public ShareNotification(String notificationTitle, String notificationMessage, String notificationType) {
        super(notificationTitle, notificationMessage, notificationType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only delegates to the base class, since there are no extra fields to append.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<ShareNotification> CREATOR =
            new Parcelable.Creator<ShareNotification>() {

                @Override
                public ShareNotification createFromParcel(Parcel source) {
                    return new ShareNotification(source);
                }

                @Override
                public ShareNotification[] newArray(int size) {
                    return new ShareNotification[size];
                }
            };

    /**
     * Public, unlike the Parcel constructors of the sibling notification classes.
     */
    public ShareNotification(Parcel source) {
        super(source);
    }
}
