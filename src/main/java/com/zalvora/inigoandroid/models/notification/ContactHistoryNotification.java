/*
 * Extends the base notification with an exchange contact ID, read from the contactExchangeID key
 * of the same JSON payload. Its parcel is the base prefix followed by that ID, and the private
 * Parcel constructor reads the ID back after super(source). toString is overridden to give only
 * the ID, dropping the base title, message and type text.
 */
package com.zalvora.inigoandroid.models.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvora.inigoandroid.utilitys.FileUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;

import org.json.JSONObject;

public class ContactHistoryNotification extends BaseInigoNotificationModel {
    private static final String NOTIFICATION_EXCHANGE_CONTACT_ID = "contactExchangeID";
    private String mExchangeContactId;

    public String getContactId() {
        return mExchangeContactId;
    }

    /**
     * Lets the ID be replaced after parsing; writeToParcel stores whatever value is current.
     */
    public void setContactId(String contactId) {
        mExchangeContactId = contactId;
    }

    public ContactHistoryNotification(JSONObject notificationData) {
        super(notificationData);
        mExchangeContactId = FileUtility.optJsonString(notificationData, NOTIFICATION_EXCHANGE_CONTACT_ID);
    }

    @Override
    public String toString() {
        // Returns an empty string in place of the raw value when InigoTextUtils.isEmpty reports
        // the ID empty.
        return InigoTextUtils.isEmpty(mExchangeContactId) ? "" : mExchangeContactId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the base fields, which matches the order in which the Parcel constructor
        // reads them.
        dest.writeString(mExchangeContactId);
    }

    /**
     * Without its own CREATOR, this class would inherit the base CREATOR, which rebuilds a
     * BaseInigoNotificationModel and leaves the trailing ID unread.
     */
    public static final Parcelable.Creator<ContactHistoryNotification> CREATOR =
            new Parcelable.Creator<ContactHistoryNotification>() {

                @Override
                public ContactHistoryNotification createFromParcel(Parcel source) {
                    return new ContactHistoryNotification(source);
                }

                @Override
                public ContactHistoryNotification[] newArray(int size) {
                    return new ContactHistoryNotification[size];
                }
            };

    private ContactHistoryNotification(Parcel source) {
        super(source);
        mExchangeContactId = source.readString();
    }
}
