/*
 * Models a coloured label that the server attaches to a contact, a comment or a public profile,
 * and stores such labels in a local SQLite table whose schema is TABLE_CREATOR. Labels arrive
 * through Gson with an id, display name, colour and team flag, and the owner is added afterwards:
 * it is either passed directly to bulkInsertLable or insertLable, or set on each label by
 * createFullLabels and then read back by the two-argument bulkInsertLable. setBaseID turns the
 * owner id and label type into the three owner columns, and getLabelFromCursor rebuilds labels
 * from a query and closes the cursor. Labels can also be passed through a Parcel.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.ArrayList;
import java.util.List;

public class Label implements Parcelable {
    public static final String TABLE_NAME = "Label";
    public static final String LB_ID = "_id";
    public static final String LB_TYPE = "LableType";
    public static final String LB_LABEL_ID = "LabelId";
    public static final String LB_COMMENT_ID = "CommentId";
    public static final String LB_CONTACT_ID = "ContactId";
    public static final String LB_PROFILE_ID = "PublicProfileId";
    public static final String LB_NAME = "LableDisplayName";
    public static final String LB_COLOR = "LableColorCode";
    public static final String LB_IS_TEAM = "LableIsTeam";
    public static final String LB_ID_JOIN = "Label_Id";
    /**
     * _id is the local autoincrement key and is separate from LabelId, which holds the server id
     * as text; the team flag is stored as BIT and read back as an int compared with 1.
     */
    public final static String TABLE_CREATOR =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    LB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    LB_TYPE + " INTEGER, " +
                    LB_LABEL_ID + " TEXT, " +
                    LB_COMMENT_ID + " TEXT, " +
                    LB_CONTACT_ID + " TEXT, " +
                    LB_PROFILE_ID + " TEXT, " +
                    LB_NAME + " TEXT, " +
                    LB_COLOR + " TEXT, " +
                    LB_IS_TEAM + " BIT" +
                    ");";
    @SerializedName("id")
    private String mLabelId;
    /**
     * Owner id and label type have no SerializedName key; createFullLabels fills them so the
     * two-argument bulkInsertLable can route each label to its owner.
     */
    private String mRawId;
    private Integer mLabelType;
    @SerializedName("displayName")
    private String mName;
    @SerializedName("colorCode")
    private String mColor;
    @SerializedName("isTeam")
    private Boolean mIsTeam;
    private String mCommentId;
    private String mContactId;
    private String mProfileId;

    /**
     * This overload takes a primitive isTeam and boxes it, so the flag is never null; the Boolean
     * overload below is chosen for a Boolean argument and can store null.
     */
    public Label(String labelId, String displayName, String colorCode, boolean isTeam) {
        mLabelId = labelId;
        mName = displayName;
        mColor = colorCode;
        mIsTeam = isTeam;
    }

    public Label() {
    }

    public Label(String id, String displayName, String colorCode, Boolean isTeam) {
        mLabelId = id;
        mName = displayName;
        mColor = colorCode;
        mIsTeam = isTeam;
    }


    /**
     * Gives every label in the list the same owner: rawId and labelType are applied to each row,
     * and all rows go to the provider in one bulkInsert call. A null context makes this a no-op,
     * and an empty list still calls bulkInsert with an empty array.
     */
    public static void bulkInsertLable(Context context, List<Label> labels, String rawId, int labelType) {
        if (context == null) return;

        List<ContentValues> IdList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        for (Label label : labels) {
            ContentValues values = new ContentValues();
            values.put(LB_LABEL_ID, label.getLabelId());
            setBaseID(rawId, labelType, values);
            values.put(LB_TYPE, labelType);
            values.put(LB_NAME, label.getName());
            values.put(LB_COLOR, label.getColor());
            values.put(LB_IS_TEAM, label.getTeam());
            IdList.add(values);
        }

        if (resolver != null)
            resolver.bulkInsert(InigoContentProvider.URI_LABELS, IdList.toArray(new ContentValues[labels.size()]));
    }

    /**
     * Sets the owner on each label in labels, then appends it to list and returns that same list,
     * so labels for several owners can be gathered before one call to the two-argument
     * bulkInsertLable.
     */
    public static List<Label> createFullLabels(List<Label> list, List<Label> labels, String rawId, int labelType) {
        for (Label label : labels) {
            label.setRawId(rawId);
            label.setLabelType(labelType);
            list.add(label);
        }
        return list;
    }

    public static void bulkInsertLable(Context context, List<Label> labels) {
        if (context == null) return;

        List<ContentValues> IdList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        for (Label label : labels) {
            ContentValues values = new ContentValues();
            values.put(LB_LABEL_ID, label.getLabelId());
            // Each label supplies its own owner; getLabelType() is unboxed into the int parameter
            // of setBaseID, so every label must already have its type set, as createFullLabels
            // does, or a NullPointerException is thrown.
            setBaseID(label.getRawId(), label.getLabelType(), values);
            values.put(LB_TYPE, label.getLabelType());
            values.put(LB_NAME, label.getName());
            values.put(LB_COLOR, label.getColor());
            values.put(LB_IS_TEAM, label.getTeam());
            IdList.add(values);
        }

        if (resolver != null)
            resolver.bulkInsert(InigoContentProvider.URI_LABELS, IdList.toArray(new ContentValues[labels.size()]));
    }

    /**
     * Single-row form of the first bulkInsertLable, visible only within this package.
     */
    static void insertLable(Context context, Label label, String rawId, int labelType) {
        if (context == null) return;

        ContentValues values = new ContentValues();
        values.put(LB_LABEL_ID, label.getLabelId());
        setBaseID(rawId, labelType, values);
        values.put(LB_TYPE, labelType);
        values.put(LB_NAME, label.getName());
        values.put(LB_COLOR, label.getColor());
        values.put(LB_IS_TEAM, label.getTeam());

        ContentResolver resolver = context.getContentResolver();
        if (resolver != null)
            resolver.insert(InigoContentProvider.URI_LABELS, values);

    }

    // Label type 0 belongs to a contact, 1 to a comment, 2 to a public profile
    private static void setBaseID(String rawId, int labelType, ContentValues values) {
        // Puts rawId in the owning column and 0 in the other two, so each row names one owner; for
        // labelType 1 and rawId "c7", CommentId gets c7 while ContactId and PublicProfileId get 0.
        // Any other labelType puts none of the three columns into the values.
        switch (labelType) {
            case 0:
                values.put(LB_PROFILE_ID, 0);
                values.put(LB_CONTACT_ID, rawId);
                values.put(LB_COMMENT_ID, 0);
                break;
            case 1:
                values.put(LB_PROFILE_ID, 0);
                values.put(LB_CONTACT_ID, 0);
                values.put(LB_COMMENT_ID, rawId);
                break;
            case 2:
                values.put(LB_PROFILE_ID, rawId);
                values.put(LB_CONTACT_ID, 0);
                values.put(LB_COMMENT_ID, 0);
                break;
        }
    }

    @NonNull
    public static ArrayList<Label> getLabelFromCursor(@NonNull Cursor cursor) {
        ArrayList<Label> labels = new ArrayList<>();
        // A closed cursor yields an empty list; on an open but empty cursor, moveToFirst leaves it
        // after the last row, so the loop body never runs.
        if (!cursor.isClosed()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Label label = new Label();
                label.setLabelId(cursor.getString(cursor.getColumnIndex(LB_LABEL_ID)));
                label.setCommentId(cursor.getString(cursor.getColumnIndex(LB_COMMENT_ID)));
                label.setContactId(cursor.getString(cursor.getColumnIndex(LB_CONTACT_ID)));
                label.setProfileId(cursor.getString(cursor.getColumnIndex(LB_PROFILE_ID)));
                label.setName(cursor.getString(cursor.getColumnIndex(LB_NAME)));
                label.setColor(cursor.getString(cursor.getColumnIndex(LB_COLOR)));
                // The BIT column is read as an int and only 1 maps to true, so any other stored
                // value gives false.
                label.setTeam(cursor.getInt(cursor.getColumnIndex(LB_IS_TEAM)) == 1);

                labels.add(label);
                cursor.moveToNext();
            }
        }
        // The cursor is closed on every path, including when it was already closed, so the caller
        // must not read from it afterwards.
        Utils.closeCursorSilently(cursor);
        return labels;
    }

    public String getRawId() {
        return mRawId;
    }

    public void setRawId(String rawId) {
        mRawId = rawId;
    }

    public Integer getLabelType() {
        return mLabelType;
    }

    public void setLabelType(Integer labelType) {
        mLabelType = labelType;
    }

    public String getLabelId() {
        return mLabelId;
    }

    public String getContactId() {
        return mContactId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public Boolean getTeam() {
        return mIsTeam;
    }

    public void setTeam(Boolean team) {
        mIsTeam = team;
    }

    public void setContactId(String contactId) {
        mContactId = contactId;
    }

    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }

    public void setLabelId(String labelId) {
        mLabelId = labelId;
    }

    public void setCommentId(String commentId) {
        mCommentId = commentId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; the nullable team flag uses writeValue so null
        // is kept.
        dest.writeString(this.mLabelId);
        dest.writeString(this.mName);
        dest.writeString(this.mColor);
        dest.writeValue(this.mIsTeam);
        dest.writeString(this.mCommentId);
        dest.writeString(this.mContactId);
        dest.writeString(this.mProfileId);
    }

    protected Label(Parcel in) {
        this.mLabelId = in.readString();
        this.mName = in.readString();
        this.mColor = in.readString();
        this.mIsTeam = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mCommentId = in.readString();
        this.mContactId = in.readString();
        this.mProfileId = in.readString();
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel source) {
            return new Label(source);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
