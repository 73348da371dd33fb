/*
 * Extends the base notification with a contact ID taken from the contactID key of the JSON
 * payload. The ID is parceled after the base fields and read back from the same position by the
 * private Parcel constructor. A dedicated CREATOR makes unparceling yield this subclass.
 */
package com.zalvora.inigoandroid.models.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvora.inigoandroid.utilitys.FileUtility;

import org.json.JSONObject;

public class ContactNotification extends BaseInigoNotificationModel {
    private static final String NOTIFICATION_CONTACT_ID = "contactID";
    private String mContactId;

    public String getContactId() {
        return mContactId;
    }

    /**
     * Replaces the parsed ID; writeToParcel stores whichever value is current.
     */
    public void setContactId(String contactId) {
        mContactId = contactId;
    }

    public ContactNotification(JSONObject notificationData) {
        super(notificationData);
        mContactId = FileUtility.optJsonString(notificationData, NOTIFICATION_CONTACT_ID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel, because the Parcel constructor reads it only once
        // super(source) has consumed the base fields.
        dest.writeString(mContactId);
    }

    public static final Parcelable.Creator<ContactNotification> CREATOR =
            new Parcelable.Creator<ContactNotification>() {

                @Override
                public ContactNotification createFromParcel(Parcel source) {
                    return new ContactNotification(source);
                }

                @Override
                public ContactNotification[] newArray(int size) {
                    return new ContactNotification[size];
                }
            };

    private ContactNotification(Parcel source) {
        super(source);
        mContactId = source.readString();
    }
}
