/*
 * Describes one field change returned by the server, decoded by Gson: the object's id and type,
 * the name of the changed field, and its new value. Only the new value can be reassigned
 * afterwards.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public class AffectedObject {

    /**
     * Source-retention annotations that serve only as holders of string constants for type and
     * field values; their members are implicitly public static final, and the annotations
     * themselves are not kept at runtime.
     */
    @SuppressWarnings("unused")
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReplaceImageType {
        String REPLACE_ACCOUNT = "Account";
        String REPLACE_PUBLICK_PROFILE = "PublicProfile";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReplaceImageField {
        String REPLACE_IMAGE_AVATAR = "PictureURL";
        String REPLACE_IMAGE_BACKGRAUND = "BackgroundPictureURL";
    }

    @SerializedName("id")
    private String mId;
    @SerializedName("type")
    private String mType;
    @SerializedName("field")
    private String mField;
    @SerializedName("newValue")
    private String mNewValue;

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public String getField() {
        return mField;
    }

    public String getNewValue() {
        return mNewValue;
    }

    public void setNewValue(String newValue) {
        mNewValue = newValue;
    }
}
