/*
 * Footer holds one footer block of a profile: an id, two picture URLs each with a link URL, and
 * one text, filled by Gson from the JSON keys named on the fields. It moves that data between
 * three places: the Footer table behind InigoContentProvider.URI_FOOTER, a cursor read-back, and a
 * Parcel. Before a bulk save, createFullFooters stamps each footer with its contact and
 * public-profile ids, because bulkInsertFooter reads those ids from the objects themselves, while
 * insertFooter takes them as arguments. The cursor and parcel paths carry only the six Gson
 * fields, so the two stamped ids come back null after either one.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class Footer implements Parcelable {
    /**
     * The column names below serve three purposes: ContentValues keys in both inserts, cursor
     * column names in getFooterFromCursor, and the names in TABLE_CREATOR. Renaming one changes
     * all three.
     */
    public static final String TABLE_NAME = "Footer";

    public static final String LB_CONTACT_ID = "FooterContactId";
    public static final String LB_PROFILE_ID = "FooterPublicProfileId";
    public static final String LB_ID = "FooterId";
    public static final String LB_ID_UNIC = "_id";
    public static final String LB_PIC_1URL = "FooterColPicture1URL";
    public static final String LB_PIC_1LINK = "FooterColPicture1LinkURL";
    public static final String LB_PIC_2URL = "FooterColPicture2URL";
    public static final String LB_PIC_2LINK = "FooterColPicture2LinkURL";
    public static final String LB_TEXT = "FooterColText1";

    /**
     * Footer table's creator
     */
    public final static String TABLE_CREATOR = "CREATE TABLE " + TABLE_NAME + " (" +
            LB_ID_UNIC + " TEXT PRIMARY KEY, " +
            LB_ID + " TEXT, " +
            LB_PROFILE_ID + " TEXT, " +
            LB_CONTACT_ID + " TEXT, " +
            LB_PIC_1URL + " TEXT, " +
            LB_PIC_1LINK + " TEXT, " +
            LB_PIC_2URL + " TEXT, " +
            LB_PIC_2LINK + " TEXT, " +
            LB_TEXT + " TEXT" +
            ");";

    private final static String TAG = Footer.class.getSimpleName();

    /**
     * Writes one row through the content resolver. The row key is the plain concatenation of
     * footer id, contactId and profileId. For example, id "7", contact "c1" and profile "p2" give
     * "7c1p2", and a null part appears as the text "null". A null context or a null resolver
     * returns without writing.
     */
    public static void insertFooter(@NonNull Context context, @NonNull Footer footer, String profileId, String contactId) {
        if (context == null) return;
        ContentValues contentValues = new ContentValues();
        Logger.e(TAG, "insertFooter id: " + profileId);
        contentValues.put(LB_ID_UNIC, footer.getId() + contactId  + profileId);
        contentValues.put(LB_ID, footer.getId());
        contentValues.put(LB_PROFILE_ID, profileId);
        contentValues.put(LB_CONTACT_ID, contactId);
        contentValues.put(LB_PIC_1URL, footer.getPicture1URL());
        contentValues.put(LB_PIC_1LINK, footer.getPicture1LinkURL());
        contentValues.put(LB_PIC_2URL, footer.getPicture2URL());
        contentValues.put(LB_PIC_2LINK, footer.getPicture2LinkURL());
        contentValues.put(LB_TEXT, footer.getText1());
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            contentResolver.insert(InigoContentProvider.URI_FOOTER, contentValues);
        }
    }


    /**
     * Gson fills these six fields from the matching JSON keys. They are also the only fields that
     * the parcel and cursor paths restore.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("picture1URL")
    private String mPicture1URL;

    @SerializedName("picture1LinkURL")
    private String mPicture1LinkURL;

    @SerializedName("picture2URL")
    private String mPicture2URL;

    @SerializedName("picture2LinkURL")
    private String mPicture2LinkURL;

    @SerializedName("text1")
    private String mText1;

    /**
     * Not mapped from JSON. It is set by createFullFooters and read by bulkInsertFooter.
     */
    private String mContactId;

    private String mPublicProfileId;

    /**
     * Stamps mFooters with the public-profile id and the contact id, appends it to footers and
     * returns that same list. Callers can therefore grow one list across several profiles. The
     * footers list must be non-null and accept add.
     */
    public static List<Footer> createFullFooters(List<Footer> footers, Footer mFooters, String id, String mContactId) {

        mFooters.setContactId(mContactId);
        mFooters.setPublicProfileId(id);
        footers.add(mFooters);
        return footers;
    }

    public String getContactId() {
        return mContactId;
    }

    public void setContactId(String mContactId) {
        this.mContactId = mContactId;
    }

    public String getPublicProfileId() {
        return mPublicProfileId;
    }

    public void setPublicProfileId(String mPublicProfileId) {
        this.mPublicProfileId = mPublicProfileId;
    }

    public String getId() {
        return mId;
    }

    public String getPicture1URL() {
        return mPicture1URL;
    }

    public String getPicture1LinkURL() {
        return mPicture1LinkURL;
    }

    public String getPicture2URL() {
        return mPicture2URL;
    }

    public String getPicture2LinkURL() {
        return mPicture2LinkURL;
    }

    public String getText1() {
        return mText1;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setPicture1URL(String picture1URL) {
        mPicture1URL = picture1URL;
    }

    public void setPicture1LinkURL(String picture1LinkURL) {
        mPicture1LinkURL = picture1LinkURL;
    }

    public void setPicture2URL(String picture2URL) {
        mPicture2URL = picture2URL;
    }

    public void setPicture2LinkURL(String picture2LinkURL) {
        mPicture2LinkURL = picture2LinkURL;
    }

    public void setText1(String text1) {
        mText1 = text1;
    }


    /**
     * Builds one ContentValues per footer and sends them in a single bulkInsert. The array is
     * sized to footerList.size(), which equals the number of rows built. Ids are read from each
     * footer, so without a prior createFullFooters the profile and contact columns get null. No
     * _id value is put here. A null context or resolver skips the write.
     */
    public static void bulkInsertFooter(Context context, List<Footer> footerList) {
        if (context == null) return;
        ArrayList<ContentValues> contentValuesList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues;

        for (Footer footer : footerList) {
            contentValues = new ContentValues();

            contentValues.put(LB_ID, footer.getId());
            contentValues.put(LB_PROFILE_ID, footer.getPublicProfileId());
            contentValues.put(LB_CONTACT_ID, footer.getContactId());
            contentValues.put(LB_PIC_1URL, footer.getPicture1URL());
            contentValues.put(LB_PIC_1LINK, footer .getPicture1LinkURL());
            contentValues.put(LB_PIC_2URL, footer.getPicture2URL());
            contentValues.put(LB_PIC_2LINK, footer.getPicture2LinkURL());
            contentValues.put(LB_TEXT, footer.getText1());

            contentValuesList.add(contentValues);
        }

        if (contentResolver != null) {
            contentResolver.bulkInsert(InigoContentProvider.URI_FOOTER,
                    contentValuesList.toArray(new ContentValues[footerList.size()]));
        }
    }
    /**
     * Reads only the first row, and a closed or empty cursor yields null. The cursor is closed
     * before returning in every case, so the caller must not use it afterwards. Contact and
     * profile ids are not read back.
     */
    @Nullable
    public static Footer getFooterFromCursor(@NonNull Cursor cursor) {
        Footer footer = null;
        if (!cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                footer = new Footer();

                // Columns are looked up by name, so the column order in the table or projection
                // does not matter here.
                footer.setId(cursor.getString(cursor.getColumnIndex(LB_ID)));
                footer.setPicture1URL(cursor.getString(cursor.getColumnIndex(LB_PIC_1URL)));
                footer.setPicture1LinkURL(cursor.getString(cursor.getColumnIndex(LB_PIC_1LINK)));
                footer.setPicture2URL(cursor.getString(cursor.getColumnIndex(LB_PIC_2URL)));
                footer.setPicture2LinkURL(cursor.getString(cursor.getColumnIndex(LB_PIC_2LINK)));
                footer.setText1(cursor.getString(cursor.getColumnIndex(LB_TEXT)));

            }
        }
        Utils.closeCursorSilently(cursor);
        return footer;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the read order in the Parcel constructor exactly. The
     * contact and profile ids are not written, so they are null on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mPicture1URL);
        dest.writeString(this.mPicture1LinkURL);
        dest.writeString(this.mPicture2URL);
        dest.writeString(this.mPicture2LinkURL);
        dest.writeString(this.mText1);
    }

    public Footer() {
    }

    /**
     * Reads the six strings in the same order that writeToParcel writes them.
     */
    private Footer(Parcel in) {
        this.mId = in.readString();
        this.mPicture1URL = in.readString();
        this.mPicture1LinkURL = in.readString();
        this.mPicture2URL = in.readString();
        this.mPicture2LinkURL = in.readString();
        this.mText1 = in.readString();
    }

    /**
     * Parcel uses this to rebuild single Footer objects and arrays of them.
     */
    public static final Creator<Footer> CREATOR = new Creator<Footer>() {
        @Override
        public Footer createFromParcel(Parcel source) {
            return new Footer(source);
        }

        @Override
        public Footer[] newArray(int size) {
            return new Footer[size];
        }
    };
}
