/*
 * Holds one contact as Gson fills it from the server, and stores it in and reads it back from the
 * local contacts table through the app's content provider. Server lists go through
 * createFullContacts, which turns each createdOn text into epoch milliseconds. bulkInsertContacts
 * then writes just the five contact columns. insertContact also writes the profile, label and
 * comment rows through their own helpers, and updateContactProfile rewrites an existing row by id.
 * The cursor readers rebuild a Contact and its PublicProfile from joined columns and close the
 * cursor they are given. Equality and hashing use only the id, and two comparators sort by display
 * name or by newest time.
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
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.common.event.FragmentEvent;
import com.zalvora.inigoandroid.common.event.models.SendImage;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Comment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Label;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Contact implements Parcelable {
    public static final String TAG = "Contact";

    //Contact Table
    public static final String LB_ID = "_id";
    /**
     * Contact id column name that the search, single-contact and element readers expect in their
     * cursors, while getFullContactsFromCursor reads the plain _id column instead.
     */
    public static final String LB_ID_JOIN = "Contact_Id";
    /**
     * Holds createdOn parsed to epoch milliseconds, stored as BIGINT so rows can be ordered
     * numerically rather than by date text.
     */
    public static final String LB_CREATED_ORDER = "CreatedOnOrder";
    public static final String LB_DISPLAY_NAME = "ContactPersonDisplayName";
    public static final String LB_CREATED_ON = "CreatedOn";
    public static final String LB_LOCATION_NAME = "ContactLocationName";
    public static final String TABLE_NAME = TAG;
    /**
     * Only the five scalar columns live in this table, with the server id as a TEXT primary key.
     * Profile, labels and comments are written to other tables keyed by this id.
     */
    public static final String TABLE_CREATOR = "CREATE TABLE " + TABLE_NAME + " ("
            + LB_ID + " TEXT PRIMARY KEY, "
            + LB_CREATED_ON + " TEXT, "
            + LB_CREATED_ORDER + " BIGINT, "
            + LB_DISPLAY_NAME + " TEXT, "
            + LB_LOCATION_NAME + " TEXT"
            + ");";

    private Long mTimeOrder;
    /**
     * Filled only by the cursor readers, from the display name column of this table.
     */
    private String mNameOrder;

    @SerializedName("id")
    private String mId;
    @SerializedName("createdOn")
    private String mCreatedOn;
    @SerializedName("publicProfile")
    private PublicProfile mPublicProfile;
    @SerializedName("labels")
    private Label[] mLabels;
    @SerializedName("comments")
    private Comment[] mComments;
    @SerializedName("reminders")
    private Object[] mReminders;
    @SerializedName("locationName")
    private String mLocationName;


    //CONSTRUCT
    public Contact() {
    }

    /**
     * Builds a placeholder contact for a card photo, with the profile title and name taken from
     * string resources. getData() must hold a SendImage or null because it is cast directly. A
     * picture is attached only when that data is present, even if path is null.
     */
    public Contact(FragmentEvent fragmentEvent, String path) {
        mPublicProfile = new PublicProfile(InigoContext.getString(R.string.title_snap_card), InigoContext.getString(R.string.displayname_snap_card));
        if(fragmentEvent != null){
            SendImage sendImage = (SendImage) fragmentEvent.getData();
            if(sendImage != null) {
                // The single picture carries the path, the image's language and the kind
                // "CardToScan", with both leading arguments null.
                mPublicProfile.setAttachedPictures(new Picture[]{new Picture(null, null, path, sendImage.getLaguage(), "CardToScan", false, 9999)});
            }
        }
    }

    /**
     * Builds a contact from separate profile fields. A picture is attached only when the event,
     * its SendImage and a non-empty path are all present. A non-empty snapComment becomes the only
     * comment, otherwise mComments stays null.
     */
    public Contact(String publicProfileId, String code, String title, String personDisplayName, String description, String backgroundPictureURL, String pictureURL, String snapComment, FragmentEvent fragmentEvent, String path) {
        mPublicProfile = new PublicProfile(publicProfileId, code, title, personDisplayName, description, backgroundPictureURL, pictureURL);
        if(fragmentEvent != null){
            SendImage sendImage = (SendImage) fragmentEvent.getData();
            // Unlike the card-scan constructor, this one also needs a non-empty path, and it uses
            // the image description with the kind "Attachment".
            if( !InigoTextUtils.isEmpty(path) && sendImage != null) {
                mPublicProfile.setAttachedPictures(new Picture[]{new Picture(null, null, path, sendImage.getDescription(), "Attachment", false, 9999)});
            }
        }
        if(!TextUtils.isEmpty(snapComment)){
            mComments = new Comment[]{
                    new Comment(snapComment),
            };
        }
    }

    /**
     * Same as the constructor above but never attaches a picture, so the profile's attached
     * pictures are left as PublicProfile sets them.
     */
    public Contact(String publicProfileId, String code, String title, String personDisplayName, String description, String backgroundPictureURL, String pictureURL, String snapComment) {
        mPublicProfile = new PublicProfile(publicProfileId, code, title, personDisplayName, description, backgroundPictureURL, pictureURL);
        if(!TextUtils.isEmpty(snapComment)){
            mComments = new Comment[]{
                    new Comment(snapComment),
            };
        }
    }

    //CREATE
    public static List<Contact> createFullContacts(List<Contact> fullContacts, List<Contact> contacts) {
        // Mutates each contact in place and appends it to fullContacts, which is the same list
        // returned. The pattern expects text like year-month-day, a literal T, time, then
        // fractional seconds after a dot.
        for (Contact contact : contacts) {
            try {
                contact.setTimeOrder(InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S", contact.getCreatedOn()).getTime());
            } catch (ParseException pE) {
                // A contact whose createdOn fails to parse is still added, keeping its earlier
                // time order, which is null for a fresh Gson object.
                pE.printStackTrace();
            }
            fullContacts.add(contact);
        }

        return fullContacts;
    }

    /**
     * Writes one row per contact in a single bulkInsert and touches no profile, label or comment
     * tables. It copies the stored time order instead of parsing it, so createFullContacts should
     * run first or CreatedOnOrder is stored as null.
     */
    public static void bulkInsertContacts(@NonNull Context context, @NonNull List<Contact> contacts) {
        // @NonNull is not enforced at runtime, so a null context is checked by hand and the call
        // does nothing.
        if (context == null) return;
        final ArrayList<ContentValues> insertValues = new ArrayList<>();
        final ContentResolver cRContact = context.getContentResolver();

        for (int i = 0; i < contacts.size(); i++) {
            final ContentValues cVContact = new ContentValues();
            cVContact.put(LB_ID, contacts.get(i).getId());
            cVContact.put(LB_CREATED_ORDER, contacts.get(i).getTimeOrder());
            // Every contact in the list needs a non-null profile here, because its display name is
            // read unconditionally.
            cVContact.put(LB_DISPLAY_NAME, contacts.get(i).getPublicProfile().getPersonDisplayName());
            cVContact.put(LB_CREATED_ON, contacts.get(i).getCreatedOn());
            cVContact.put(LB_LOCATION_NAME, contacts.get(i).getLocationName());

            insertValues.add(cVContact);
        }

        // The array is sized to contacts.size(), which equals the number of values built. An empty
        // list sends an empty array.
        if (cRContact != null)
            cRContact.bulkInsert(InigoContentProvider.URI_CONTACTS, insertValues.toArray(new ContentValues[contacts.size()]));
    }

    /**
     * Writes the child rows first, each keyed by the contact id: profile, then labels tagged
     * LABEL_CONTACT, then comments. The contact row is inserted last. archiveState is passed only
     * to the profile insert.
     */
    public static void insertContact(@NonNull Context context,@NonNull Contact contact, int archiveState) {
        if (context == null) return;
        final ContentResolver cRContact = context.getContentResolver();

        final ContentValues cVContact = new ContentValues();
        cVContact.put(LB_ID, contact.getId());
        try {
            // Time order is parsed here rather than taken from mTimeOrder. On a parse failure the
            // column is left out of the values entirely.
            cVContact.put(LB_CREATED_ORDER, InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S", contact.getCreatedOn()).getTime());
        } catch (ParseException pE) {
            pE.printStackTrace();
        }
        // The display name is copied into this table so the readers can fill mNameOrder without
        // relying on profile columns.
        cVContact.put(LB_DISPLAY_NAME, contact.getPublicProfile().getPersonDisplayName());
        cVContact.put(LB_CREATED_ON, contact.getCreatedOn());
        cVContact.put(LB_LOCATION_NAME, contact.getLocationName());

        if (contact.getPublicProfile() != null) {
            PublicProfile.insertPublicProfile(context, contact.getPublicProfile(), contact.getId(), contact.getCreatedOn(), archiveState);
        }
        if (contact.getLabels() != null) {
            Label.bulkInsertLable(context, Arrays.asList(contact.getLabels()), contact.getId(), LabelType.LABEL_CONTACT);
        }
        if (contact.getComments() != null) {
            Comment.bulkInsertComment(context, Arrays.asList(contact.getComments()), contact.getId());
        }

        if (cRContact != null)
            cRContact.insert(InigoContentProvider.URI_CONTACTS, cVContact);
    }

    /**
     * Updates the contact row matching the id and the profile through
     * PublicProfile.updateContactPublicProfile. Labels and comments are not touched, and the id
     * column itself is never rewritten.
     */
    public static void updateContactProfile(@NonNull Context context, @NonNull Contact contact, int archiveState) {
        if (context == null) return;
        final ContentResolver cRContact = context.getContentResolver();

        final ContentValues cVContact = new ContentValues();

        try {
            cVContact.put(LB_CREATED_ORDER, InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S", contact.getCreatedOn()).getTime());
        } catch (ParseException pE) {
            pE.printStackTrace();
        }
        cVContact.put(LB_DISPLAY_NAME, contact.getPublicProfile().getPersonDisplayName());
        cVContact.put(LB_CREATED_ON, contact.getCreatedOn());
        cVContact.put(LB_LOCATION_NAME, contact.getLocationName());

        if (contact.getPublicProfile() != null) {
            PublicProfile.updateContactPublicProfile(context, contact.getPublicProfile(), contact.getId(), contact.getCreatedOn(), archiveState);
        }

        if (cRContact != null)
            cRContact.update(InigoContentProvider.URI_CONTACTS, cVContact, Contact.LB_ID + "=?", new String[]{contact.getId()});
    }


    //READ
    @NonNull
    public static ArrayList<Contact> getFullContactsFromCursor(@NonNull Cursor cursor) {
        // Expects a cursor that joins contact columns with profile columns named PublicProfileId,
        // ContactId and the Profile-prefixed names. It builds one Contact with its PublicProfile
        // per row, in cursor order.
        final ArrayList<Contact> contacts = new ArrayList<>();

        // A closed cursor gives an empty list. An empty open cursor does too, since isAfterLast is
        // true right after moveToFirst fails.
        if (!cursor.isClosed()) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                final Contact contact = new Contact();
                contact.setId(cursor.getString(cursor.getColumnIndex(LB_ID)));
                contact.setTimeOrder(cursor.getLong(cursor.getColumnIndex(LB_CREATED_ORDER)));
                contact.setNameOrder(cursor.getString(cursor.getColumnIndex(LB_DISPLAY_NAME)));
                contact.setCreatedOn(cursor.getString(cursor.getColumnIndex(LB_CREATED_ON)));
                contact.setLocationName(cursor.getString(cursor.getColumnIndex(LB_LOCATION_NAME)));

                final PublicProfile publicProfile = new PublicProfile();
                publicProfile.setId(cursor.getString(cursor.getColumnIndex("PublicProfileId")));
                publicProfile.setPublicProfileCode(cursor.getString(cursor.getColumnIndex("ProfilePublicProfileCode")));
                publicProfile.setAccessory(cursor.getInt(cursor.getColumnIndex("ProfileAccessory")));
                publicProfile.setContactId(cursor.getString(cursor.getColumnIndex("ContactId")));
                publicProfile.setTitle(cursor.getString(cursor.getColumnIndex("ProfileTitle")));
                publicProfile.setPersonDisplayName(cursor.getString(cursor.getColumnIndex("ProfilePersonDisplayName")));
                publicProfile.setDescription(cursor.getString(cursor.getColumnIndex("ProfileDescription")));
                publicProfile.setBackgroundPictureURL(cursor.getString(cursor.getColumnIndex("ProfileBackgroundPictureURL")));
                publicProfile.setPictureURL(cursor.getString(cursor.getColumnIndex("ProfilePictureURL")));
                publicProfile.setPictureSize(cursor.getInt(cursor.getColumnIndex("ProfilePictureSize")));
                publicProfile.setLogoURL(cursor.getString(cursor.getColumnIndex("ProfileLogoURL")));
                publicProfile.setIntroMessage(cursor.getString(cursor.getColumnIndex("ProfileIntroMessage")));
                // Flags are stored as integers, and only the value 1 reads as true.
                publicProfile.setTeamCard(cursor.getInt(cursor.getColumnIndex("ProfileIsTeamCard")) == 1);
                publicProfile.setPartial(cursor.getInt(cursor.getColumnIndex("ProfileIsPartial")) == 1);
                publicProfile.setColorCode(cursor.getString(cursor.getColumnIndex("ProfileColorCode")));
                publicProfile.setAlias(cursor.getString(cursor.getColumnIndex("ProfileAlias")));
                // The profile takes createdOn and the time order from the contact columns, so
                // ByContactProfileDateComparatorDC effectively sorts by the contact's creation.
                publicProfile.setCreatedOn(cursor.getString(cursor.getColumnIndex(LB_CREATED_ON)));
                publicProfile.setTimeOrder(cursor.getLong(cursor.getColumnIndex(LB_CREATED_ORDER)));

                contact.setPublicProfile(publicProfile);
                contacts.add(contact);
            }
        }

        // The cursor is closed here in every case, so callers must not reuse it after this call.
        Utils.closeCursorSilently(cursor);

        return contacts;
    }

    @NonNull
    public static ArrayList<Contact> getFullSearchContactsFromCursor(@NonNull Cursor cursor) {
        // Search variant of getFullContactsFromCursor. The contact id comes from Contact_Id and is
        // also copied into the profile's contact id, and the profile id comes from
        // PublicProfile_Id.
        final ArrayList<Contact> contacts = new ArrayList<>();

        if (!cursor.isClosed()) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                final Contact contact = new Contact();
                contact.setId(cursor.getString(cursor.getColumnIndex(LB_ID_JOIN)));
                contact.setTimeOrder(cursor.getLong(cursor.getColumnIndex(LB_CREATED_ORDER)));
                contact.setNameOrder(cursor.getString(cursor.getColumnIndex(LB_DISPLAY_NAME)));
                contact.setCreatedOn(cursor.getString(cursor.getColumnIndex(LB_CREATED_ON)));
                contact.setLocationName(cursor.getString(cursor.getColumnIndex(LB_LOCATION_NAME)));

                final PublicProfile publicProfile = new PublicProfile();
                publicProfile.setId(cursor.getString(cursor.getColumnIndex("PublicProfile_Id")));
                publicProfile.setPublicProfileCode(cursor.getString(cursor.getColumnIndex("ProfilePublicProfileCode")));
                publicProfile.setAccessory(cursor.getInt(cursor.getColumnIndex("ProfileAccessory")));
                publicProfile.setContactId(cursor.getString(cursor.getColumnIndex(LB_ID_JOIN)));
                publicProfile.setTitle(cursor.getString(cursor.getColumnIndex("ProfileTitle")));
                publicProfile.setPersonDisplayName(cursor.getString(cursor.getColumnIndex("ProfilePersonDisplayName")));
                publicProfile.setDescription(cursor.getString(cursor.getColumnIndex("ProfileDescription")));
                publicProfile.setBackgroundPictureURL(cursor.getString(cursor.getColumnIndex("ProfileBackgroundPictureURL")));
                publicProfile.setPictureURL(cursor.getString(cursor.getColumnIndex("ProfilePictureURL")));
                publicProfile.setPictureSize(cursor.getInt(cursor.getColumnIndex("ProfilePictureSize")));
                publicProfile.setLogoURL(cursor.getString(cursor.getColumnIndex("ProfileLogoURL")));
                publicProfile.setIntroMessage(cursor.getString(cursor.getColumnIndex("ProfileIntroMessage")));
                publicProfile.setTeamCard(cursor.getInt(cursor.getColumnIndex("ProfileIsTeamCard")) == 1);
                publicProfile.setPartial(cursor.getInt(cursor.getColumnIndex("ProfileIsPartial")) == 1);
                publicProfile.setColorCode(cursor.getString(cursor.getColumnIndex("ProfileColorCode")));
                publicProfile.setAlias(cursor.getString(cursor.getColumnIndex("ProfileAlias")));
                publicProfile.setCreatedOn(cursor.getString(cursor.getColumnIndex(LB_CREATED_ON)));
                publicProfile.setTimeOrder(cursor.getLong(cursor.getColumnIndex(LB_CREATED_ORDER)));

                contact.setPublicProfile(publicProfile);
                contacts.add(contact);
            }
        }

        Utils.closeCursorSilently(cursor);

        return contacts;
    }

    @Nullable
    public static Contact getFullContactFromCursor(@NonNull Cursor cursor) {
        // Reads only the first row with the same column names as the search variant. It returns
        // null when the cursor is closed or has no rows, and closes the cursor either way.
        Contact contact = null;

        if (!cursor.isClosed() && cursor.moveToFirst()) {
            contact = new Contact();
            contact.setId(cursor.getString(cursor.getColumnIndex(LB_ID_JOIN)));
            contact.setTimeOrder(cursor.getLong(cursor.getColumnIndex(LB_CREATED_ORDER)));
            contact.setNameOrder(cursor.getString(cursor.getColumnIndex(LB_DISPLAY_NAME)));
            contact.setCreatedOn(cursor.getString(cursor.getColumnIndex(LB_CREATED_ON)));
            contact.setLocationName(cursor.getString(cursor.getColumnIndex(LB_LOCATION_NAME)));

            final PublicProfile publicProfile = new PublicProfile();
            publicProfile.setId(cursor.getString(cursor.getColumnIndex("PublicProfile_Id")));
            publicProfile.setPublicProfileCode(cursor.getString(cursor.getColumnIndex("ProfilePublicProfileCode")));
            publicProfile.setAccessory(cursor.getInt(cursor.getColumnIndex("ProfileAccessory")));
            publicProfile.setContactId(cursor.getString(cursor.getColumnIndex(LB_ID_JOIN)));
            publicProfile.setTitle(cursor.getString(cursor.getColumnIndex("ProfileTitle")));
            publicProfile.setPersonDisplayName(cursor.getString(cursor.getColumnIndex("ProfilePersonDisplayName")));
            publicProfile.setDescription(cursor.getString(cursor.getColumnIndex("ProfileDescription")));
            publicProfile.setBackgroundPictureURL(cursor.getString(cursor.getColumnIndex("ProfileBackgroundPictureURL")));
            publicProfile.setPictureURL(cursor.getString(cursor.getColumnIndex("ProfilePictureURL")));
            publicProfile.setPictureSize(cursor.getInt(cursor.getColumnIndex("ProfilePictureSize")));
            publicProfile.setLogoURL(cursor.getString(cursor.getColumnIndex("ProfileLogoURL")));
            publicProfile.setIntroMessage(cursor.getString(cursor.getColumnIndex("ProfileIntroMessage")));
            publicProfile.setTeamCard(cursor.getInt(cursor.getColumnIndex("ProfileIsTeamCard")) == 1);
            publicProfile.setPartial(cursor.getInt(cursor.getColumnIndex("ProfileIsPartial")) == 1);
            publicProfile.setColorCode(cursor.getString(cursor.getColumnIndex("ProfileColorCode")));
            publicProfile.setAlias(cursor.getString(cursor.getColumnIndex("ProfileAlias")));
            publicProfile.setCreatedOn(cursor.getString(cursor.getColumnIndex(LB_CREATED_ON)));
            publicProfile.setTimeOrder(cursor.getLong(cursor.getColumnIndex(LB_CREATED_ORDER)));

            contact.setPublicProfile(publicProfile);
        }

        Utils.closeCursorSilently(cursor);

        return contact;
    }

    @Nullable
    public static ArrayList<PublicProfile> getFullPublicProfileEndElemsFromCursor(@NonNull Cursor cursor) {
        // Groups consecutive rows with the same Contact_Id into one profile holding only name,
        // description, picture and its elements. Rows must be ordered by contact id: for ids A, A,
        // B you get A with two elements and B with one, but A, B, A yields three profiles. The
        // result is never null despite the annotation.
        ArrayList<PublicProfile> profiles = new ArrayList<>();
        if (!cursor.isClosed()) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(LB_ID_JOIN));
                // Only the last profile added is compared, which is why grouping depends on
                // adjacent rows.
                if(profiles.size() > 0 &&  profiles.get(profiles.size()-1).getContactId().equals(id)){
                    PublicProfile profile =  profiles.get(profiles.size()-1);

                    Element element = new Element();
                    element.setType(cursor.getString(cursor.getColumnIndex("ElementTypeElement")));
                    element.setGroup(cursor.getString(cursor.getColumnIndex("ElementGroupElement")));
                    element.setValue(cursor.getString(cursor.getColumnIndex("ElementValue")));
                    // Each extra row copies the whole element array to append one, so a profile
                    // with n rows costs about n²/2 element copies.
                    profile.setElements(addElement(profile.getElements(), element));
                    profiles.set(profiles.size()-1, profile);
                }else {
                    PublicProfile profile = new PublicProfile();
                    profile.setContactId(id);
                    profile.setPersonDisplayName(cursor.getString(cursor.getColumnIndex("ProfilePersonDisplayName")));
                    profile.setDescription(cursor.getString(cursor.getColumnIndex("ProfileDescription")));
                    profile.setPictureURL(cursor.getString(cursor.getColumnIndex("ProfilePictureURL")));

                    Element element = new Element();
                    element.setType(cursor.getString(cursor.getColumnIndex("ElementTypeElement")));
                    element.setGroup(cursor.getString(cursor.getColumnIndex("ElementGroupElement")));
                    element.setValue(cursor.getString(cursor.getColumnIndex("ElementValue")));
                    // The first row of a contact always creates a one-element array, so the array
                    // that addElement receives is never null.
                    profile.setElements(new Element[]{element});
                    profiles.add(profile);
                }
            }
        }

        Utils.closeCursorSilently(cursor);

        return profiles;
    }

    /**
     * Returns a new array one longer than src with elem in the last slot. For a src of length 2,
     * the result has length 3 and elem at index 2, and src itself is unchanged.
     */
    private static Element[] addElement(Element[] src, Element elem){
        Element[] result = Arrays.copyOf(src, src.length+1);
        result[result.length-1] = elem;
        return result;
    }

    //UTIL
    @Retention(RetentionPolicy.SOURCE)
    public @interface LabelType {
        int LABEL_CONTACT = 0;
        int LABEL_COMMENT = 1;
        int LABEL_PROFILE = 2;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // getId never returns null, so the zero branch is not reached. A missing or empty id
        // hashes to 31 * 1 + 0 = 31, matching equals.
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass rather than instanceof, so a subclass instance never equals a plain Contact.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Contact other = (Contact) obj;
        // Because getId maps both null and empty to "", a contact with a null id equals one with
        // an empty id.
        if (!TextUtils.equals(getId(), other.getId())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return getId() + " , " + getCreatedOn() + " , " + getTimeOrder() + " , " + getPublicProfile() + " , " + getLocationName() + " , " + getLocationName();
    }

    //COMPARATOR
    public static class ByContactProfileNameComparatorAC implements Comparator<Contact> {
        @Override
        public int compare(Contact contact0, Contact contact1) {
            // Ascending by display name, ignoring case, so "adam" sorts before "Bea". Both
            // profiles and both names must be non-null.
            return contact0.getPublicProfile().getPersonDisplayName().compareToIgnoreCase(contact1.getPublicProfile().getPersonDisplayName());
        }
    }

    public static class ByContactProfileDateComparatorDC implements Comparator<Contact> {
        @Override
        public int compare(Contact contact0, Contact contact1) {
            // Arguments are swapped so larger epoch milliseconds come first: time orders 2000 and
            // 1000 put the 2000 contact first. Both time orders must be non-null, because
            // Long.compareTo is called on them.
            return contact1.getPublicProfile().getTimeOrder().compareTo(contact0.getPublicProfile().getTimeOrder());
        }
    }

    //GETTERS SETTER

    public Long getTimeOrder() {
        // May be null, since the value is boxed and is only set by parsing or by a cursor read.
        return mTimeOrder;
    }

    public void setTimeOrder(Long timeOrder) {
        mTimeOrder = timeOrder;
    }

    public String getNameOrder() {
        // Null and empty both come back as "", so callers never get null from this or the id,
        // createdOn and location getters.
        return TextUtils.isEmpty(mNameOrder) ? "" : mNameOrder;
    }

    public void setNameOrder(String nameOrder) {
        mNameOrder = nameOrder;
    }

    public String getId() {
        // Normalising to "" keeps equals and hashCode consistent for contacts without an id.
        return TextUtils.isEmpty(mId) ? "" : mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getCreatedOn() {
        return TextUtils.isEmpty(mCreatedOn) ? "" : mCreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        mCreatedOn = createdOn;
    }

    public String getLocationName() {
        return TextUtils.isEmpty(mLocationName) ? "" : mLocationName;
    }

    public void setLocationName(String locationName) {
        mLocationName = locationName;
    }

    public PublicProfile getPublicProfile() {
        return mPublicProfile;
    }

    public void setPublicProfile(PublicProfile publicProfile) {
        mPublicProfile = publicProfile;
    }

    public Label[] getLabels() {
        return mLabels;
    }

    public void setLabels(Label[] labels) {
        mLabels = labels;
    }

    public Comment[] getComments() {
        return mComments;
    }

    public void setComments(Comment[] comments) {
        mComments = comments;
    }

    //Parcelable
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        public Contact createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which must read fields in exactly the order
            // writeToParcel writes them.
            return new Contact(in);
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Write order is id, createdOn, location, profile, labels, comments, time order, name
        // order. mReminders is not written, so it is null on the receiving side.
        out.writeString(mId);
        out.writeString(mCreatedOn);
        out.writeString(mLocationName);
        out.writeParcelable(mPublicProfile, flags);
        out.writeTypedArray(mLabels, flags);
        out.writeTypedArray(mComments, flags);
        // writeValue is used because the Long may be null, and it records the type so null
        // survives the round trip.
        out.writeValue(mTimeOrder);
        out.writeString(mNameOrder);
    }

    public Contact(Parcel in) {
        mId = in.readString();
        mCreatedOn = in.readString();
        mLocationName = in.readString();
        // PublicProfile's class loader lets the parcel find that class when it recreates the
        // profile.
        mPublicProfile = in.readParcelable(PublicProfile.class.getClassLoader());
        mLabels = in.createTypedArray(Label.CREATOR);
        mComments = in.createTypedArray(Comment.CREATOR);
        // Reads back what writeValue stored, giving either null or a Long.
        mTimeOrder = (Long) in.readValue(Long.class.getClassLoader());
        mNameOrder = in.readString();
    }
}
