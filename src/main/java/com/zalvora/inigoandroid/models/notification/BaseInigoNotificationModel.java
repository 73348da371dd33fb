/*
 * Models a notification with a title, a message and a type wrapped in InigoNotificationScena,
 * built from explicit strings or from a JSON payload and passed around as a Parcelable. The JSON
 * constructor reads the keys messageTitle, messageContent and notificationType through
 * FileUtility.optJsonString. Subclasses call super.writeToParcel first and then append their own
 * fields, and their Parcel constructors call super(source) first. The three base values therefore
 * form a fixed prefix of every subclass parcel.
 */
package com.zalvora.inigoandroid.models.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvora.inigoandroid.common.InigoNotificationScena;
import com.zalvora.inigoandroid.utilitys.FileUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;

import org.json.JSONObject;

public class BaseInigoNotificationModel implements Parcelable {
    private String mNotificationTitle;
    private String mNotificationMessage;
    private InigoNotificationScena mNotificationType;

    /**
     * Public, unlike the title and message keys, so the type key is visible outside this class.
     */
    public static final String NOTIFICATION_TYPE = "notificationType";

    private static final String MESSAGE_TITLE = "messageTitle";
    private static final String MESSAGE_CONTENT = "messageContent";


    public String getNotificationTitle() {
        return mNotificationTitle;
    }

    public String getNotificationMessage() {
        return mNotificationMessage;
    }

    public InigoNotificationScena getNotificationType() {
        return mNotificationType;
    }

    /**
     * Package-private and used by subclasses that receive plain strings. Each call wraps the type
     * string in a new InigoNotificationScena.
     */
    BaseInigoNotificationModel(String notificationTitle, String notificationMessage, String type) {
        mNotificationTitle = notificationTitle;
        mNotificationMessage = notificationMessage;
        mNotificationType = new InigoNotificationScena(type);
    }

    BaseInigoNotificationModel(JSONObject notificationJson) {
        mNotificationTitle = FileUtility.optJsonString(notificationJson, MESSAGE_TITLE);
        mNotificationMessage = FileUtility.optJsonString(notificationJson, MESSAGE_CONTENT);
        String notificationType = FileUtility.optJsonString(notificationJson, NOTIFICATION_TYPE);
        mNotificationType = new InigoNotificationScena(notificationType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNotificationTitle);
        dest.writeString(mNotificationMessage);
        // The type is written as a nested Parcelable, so its class name is stored with it and
        // readParcelable can recreate it below.
        dest.writeParcelable(mNotificationType, flags);
    }

    /**
     * Rebuilds a plain base instance. Each subclass declares its own CREATOR, so that unparceling
     * yields the subclass and also reads its extra fields.
     */
    public static final Parcelable.Creator<BaseInigoNotificationModel> CREATOR =
            new Parcelable.Creator<BaseInigoNotificationModel>() {

                @Override
                public BaseInigoNotificationModel createFromParcel(Parcel source) {
                    return new BaseInigoNotificationModel(source);
                }

                @Override
                public BaseInigoNotificationModel[] newArray(int size) {
                    return new BaseInigoNotificationModel[size];
                }
            };

    BaseInigoNotificationModel(Parcel source) {
        mNotificationTitle = source.readString();
        mNotificationMessage = source.readString();
        // Uses InigoNotificationScena's class loader so that the nested Parcelable's class can be
        // found when it is recreated.
        mNotificationType = source.readParcelable(InigoNotificationScena.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Produces a leading space, then the title and the message each followed by two spaces,
        // then the type's getType value. An empty string stands in for any title or message that
        // InigoTextUtils.isEmpty reports empty. For example, title "Hi", an empty message and a
        // type whose getType returns T give " Hi    T".
        builder.append(" ")
                .append(InigoTextUtils.isEmpty(mNotificationTitle) ? "" : mNotificationTitle)
                .append("  ")
                .append(!InigoTextUtils.isEmpty(mNotificationMessage) ? mNotificationMessage : "")
                .append("  ")
                .append(mNotificationType.getType());
        return builder.toString();
    }
}
