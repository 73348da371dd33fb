/*
 * Maps a picture between three forms: JSON fields read by Gson, rows of the "Picture" table
 * reached through the content provider at URI_PICTURE, and a Parcel. Callers either write pictures
 * straight in with insertPicture or the four-argument bulkInsertPictures, or first stamp profile,
 * contact and accessory type onto them with createFullPictures and then hand the combined list to
 * the two-argument bulkInsertPictures. Rows come back through getPicturesFromCursor, and
 * getPictures narrows a list to the group string that matches an ImageAccessoryType. The string
 * getters return "" in place of null, and the insert code relies on that.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Picture implements Parcelable {

    private static final String TAG = Picture.class.getSimpleName();

    /**
     * Column names of the table; LB_ID_UNIC is the primary key and combines the picture id with
     * the accessory type, so one picture can hold one row per type.
     */
    public static final String LB_ID_UNIC = "_id";
    public static final String LB_PROFILE_ID = "PublicProfileId";
    public static final String LB_ID = "PictureId";
    private static final String LB_URL = "PictureUrlPicture";
    private static final String LB_DESCRIPTION = "PictureDescription";
    public static final String LB_GROUP = "PictureGroup";
    private static final String LB_IS_PUBLIC = "PictureIsPublic";
    public static final String LB_ACCESSORY = "PictureAccessory";
    private static final String LB_ORDINAL = "PictureOrdinal";

    public static final String TABLE_NAME = "Picture";
    /**
     * The contact column is spelled out as the literal "ContactId" here and in both bulk inserts,
     * so a rename must change all three places.
     */
    public static final String TABLE_CREATOR = "CREATE TABLE " + TABLE_NAME +
            " (" + LB_ID_UNIC + " TEXT PRIMARY KEY, " +
            LB_ID + " TEXT, " +
            LB_PROFILE_ID + " TEXT, " +
            "ContactId" + " TEXT, " +
            LB_URL + " TEXT, " +
            LB_DESCRIPTION + " TEXT, " +
            LB_GROUP + " TEXT, " +
            LB_IS_PUBLIC + " TEXT, " +
            LB_ACCESSORY + " INTEGER, " +
            LB_ORDINAL + " INTEGER);";

    @SerializedName("id")
    private String mId;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("imageString64")
    private String mImageString64;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("group")
    private String mGroup;
    @SerializedName("isPublic")
    private Boolean mIsPublic;
    @SerializedName("ordinal")
    private Integer mOrdinal;
    /**
     * The last three fields have no SerializedName, so they stay null after JSON parsing until
     * createFullPictures or the setters fill them.
     */
    private Integer mAccessoryPicture;
    private String mPublicProfileId;
    private String mContactId;

    /**
     * Used only by getPicturesFromCursor, which fills every field through the setters.
     */
    private Picture() {
        //Empty constructor
    }

    public Picture(String url) {
        this.mUrl = url;
    }

    /**
     * The primitive isPublic and ordinal are boxed here, so objects built this way never hold null
     * in those fields.
     */
    public Picture(String id, String url, String imageString64, String description, String group, boolean isPublic, int ordinal) {
        this.mId = id;
        this.mUrl = url;
        this.mDescription = description;
        this.mGroup = group;
        this.mIsPublic = isPublic;
        this.mOrdinal = ordinal;
        this.mImageString64 = imageString64;
    }

    /**
     * Writes one row. Because getId and getUrl return "" for null, the id test never throws, and a
     * picture with neither id nor url gets the hash of "", which is 0.
     */
    public static void insertPicture(@NonNull Context context, @NonNull Picture data, String idProfile, int typePicture) {
        if (context == null)
            return;

        ContentValues values = new ContentValues();

        // Without an id, the url hash identifies the picture; the row id also carries the accessory type
        if (!data.getId().equals("")) {
            // String concatenation: id "abc" with type 3 gives the key "abc3".
            values.put(LB_ID_UNIC, data.getId() + typePicture);
            values.put(LB_ID, data.getId());
        } else {
            // Integer addition, not concatenation: a url hash of 100 with type 3 stores the number
            // 103 as the key, and LB_ID gets the bare hash 100.
            values.put(LB_ID_UNIC, data.getUrl().hashCode() + typePicture);
            values.put(LB_ID, data.getUrl().hashCode());
        }

        // isPublic may be null here; ContentValues accepts a null Boolean and stores a null column
        // value.
        values.put(Picture.LB_PROFILE_ID, idProfile);
        values.put(Picture.LB_URL, data.getUrl());
        values.put(Picture.LB_DESCRIPTION, data.getDescription());
        values.put(Picture.LB_GROUP, data.getGroup());
        values.put(Picture.LB_IS_PUBLIC, data.isPublic());
        values.put(Picture.LB_ACCESSORY, typePicture);
        values.put(Picture.LB_ORDINAL, data.getOrdinal());

        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            resolver.insert(InigoContentProvider.URI_PICTURE, values);
        }
    }

    /**
     * Writes all pictures in one bulkInsert, giving every row the same profile, contact and
     * accessory type. Unlike insertPicture it has no url-hash fallback, so a picture with no id
     * gets a key made only of the type number, such as "3".
     */
    public static void bulkInsertPictures(@NonNull Context context, @NonNull List<Picture> pictures, String idProfile, String contactId, int typePicture) {
        if (context == null)
            return;

        ArrayList<ContentValues> values = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();

        for (Picture data : pictures) {
            ContentValues value = new ContentValues();
            value.put(LB_ID_UNIC, data.getId() + typePicture);
            value.put(LB_ID, data.getId());
            value.put(LB_PROFILE_ID, idProfile);
            value.put("ContactId", contactId);
            value.put(LB_URL, data.getUrl());
            value.put(LB_DESCRIPTION, data.getDescription());
            value.put(LB_GROUP, data.getGroup());
            value.put(LB_IS_PUBLIC, data.isPublic());
            value.put(LB_ACCESSORY, typePicture);
            value.put(LB_ORDINAL, data.getOrdinal());
            values.add(value);
        }

        if (resolver != null) {
            // The array is sized from pictures.size(), which equals the number of ContentValues
            // built; an empty list still reaches bulkInsert with an empty array.
            resolver.bulkInsert(InigoContentProvider.URI_PICTURE, values.toArray(new ContentValues[pictures.size()]));
        }
    }

    /**
     * Stamps profile id, contact id and accessory type onto each picture in listToAdd, changing
     * those objects in place, then appends them to picturesFullList and returns that same list.
     * Calling it once per group builds one list that carries a different type per picture for the
     * two-argument bulkInsertPictures.
     */
    public static List<Picture> createFullPictures(List<Picture> picturesFullList, List<Picture> listToAdd , String idProfile, String contactId, int typePicture){
        for(Picture data : listToAdd){
            data.setPublicProfileId(idProfile);
            data.setContactId(contactId);
            data.setAccessoryPicture(typePicture);
            picturesFullList.add(data);
        }
        return picturesFullList;
    }

    /**
     * Takes the profile id, contact id and accessory type from each picture instead of from
     * parameters, so they must be set first, for example by createFullPictures.
     */
    public static void bulkInsertPictures(@NonNull Context context, @NonNull List<Picture> pictures) {
        if (context == null)
            return;

        ArrayList<ContentValues> values = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();

        for (Picture data : pictures) {
            ContentValues value = new ContentValues();
            // String plus Integer concatenates, so id "abc" with accessory 12 gives "abc12"; an
            // accessory that was never set would append the text "null".
            value.put(LB_ID_UNIC, data.getId() + data.getAccessoryPicture());
            value.put(LB_ID, data.getId());
            value.put(LB_PROFILE_ID, data.getPublicProfileId());
            value.put("ContactId", data.getContactId());
            value.put(LB_URL, data.getUrl());
            value.put(LB_DESCRIPTION, data.getDescription());
            value.put(LB_GROUP, data.getGroup());
            value.put(LB_IS_PUBLIC, data.isPublic());
            value.put(LB_ACCESSORY, data.getAccessoryPicture());
            value.put(LB_ORDINAL, data.getOrdinal());
            values.add(value);
        }

        if (resolver != null) {
            resolver.bulkInsert(InigoContentProvider.URI_PICTURE, values.toArray(new ContentValues[pictures.size()]));
        }
    }

    /**
     * Picks the group string for the given type from resources and keeps only pictures whose group
     * equals it exactly. AVATAR_DEFAULT and AVATAR_CARD share one group string.
     */
    public static List<Picture> getPictures(int type, List<Picture> backgrounds) {

        String pictureType = "";

        switch (type) {
            case ImageAccessoryType.AVATAR_DEFAULT:
            case ImageAccessoryType.AVATAR_CARD:
                pictureType = InigoContext.getString(R.string.avatar);
                break;
            case ImageAccessoryType.AVATAR_CONTACT:
                pictureType = InigoContext.getString(R.string.avatarContact);
                break;
            case ImageAccessoryType.AUTOMOTIVE_BACKGROUND:
                pictureType = InigoContext.getString(R.string.AutomotivePictureUID);
                break;
            case ImageAccessoryType.BEACH_BACKGROUND:
                pictureType = InigoContext.getString(R.string.BeachPictureUID);
                break;
            case ImageAccessoryType.COFFEE_BACKGROUND:
                pictureType = InigoContext.getString(R.string.CoffeePictureUID);
                break;
            case ImageAccessoryType.FINANCIAL_BACKGROUND:
                pictureType = InigoContext.getString(R.string.FinancialPictureUID);
                break;
            case ImageAccessoryType.INSURANCE_BACKGROUND:
                pictureType = InigoContext.getString(R.string.InsurancePictureUID);
                break;
            case ImageAccessoryType.MUSIC_BACKGROUND:
                pictureType = InigoContext.getString(R.string.MusicPictureUID);
                break;
            case ImageAccessoryType.OFFICE_BACKGROUND:
                pictureType = InigoContext.getString(R.string.OfficePictureUID);
                break;
            case ImageAccessoryType.REAL_ESTATE_BACKGROUND:
                pictureType = InigoContext.getString(R.string.RealEstatePictureUID);
                break;
            case ImageAccessoryType.SOLAR_BACKGROUND:
                pictureType = InigoContext.getString(R.string.SolarPictureUID);
                break;
            case ImageAccessoryType.PARTNER_BACKGROUND:
                pictureType = InigoContext.getString(R.string.partnerPictureUID);
                break;
            case ImageAccessoryType.GENERAL_BACKGROUND:
                pictureType = InigoContext.getString(R.string.generalPictureUID);
                break;
            case ImageAccessoryType.CONTACT_BACKGROUND:
                pictureType = InigoContext.getString(R.string.customPictureContactUID);
                break;
            case ImageAccessoryType.CARD_BACKGROUND:
                pictureType = InigoContext.getString(R.string.customPictureUID);
                break;
        }

        ArrayList<Picture> pictures = new ArrayList<>();
        for (Picture pict :
                backgrounds) {
            // getGroup never returns null, so equals is safe on any list element; a null element
            // in backgrounds would still throw.
            if (pict.getGroup().equals(pictureType)) {
                pictures.add(pict);
            }
        }
        return pictures;
    }

    /**
     * Rebuilds pictures from every row of the cursor, starting from the first row whatever its
     * current position, and closes the cursor before returning, so callers must not use it
     * afterwards. A closed cursor yields an empty list.
     */
    @NonNull
    public static ArrayList<Picture> getPicturesFromCursor(@NonNull Cursor cursor) {
        ArrayList<Picture> pictures = new ArrayList<>();
        if (!cursor.isClosed()) {
            Picture picture;
            int index;
            // The cursor's projection must include each column read below, since the index from
            // getColumnIndex goes straight into the getter.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                picture = new Picture();
                index = cursor.getColumnIndex(LB_ID);
                picture.setId(cursor.getString(index));
                index = cursor.getColumnIndex(LB_URL);
                picture.setUrl(cursor.getString(index));
                index = cursor.getColumnIndex(LB_DESCRIPTION);
                picture.setDescription(cursor.getString(index));
                index = cursor.getColumnIndex(LB_GROUP);
                picture.setGroup(cursor.getString(index));
                // Only a stored value that reads as the integer 1 becomes true; any other value,
                // including null, becomes false.
                index = cursor.getColumnIndex(LB_IS_PUBLIC);
                picture.setPublic(cursor.getInt(index) == 1);
                index = cursor.getColumnIndex(LB_ACCESSORY);
                picture.setAccessoryPicture(cursor.getInt(index));
                // Profile id, contact id and the base64 image are not read, so they stay null on
                // pictures loaded from the database.
                index = cursor.getColumnIndex(LB_ORDINAL);
                picture.setOrdinal(cursor.getInt(index));
                pictures.add(picture);
            }
        }
        Utils.closeCursorSilently(cursor);
        return pictures;
    }

    public void setPublicProfileId(String idProfile){
        mPublicProfileId = idProfile;
    }

    public void setContactId(String contactId){
        mContactId = contactId;
    }

    public String getPublicProfileId(){
        return mPublicProfileId;
    }

    public String getContactId(){
        return mContactId;
    }

    public Integer getAccessoryPicture(){
        return mAccessoryPicture;
    }

    public void setAccessoryPicture(Integer typeAccessory){
        mAccessoryPicture = typeAccessory;
    }

    /**
     * Returns "" for null or empty ids; insertPicture uses this to pick between id and url hash.
     */
    public String getId() {
        return TextUtils.isEmpty(mId) ? "" : mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getUrl() {
        return TextUtils.isEmpty(mUrl) ? "" : mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getDescription() {
        return TextUtils.isEmpty(mDescription) ? "" : mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getGroup() {
        return TextUtils.isEmpty(mGroup) ? "" : mGroup;
    }

    public void setGroup(String group) {
        mGroup = group;
    }

    /**
     * Unlike the string getters, this can return null, for example after JSON that lacks
     * "isPublic".
     */
    public Boolean isPublic() {
        return mIsPublic;
    }

    public void setPublic(Boolean isPublic) {
        mIsPublic = isPublic;
    }


    /**
     * A missing ordinal falls back to the integer resource default_order, so callers always get a
     * value even though the field can be null.
     */
    public Integer getOrdinal() {
        return mOrdinal == null ? InigoContext.getInteger(R.integer.default_order) : mOrdinal;
    }

    public void setOrdinal(Integer ordinal) {
        mOrdinal = ordinal;
    }

    /**
     * Writes eight values in a fixed order that the Parcel constructor must read back in the same
     * order; writeValue keeps nulls for the boxed fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mUrl);
        dest.writeString(this.mImageString64);
        dest.writeString(this.mDescription);
        dest.writeString(this.mGroup);
        dest.writeValue(this.mIsPublic);
        dest.writeValue(this.mOrdinal);
        // Profile id and contact id are not written, so a picture passed through a Parcel loses
        // them and must be stamped again before the two-argument bulk insert.
        dest.writeValue(this.mAccessoryPicture);
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field means appending it at the
     * same position in both methods.
     */
    protected Picture(Parcel in) {
        this.mId = in.readString();
        this.mUrl = in.readString();
        this.mImageString64 = in.readString();
        this.mDescription = in.readString();
        this.mGroup = in.readString();
        this.mIsPublic = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mOrdinal = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mAccessoryPicture = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Source-retention IntDefs exist only for lint checks on int parameters; at run time these are
     * plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ImageType.IMAGE_AVATAR, ImageType.IMAGE_BACKGROUND})
    public @interface ImageType {
        int IMAGE_AVATAR = 1;
        int IMAGE_BACKGROUND = 0;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ImageProfileType.IMAGE_CONTACT, ImageProfileType.IMAGE_PROFILE})
    public @interface ImageProfileType {
        int IMAGE_CONTACT = 1;
        int IMAGE_PROFILE = 0;
    }

    /**
     * Sixteen accessory types numbered 0 to 15; insertPicture and both bulk inserts put this
     * number into the row key and into LB_ACCESSORY, so changing a value changes the keys of new
     * rows.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ImageAccessoryType.AUTOMOTIVE_BACKGROUND, ImageAccessoryType.BEACH_BACKGROUND, ImageAccessoryType.COFFEE_BACKGROUND,
            ImageAccessoryType.AVATAR_CARD, ImageAccessoryType.FINANCIAL_BACKGROUND, ImageAccessoryType.INSURANCE_BACKGROUND,
            ImageAccessoryType.MUSIC_BACKGROUND, ImageAccessoryType.OFFICE_BACKGROUND, ImageAccessoryType.REAL_ESTATE_BACKGROUND,
            ImageAccessoryType.CARD_BACKGROUND, ImageAccessoryType.SOLAR_BACKGROUND,ImageAccessoryType.AVATAR_DEFAULT, ImageAccessoryType.PARTNER_BACKGROUND, ImageAccessoryType.GENERAL_BACKGROUND,
            ImageAccessoryType.AVATAR_CONTACT, ImageAccessoryType.CONTACT_BACKGROUND})
    public @interface ImageAccessoryType {
        int AUTOMOTIVE_BACKGROUND = 0;
        int BEACH_BACKGROUND = 1;
        int COFFEE_BACKGROUND = 2;
        int AVATAR_CARD = 3;
        int FINANCIAL_BACKGROUND = 4;
        int INSURANCE_BACKGROUND = 5;
        int MUSIC_BACKGROUND = 6;
        int OFFICE_BACKGROUND = 7;
        int REAL_ESTATE_BACKGROUND = 8;
        int CARD_BACKGROUND = 9;
        int SOLAR_BACKGROUND = 10;
        int GENERAL_BACKGROUND = 11;
        int PARTNER_BACKGROUND = 12;
        int CONTACT_BACKGROUND = 13;
        int AVATAR_CONTACT = 14;
        int AVATAR_DEFAULT = 15;
    }

}
