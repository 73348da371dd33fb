/*
 * Locks records which profile fields are locked, as eight nullable flags tied to one
 * public-profile id. createFulllocks turns a list of field-name strings into one Locks object.
 * bulkInsertLocks writes such objects to the Locks table through InigoContentProvider.URI_LOCKS,
 * and getLocksFromCursor rebuilds one from the first row of a cursor. The Parcelable members copy
 * a Locks between components with nulls kept. A flag stays null until set, while after a cursor
 * read-back every flag is true or false, since only a stored 1 counts as true.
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

import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.ArrayList;
import java.util.List;

public class Locks implements Parcelable {

    /**
     * The column names below serve as ContentValues keys in bulkInsertLocks, as cursor column
     * names in getLocksFromCursor and as the names in TABLE_CREATOR. A rename must keep all three
     * in step.
     */
    public static final String TABLE_NAME = "Locks";

    /**
     * The flag columns are declared as BIT, which SQLite gives numeric affinity. The Boolean
     * values from bulkInsertLocks are therefore kept as numbers that getLocksFromCursor compares
     * with 1.
     */
    public static final String LB_LOCK_PROFILE_ID = "LocksPublicProfileId";
    /**
     * _id is declared INTEGER PRIMARY KEY, which SQLite treats as the row id. Inserts that omit
     * it, as bulkInsertLocks does, get a number assigned.
     */
    public static final String LB_ID_UNIC = "_id";
    public static final String LB_LOCK_BACKGROUND_PICTURE_URL = "LocksBackground";
    public static final String LB_LOCK_TITLE = "LocksTitle";
    public static final String LB_LOCK_DESCRIPTION = "LocksDescription";
    public static final String LB_LOCK_INTRO = "LocksIntro";
    public static final String LB_LOCK_COLOR_CODE = "LocksColorCode";
    public static final String LB_LOCK_PERSON_DISPLAY_NAME = "LocksPersonName";
    public static final String LB_LOCK_LOGO_URL = "LocksLogoUrl";
    public static final String LB_LOCK_PICTURE_URL = "LocksPictureUrl";

    /**
     * Locks table's creator
     */
    public final static String TABLE_CREATOR = "CREATE TABLE " + TABLE_NAME + " (" +
            LB_ID_UNIC + " INTEGER PRIMARY KEY, " +
            LB_LOCK_PROFILE_ID + " TEXT, " +
            LB_LOCK_BACKGROUND_PICTURE_URL + " BIT, " +
            LB_LOCK_TITLE + " BIT, " +
            LB_LOCK_DESCRIPTION + " BIT, " +
            LB_LOCK_INTRO + " BIT, " +
            LB_LOCK_COLOR_CODE + " BIT, " +
            LB_LOCK_PERSON_DISPLAY_NAME + " BIT, " +
            LB_LOCK_LOGO_URL + " BIT, " +
            LB_LOCK_PICTURE_URL + " BIT" +
            ");";


    private final static String TAG = "Locks";

    /**
     * These flags are nullable Booleans. In an object from createFulllocks, null means the name
     * list did not mention that field, while false only arises from the cursor path.
     */
    private String mProfileId;
    private Boolean mIsBackgroundLock;
    private Boolean mIsTitleLock;
    private Boolean mIsDescriptionLock;
    private Boolean mIsIntroLock;
    private Boolean mIsColorCodeLock;
    private Boolean mIsPersonDisplayNameLock;
    private Boolean mIsLogoLock;
    private Boolean mIsPictureUrlLock;

    /**
     * Creates one Locks for the profile id and sets to true the flag for each recognised name in
     * mLocks. It then appends the Locks to locks and returns that same list. Names match exactly
     * and case-sensitively, unknown names are skipped, and repeats do no harm. For example,
     * ["Title", "LogoURL"] sets the title and logo flags and leaves the other six null. mLocks and
     * its elements must be non-null, since a switch on a null String throws NullPointerException.
     */
    public static List<Locks> createFulllocks(List<Locks> locks, List<String> mLocks, String id) {

        Locks mNewLock = new Locks();
        mNewLock.setProfileId(id);
        for (String lock: mLocks) {
            switch (lock) {
                case "BackgroundPictureURL":
                    mNewLock.setBackgroundLock(true);
                    break;
                case "Title":
                    mNewLock.setTitleLock(true);
                    break;
                case "Description":
                    mNewLock.setDescriptionLock(true);
                    break;
                case "Intro":
                    mNewLock.setIntroLock(true);
                    break;
                case "ColorCode":
                    mNewLock.setColorCodeLock(true);
                    break;
                case "PersonDisplayName":
                    mNewLock.setPersonDisplayNameLock(true);
                    break;
                case "LogoURL":
                    mNewLock.setLogoLock(true);
                    break;
                case "PictureURL":
                    mNewLock.setPictureUrlLock(true);
                    break;
            }
        }
        locks.add(mNewLock);
        return locks;

    }

    public String getProfileId() {
        return mProfileId;
    }

    /**
     * The setters are private, so only createFulllocks, getLocksFromCursor and the Parcel
     * constructor fill in a Locks.
     */
    private void setProfileId(String mProfileId) {
        this.mProfileId = mProfileId;
    }

    public Boolean getBackgroundLock() {
        return mIsBackgroundLock;
    }

    private void setBackgroundLock(Boolean backgroundLock) {
        mIsBackgroundLock = backgroundLock;
    }

    public Boolean getTitleLock() {
        return mIsTitleLock;
    }

    private void setTitleLock(Boolean titleLock) {
        mIsTitleLock = titleLock;
    }

    public Boolean getDescriptionLock() {
        return mIsDescriptionLock;
    }

    private void setDescriptionLock(Boolean descriptionLock) {
        mIsDescriptionLock = descriptionLock;
    }

    public Boolean getIntroLock() {
        return mIsIntroLock;
    }

    private void setIntroLock(Boolean introLock) {
        mIsIntroLock = introLock;
    }

    public Boolean getColorCodeLock() {
        return mIsColorCodeLock;
    }

    private void setColorCodeLock(Boolean colorCodeLock) {
        mIsColorCodeLock = colorCodeLock;
    }

    public Boolean getPersonDisplayNameLock() {
        return mIsPersonDisplayNameLock;
    }

    private void setPersonDisplayNameLock(Boolean personDisplayNameLock) {
        mIsPersonDisplayNameLock = personDisplayNameLock;
    }

    public Boolean getLogoLock() {
        return mIsLogoLock;
    }

    private void setLogoLock(Boolean logoLock) {
        mIsLogoLock = logoLock;
    }

    public Boolean getPictureUrlLock() {
        return mIsPictureUrlLock;
    }

    private void setPictureUrlLock(Boolean pictureUrlLock) {
        mIsPictureUrlLock = pictureUrlLock;
    }

    /**
     * Puts one ContentValues per Locks, holding the profile id and all eight flags, then sends
     * them in one bulkInsert. A null flag goes in as SQL NULL, and true or false as a Boolean
     * value. The array is sized to locksList.size(), which matches the rows built. A null context
     * or resolver skips the write.
     */
    public static void bulkInsertLocks(Context context, List<Locks> locksList) {
        if (context == null) return;
        ArrayList<ContentValues> contentValuesList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues;

        for (Locks locks : locksList) {
            contentValues = new ContentValues();

            contentValues.put(LB_LOCK_PROFILE_ID, locks.getProfileId());
            contentValues.put(LB_LOCK_BACKGROUND_PICTURE_URL, locks.getBackgroundLock());
            contentValues.put(LB_LOCK_TITLE, locks.getTitleLock());
            contentValues.put(LB_LOCK_DESCRIPTION, locks.getDescriptionLock());
            contentValues.put(LB_LOCK_INTRO, locks.getIntroLock());
            contentValues.put(LB_LOCK_COLOR_CODE, locks.getColorCodeLock());
            contentValues.put(LB_LOCK_PERSON_DISPLAY_NAME, locks.getPersonDisplayNameLock());
            contentValues.put(LB_LOCK_LOGO_URL, locks.getLogoLock());
            contentValues.put(LB_LOCK_PICTURE_URL, locks.getPictureUrlLock());

            contentValuesList.add(contentValues);
        }

        if (contentResolver != null) {
            contentResolver.bulkInsert(InigoContentProvider.URI_LOCKS,
                    contentValuesList.toArray(new ContentValues[locksList.size()]));
        }
    }

    /**
     * Reads only the first row, and a closed or empty cursor gives null. Each flag is true only
     * when its column holds 1, so both 0 and NULL become false. The cursor is closed before return
     * in every case, so the caller must not reuse it.
     */
    @Nullable
    public static Locks getLocksFromCursor(@NonNull Cursor cursor) {
        Locks locks = null;
        if (!cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                locks = new Locks();
                locks.setProfileId(cursor.getString(cursor.getColumnIndex(LB_LOCK_PROFILE_ID)));
                locks.setBackgroundLock(cursor.getInt(cursor.getColumnIndex(LB_LOCK_BACKGROUND_PICTURE_URL)) == 1);
                locks.setTitleLock(cursor.getInt(cursor.getColumnIndex(LB_LOCK_TITLE)) == 1);
                locks.setDescriptionLock(cursor.getInt(cursor.getColumnIndex(LB_LOCK_DESCRIPTION)) == 1);
                locks.setIntroLock(cursor.getInt(cursor.getColumnIndex(LB_LOCK_INTRO)) == 1);
                locks.setColorCodeLock(cursor.getInt(cursor.getColumnIndex(LB_LOCK_COLOR_CODE)) == 1);
                locks.setPersonDisplayNameLock(cursor.getInt(cursor.getColumnIndex(LB_LOCK_PERSON_DISPLAY_NAME)) == 1);
                locks.setLogoLock(cursor.getInt(cursor.getColumnIndex(LB_LOCK_LOGO_URL)) == 1);
                locks.setPictureUrlLock(cursor.getInt(cursor.getColumnIndex(LB_LOCK_PICTURE_URL)) == 1);

            }
        }
        Utils.closeCursorSilently(cursor);
        return locks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue is used instead of a primitive boolean write, so a null flag stays distinct from
     * false. The nine values must be read back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mProfileId);
        dest.writeValue(this.mIsBackgroundLock);
        dest.writeValue(this.mIsTitleLock);
        dest.writeValue(this.mIsDescriptionLock);
        dest.writeValue(this.mIsIntroLock);
        dest.writeValue(this.mIsColorCodeLock);
        dest.writeValue(this.mIsPersonDisplayNameLock);
        dest.writeValue(this.mIsLogoLock);
        dest.writeValue(this.mIsPictureUrlLock);
    }

    public Locks() {
    }

    /**
     * Casts each readValue back to Boolean in the order writeToParcel wrote them, so a flag
     * written as null returns as null.
     */
    protected Locks(Parcel in) {
        this.mProfileId = in.readString();
        this.mIsBackgroundLock = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mIsTitleLock = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mIsDescriptionLock = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mIsIntroLock = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mIsColorCodeLock = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mIsPersonDisplayNameLock = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mIsLogoLock = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mIsPictureUrlLock = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Parcel uses this to rebuild single Locks objects and arrays of them.
     */
    public static final Creator<Locks> CREATOR = new Creator<Locks>() {
        @Override
        public Locks createFromParcel(Parcel source) {
            return new Locks(source);
        }

        @Override
        public Locks[] newArray(int size) {
            return new Locks[size];
        }
    };
}
