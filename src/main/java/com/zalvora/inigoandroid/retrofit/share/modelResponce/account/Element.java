/*
 * Models one profile or contact entry parsed from JSON by Gson. It maps that entry to and from the
 * Element table behind InigoContentProvider.URI_ELEMENTS and to an Android Parcel. Rows are
 * written by insertElement or by the two bulkInsertElements methods, which build ContentValues
 * under the LB_* column names that TABLE_CREATOR declares, and getElementsFromCursor reads them
 * back. createFullElements stamps profile, contact and accessory values onto parsed elements so
 * the two-argument bulkInsertElements can store them. The string getters turn null or empty fields
 * into "", and equals and hashCode compare the id alone.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.models.QuickElementSearchModel;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Element implements Parcelable {

    private static final String TAG = "Element";

    public static final String TABLE_NAME = Element.class.getSimpleName();
    public static final String LB_CONTACT_ID = "ContactId";
    public static final String LB_ID_JOIN = "Element_Id";
    /**
     * Primary key column; the insert methods build its value by concatenation instead of taking it
     * from the server.
     */
    private static final String LB_ID_UNIC = "_id";
    public static final String LB_ID = TABLE_NAME + "Id";
    public static final String LB_PROFILE_ID = "PublicProfileId";
    /**
     * Because TABLE_NAME is the simple class name "Element", this column is named
     * ElementTypeElement, and LB_GROUP follows the same pattern.
     */
    public static final String LB_TYPE = TABLE_NAME + "Type" + TABLE_NAME;
    public static final String LB_GROUP = TABLE_NAME + "Group" + TABLE_NAME;
    public static final String LB_TEXT = TABLE_NAME + "Text";
    public static final String LB_VALUE = TABLE_NAME + "Value";
    public static final String LB_PICTURE_URL = TABLE_NAME + "PictureURL";
    public static final String LB_ACCESSORY = TABLE_NAME + "Accessory";
    public static final String LB_ORDINAL = TABLE_NAME + "Ordinal";

    /**
     * Sentinel ordinal: both bulk inserts replace an ordinal equal to this with the element's
     * position in the list.
     */
    private static final Integer DEFAULT_ORDINAL = 9999;

    @SerializedName("id")
    private String mId;

    @SerializedName("type")
    private String mType;

    @SerializedName("group")
    private String mGroup;

    @SerializedName("text")
    private String mText;

    @SerializedName("value")
    private String mValue;

    @SerializedName("ordinal")
    private Integer mOrdinal;

    @SerializedName("pictureURL")
    private String mPictureURL;

    private String mPublicProfileId;

    private String mContactId;

    /**
     * Mirrors the primary key column; the full constructor, the parcel and getElementsFromCursor
     * set it.
     */
    private String mUnicId;

    private Integer mAccessoryElement;

    /**
     * ContentValues are keyed by column name, so column order here does not need to match insert
     * order, but renaming an LB_* constant changes both the schema and every row builder.
     */
    public static final String TABLE_CREATOR =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    LB_ID_UNIC + " TEXT PRIMARY KEY, " +
                    LB_ID + " TEXT, " +
                    LB_PROFILE_ID + " TEXT, " +
                    LB_CONTACT_ID + " TEXT, " +
                    LB_TYPE + " TEXT, " +
                    LB_GROUP + " TEXT, " +
                    LB_TEXT + " TEXT, " +
                    LB_VALUE + " TEXT, " +
                    LB_PICTURE_URL + " TEXT, " +
                    LB_ORDINAL + " INTEGER, " +
                    LB_ACCESSORY + " INTEGER" +
                    ");";

    public Element() {
    }

    public Element(String id, String publicProfile, String type,
                   String group, String text, String value,
                   String pictureURL, int ordinal, int accessoryElement) {
        // This local key joins id and type, so id "12" and type "Phone" give "12Phone", unlike the
        // id+profile+contact key that the insert methods write.
        this.mUnicId = id + type;
        this.mId = id;
        this.mPublicProfileId = publicProfile;
        this.mType = type;
        this.mGroup = group;
        this.mText = text;
        this.mValue = value;
        this.mPictureURL = pictureURL;
        this.mOrdinal = ordinal;
        this.mAccessoryElement = accessoryElement;
    }

    public Element(String type, String value) {
        this.mType = type;
        this.mValue = value;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value; the two Integers go through readValue so a null survives the round
     * trip.
     */
    protected Element(Parcel in) {
        mId = in.readString();
        mType = in.readString();
        mGroup = in.readString();
        mText = in.readString();
        mValue = in.readString();
        mPictureURL = in.readString();
        mPublicProfileId = in.readString();
        mUnicId = in.readString();
        mContactId = in.readString();
        mOrdinal = (Integer) in.readValue(Integer.class.getClassLoader());
        mAccessoryElement = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<Element> CREATOR = new Creator<Element>() {
        @Override
        public Element createFromParcel(Parcel in) {
            return new Element(in);
        }

        @Override
        public Element[] newArray(int size) {
            return new Element[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mType);
        dest.writeString(mGroup);
        dest.writeString(mText);
        dest.writeString(mValue);
        dest.writeString(mPictureURL);
        dest.writeString(mPublicProfileId);
        dest.writeString(mUnicId);
        dest.writeString(mContactId);
        dest.writeValue(mOrdinal);
        dest.writeValue(mAccessoryElement);
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ElemType {
        int EMAIL_ELEM = 0;
        int WEBSITE_ELEM = 1;
        int VIDEO_ELEM = 2;
        int APPS_ELEM = 3;
        int NOTE_ELEM = 4;
        int SOCIAL_ELEM = 5;
        int PHONE_ELEM = 6;
    }

    @Override
    public String toString() {
        // Built from the getters, so empty string fields print as "" and a missing ordinal prints
        // the default_order value, while contact id and accessory print "null" when unset.
        return LB_ID + " " + getId() + " | " +
                LB_PROFILE_ID + " " + getPublicProfileId() + " | " +
                LB_CONTACT_ID + " " + getContactId() + " | " +
                LB_TYPE + " " + getType() + " | " +
                LB_GROUP + " " + getGroup() + " | " +
                LB_TEXT + " " + getText() + " | " +
                LB_VALUE + " " + getValue() + " | " +
                LB_PICTURE_URL + " " + getPictureURL() + " | " +
                LB_ORDINAL + " " + getOrdinal() + " | " +
                LB_ACCESSORY + " " + getAccessoryElement();
    }

    /**
     * Removes every stored element row whose PublicProfileId equals the argument; a null context
     * does nothing.
     */
    public static void deleteElements(@NonNull Context context, String publicProfileId) {
        if (context == null) return;
        ContentResolver cr = context.getContentResolver();
        String selection = LB_PROFILE_ID + "=?";
        String[] selectionArgs = new String[]{publicProfileId};
        if (cr != null) cr.delete(InigoContentProvider.URI_ELEMENTS, selection, selectionArgs);
    }

    public static void insertElement(@NonNull Context context
            , @NonNull Element element
            , String publicProfileId
            , String contactId
            , int accessoryElement) {
        if (context == null) return;

        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();

        // Key is id + profile + contact, e.g. "12" + "p1" + "c7" gives "12p1c7"; Java string
        // concatenation turns a null profile or contact into the text "null" inside the key.
        cv.put(LB_ID_UNIC, element.getId() + publicProfileId + contactId);
        cv.put(LB_ID, element.getId());
        cv.put(LB_PROFILE_ID, publicProfileId);
        cv.put(LB_CONTACT_ID, contactId);
        cv.put(LB_TYPE, element.getType());
        cv.put(LB_GROUP, element.getGroup());
        cv.put(LB_TEXT, element.getText());
        cv.put(LB_VALUE, element.getValue());
        cv.put(LB_PICTURE_URL, element.getPictureURL());
        cv.put(LB_ORDINAL, element.getOrdinal());
        cv.put(LB_ACCESSORY, accessoryElement);

        if (cr != null)
            cr.insert(InigoContentProvider.URI_ELEMENTS, cv);
    }

    /**
     * Writes all elements in one bulkInsert call, stamping every row with the same profile,
     * contact and accessory values passed in.
     */
    public static void bulkInsertElements(@NonNull Context context
            , @NonNull List<Element> elementList
            , String publicProfileId
            , String contactId
            , int accessoryElement) {
        if (context == null) return;

        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        for (int i = 0; i < elementList.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put(LB_ID_UNIC, elementList.get(i).getId() + publicProfileId + contactId);
            cv.put(LB_ID, elementList.get(i).getId());
            cv.put(LB_PROFILE_ID, publicProfileId);
            cv.put(LB_CONTACT_ID, contactId);
            cv.put(LB_TYPE, elementList.get(i).getType());
            cv.put(LB_GROUP, elementList.get(i).getGroup());
            cv.put(LB_TEXT, elementList.get(i).getText());
            cv.put(LB_VALUE, elementList.get(i).getValue());
            cv.put(LB_PICTURE_URL, elementList.get(i).getPictureURL());

            Integer ordinal = elementList.get(i).getOrdinal();

            // A missing or sentinel ordinal becomes the list index, which keeps the incoming
            // order; ordinals 5, 9999, 9999 are stored as 5, 1, 2.
            if (ordinal == null || ordinal.equals(DEFAULT_ORDINAL)) ordinal = i;

            cv.put(LB_ORDINAL, ordinal);
            cv.put(LB_ACCESSORY, accessoryElement);
            contentValuesArrayList.add(cv);
        }

        // An empty list still reaches bulkInsert, with an empty array.
        if (cr != null)
            cr.bulkInsert(InigoContentProvider.URI_ELEMENTS
                    , contentValuesArrayList.toArray(new ContentValues[elementList.size()]));

    }

    /**
     * Mutates each element of newElement in place and appends it to elementList, then returns that
     * same list; the profile, contact and accessory values it sets are the ones the two-argument
     * bulkInsertElements later reads.
     */
    public static List<Element> createFullElements(List<Element> elementList
            , List<Element> newElement
            , String publicProfileId
            , String contactId
            , int accessoryElement) {

        for (Element newElem : newElement) {
            newElem.setPublicProfileId(publicProfileId);
            newElem.setContactId(contactId);
            newElem.setAccessoryElement(accessoryElement);
            elementList.add(newElem);
        }
        return elementList;
    }

    /**
     * Works like the five-argument version but takes profile, contact and accessory from each
     * element, so those fields must already be set by createFullElements or the setters.
     */
    public static void bulkInsertElements(@NonNull Context context
            , @NonNull List<Element> elementList) {
        if (context == null) return;

        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();

        for (int i = 0; i < elementList.size(); i++) {
            ContentValues cv = new ContentValues();
            // getPublicProfileId gives "" for a missing profile, but getContactId returns the raw
            // field, so id "12" with no profile and no contact yields "12null".
            cv.put(LB_ID_UNIC, elementList.get(i).getId()
                    + elementList.get(i).getPublicProfileId()
                    + elementList.get(i).getContactId());

            cv.put(LB_ID, elementList.get(i).getId());
            cv.put(LB_PROFILE_ID, elementList.get(i).getPublicProfileId());
            cv.put(LB_CONTACT_ID, elementList.get(i).getContactId());
            cv.put(LB_TYPE, elementList.get(i).getType());
            cv.put(LB_GROUP, elementList.get(i).getGroup());
            cv.put(LB_TEXT, elementList.get(i).getText());
            cv.put(LB_VALUE, elementList.get(i).getValue());
            cv.put(LB_PICTURE_URL, elementList.get(i).getPictureURL());

            Integer ordinal = elementList.get(i).getOrdinal();

            if (ordinal == null || ordinal.equals(DEFAULT_ORDINAL)) ordinal = i;

            cv.put(LB_ORDINAL, ordinal);
            // The accessory is stored as the element's own Integer, so a null value reaches the
            // row as null rather than as a number.
            cv.put(LB_ACCESSORY, elementList.get(i).getAccessoryElement());
            contentValuesArrayList.add(cv);
        }

        if (cr != null)
            cr.bulkInsert(InigoContentProvider.URI_ELEMENTS
                    , contentValuesArrayList.toArray(new ContentValues[elementList.size()]));

    }

    /**
     * Walks the cursor from its first row and builds one Element per row; a closed cursor yields
     * an empty list. The cursor is closed before returning in every case, so callers must not use
     * it afterward.
     */
    public static @NonNull
    ArrayList<Element> getElementsFromCursor(@NonNull Cursor cursor) {
        ArrayList<Element> elementList = new ArrayList<>();

        if (!cursor.isClosed()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Element elem = new Element();
                elem.setUnicId(cursor.getString(cursor.getColumnIndex(LB_ID_UNIC)));
                elem.setId(cursor.getString(cursor.getColumnIndex(LB_ID)));
                elem.setContactId(cursor.getString(cursor.getColumnIndex(LB_CONTACT_ID)));
                elem.setPublicProfileId(cursor.getString(cursor.getColumnIndex(LB_PROFILE_ID)));
                elem.setType(cursor.getString(cursor.getColumnIndex(LB_TYPE)));
                elem.setGroup(cursor.getString(cursor.getColumnIndex(LB_GROUP)));
                elem.setText(cursor.getString(cursor.getColumnIndex(LB_TEXT)));
                elem.setValue(cursor.getString(cursor.getColumnIndex(LB_VALUE)));
                elem.setPictureURL(cursor.getString(cursor.getColumnIndex(LB_PICTURE_URL)));
                elem.setOrdinal(cursor.getInt(cursor.getColumnIndex(LB_ORDINAL)));
                elem.setAccessoryElement(cursor.getInt(cursor.getColumnIndex(LB_ACCESSORY)));
                elementList.add(elem);
                cursor.moveToNext();
            }
        }
        Utils.closeCursorSilently(cursor);
        return elementList;
    }

    /**
     * elementType must not be null, because a switch on a null String throws NullPointerException;
     * matching is exact and case-sensitive.
     */
    public static boolean isShowDescription(String elementType) {
        switch (elementType) {

            case "Phone":
            case "Email":
            case "Note":
            case "Skype":
            case "Fax":
            case "Address":
            case "URL":
                return true;
            default:
                return false;

        }
    }


    /**
     * Starts from a new QuickElementSearchModel and, for each element whose group is one of the
     * three listed cases, clears one flag. Other groups change nothing, and an empty list returns
     * the model as constructed. getGroup never returns null, so the switch cannot throw.
     */
    public static QuickElementSearchModel isNeedQuickEntry(List<Element> elements) {
        QuickElementSearchModel searchModel = new QuickElementSearchModel();

        for (Element elem : elements) {

            Logger.d("ElementsAdapter", "isNeedEmail : " + elem.getGroup() + " " + elem.getType());
            switch (elem.getGroup()) {

                case "Phone":
                    searchModel.setNeedPhone(false);
                    break;
                case "Email":
                    searchModel.setNeedEmail(false);
                    break;
                case "Websites":
                    searchModel.setNeedAddress(false);
                    break;
            }
        }

        return searchModel;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals; a missing id is read as "", giving 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        return result;
    }

    /**
     * Compares each element's group, not its type, to the argument exactly; the input list is left
     * unchanged, and a new list is returned that is empty when nothing matches or the argument is
     * null.
     */
    public static List<Element> getElementsByTypeString(String type, List<Element> elementList) {
        List<Element> elementFilter = new ArrayList<>();
        for (Element elem : elementList) {
            if (elem.getGroup().equals(type)) elementFilter.add(elem);
        }
        return elementFilter;
    }

    /**
     * Two elements are equal when their ids match after getId's null-to-"" mapping, so all other
     * fields are ignored and two elements with no id compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Element element = (Element) obj;
        return TextUtils.equals(getId(), element.getId());
    }

    public String getContactId() {
        return mContactId;
    }

    public void setContactId(String contactId) {
        mContactId = contactId;
    }

    public void setUnicId(String unicId) {
        mUnicId = unicId;
    }

    /**
     * Like the other string getters below, it returns "" for a null or empty field, so callers and
     * the row builders never receive null.
     */
    public String getPublicProfileId() {
        return TextUtils.isEmpty(mPublicProfileId) ? "" : mPublicProfileId;
    }

    public void setPublicProfileId(String publicProfileId) {
        mPublicProfileId = publicProfileId;
    }

    public Integer getAccessoryElement() {
        return mAccessoryElement;
    }

    public void setAccessoryElement(Integer accessoryElement) {
        mAccessoryElement = accessoryElement;
    }

    public String getId() {
        return TextUtils.isEmpty(mId) ? "" : mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getType() {
        return TextUtils.isEmpty(mType) ? "" : mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getGroup() {
        return TextUtils.isEmpty(mGroup) ? "" : mGroup;
    }

    public void setGroup(String group) {
        mGroup = group;
    }

    public String getText() {
        return TextUtils.isEmpty(mText) ? "" : mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getValue() {
        return TextUtils.isEmpty(mValue) ? "" : mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getPictureURL() {
        return TextUtils.isEmpty(mPictureURL) ? "" : mPictureURL;
    }

    public void setPictureURL(String pictureURL) {
        mPictureURL = pictureURL;
    }

    /**
     * Never returns null: a missing ordinal falls back to the default_order integer resource read
     * through InigoContext.
     */
    public Integer getOrdinal() {
        return mOrdinal == null ? InigoContext.getInteger(R.integer.default_order) : mOrdinal;
    }

    public void setOrdinal(Integer ordinal) {
        mOrdinal = ordinal;
    }

    /**
     * Sorts ascending by getOrdinal, so elements without an ordinal take the default_order
     * position; ordinals 3 and 7 give 3 - 7 = -4, which puts the first ahead.
     */
    public static class ByOrdinalComparator implements Comparator<Element> {


        @Override
        public int compare(Element element, Element element2) {
            return element.getOrdinal() - element2.getOrdinal();
        }
    }
}
