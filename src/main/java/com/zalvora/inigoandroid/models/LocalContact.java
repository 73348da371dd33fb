/*
 * Models a device address-book contact and loads contacts from the Android contacts provider.
 * localContactsFromCursor walks a contacts cursor row by row, copying the id, display name and
 * photo URI. readContacts then runs per-contact queries for phone numbers and email addresses.
 * Instances travel as Parcelables, with writeToParcel and the private Parcel constructor sharing
 * one field order.
 */
package com.zalvora.inigoandroid.models;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class LocalContact implements Parcelable {
    /**
     * The id and name are public as well as having setters, so other code can write them directly
     * without going through the setters.
     */
    public String mId;
    private String mPhoto;
    public String mName;
    /**
     * The phone and email lists stay null unless readContacts assigns them; the conditions for
     * that are set out there.
     */
    private List<String> mPhoneNumber;
    private List<String> mEmail;

    public LocalContact() {  }

    public void setId(String id) {
        this.mId = id;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPhoto(String photo) {
        this.mPhoto = photo;
    }

    public void setPhoneNumber(List<String> phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public void setEmail(List<String> email) {
        this.mEmail = email;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public List<String> getPhoneNumber() {
        return mPhoneNumber;
    }

    public List<String> getEmail() {
        return mEmail;
    }

    /**
     * Expects a cursor over ContactsContract.Contacts that holds _ID, DISPLAY_NAME, PHOTO_URI and
     * HAS_PHONE_NUMBER. The cursor is passed to Utils.closeCursorSilently in every case, so
     * callers must not reuse it.
     */
    public static List<LocalContact> localContactsFromCursor(Cursor cursor, ContentResolver contentResolver) {
        List<LocalContact> contacts = new ArrayList<>();
        // A closed or empty cursor yields an empty list, never null.
        if (!cursor.isClosed() && cursor.getCount() > 0) {
            LocalContact contact;
            // Moving to the first row before the do-while makes sure row 0 is read; moveToNext
            // returning false ends the loop after the last row.
            cursor.moveToFirst();
            do {
                contact = new LocalContact();
                contact.setId(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                contact.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                contact.setPhoto(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI)));
                // Each row triggers up to two more synchronous provider queries, so 100 contacts
                // can cost up to 200 queries on the calling thread.
                contact = readContacts(contact, cursor, contentResolver);
                contacts.add(contact);

            } while (cursor.moveToNext());
        }
        Utils.closeCursorSilently(cursor);
        return contacts;
    }

    /**
     * Fills the given contact's phone and email lists from the Data table, keyed by the contact id
     * of the current row, and returns that same object.
     */
    private static LocalContact readContacts(LocalContact contact, Cursor cursor, ContentResolver contentResolver) {
        List<String> phoneNumber = new ArrayList<>();
        List<String> email = new ArrayList<>();
        Cursor cur;
        String id = cursor.getString(cursor
                .getColumnIndex(ContactsContract.Contacts._ID));
        // Phones are queried only when the HAS_PHONE_NUMBER flag is positive; otherwise the phone
        // list stays null rather than empty.
        if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
            cur = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                            + " = ?", new String[]{id}, null);
            // A null cursor from the provider skips the assignment and leaves the list null. A
            // non-null cursor with no rows assigns an empty list.
            if (cur != null) {
                while (cur.moveToNext()) {
                    phoneNumber.add(cur.getString(cur.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER)));
                }
                contact.setPhoneNumber(phoneNumber);
                Utils.closeCursorSilently(cur);
            }
        }
        // Emails are queried for every contact, whatever the phone flag says, and follow the same
        // null and empty rules.
        cur = contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id},
                null);
        if (cur != null) {
            while (cur.moveToNext()) {
                // Reads column DATA1 of each email row; one contact can yield several addresses.
                email.add(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)));
            }
            contact.setEmail(email);
            Utils.closeCursorSilently(cur);
        }
        return contact;
    }

    /**
     * Package-private color codes for getImageByType. GRAY has the value 4, but any unmatched code
     * also falls back to gray.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface EmptyIconColor {
        int RED = 0;
        int ORANGE = 1;
        int GREEN = 2;
        int BLUE = 3;
        int GRAY = 4;
    }

    /**
     * The write order (id, name, photo, phones, emails) must match the Parcel constructor exactly;
     * null lists come back as null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mPhoto);
        dest.writeStringList(this.mPhoneNumber);
        dest.writeStringList(this.mEmail);
    }

    private LocalContact(Parcel in) {
        this.mId = in.readString();
        this.mName = in.readString();
        this.mPhoto = in.readString();
        this.mPhoneNumber = in.createStringArrayList();
        this.mEmail = in.createStringArrayList();
    }

    public static final Parcelable.Creator<LocalContact> CREATOR = new Parcelable.Creator<LocalContact>() {
        @Override
        public LocalContact createFromParcel(Parcel source) {
            return new LocalContact(source);
        }

        @Override
        public LocalContact[] newArray(int size) {
            return new LocalContact[size];
        }
    };

    /**
     * The hash depends only on the id: 31 * 1 + id.hashCode(). For example, id "7" gives 31 + 55 =
     * 86.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.getId().hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses no instance state. For example, GREEN (2) returns the green icon, while 4 and 9 both
     * reach the default gray icon.
     */
    public int getImageByType(int color) {
        int res;
        switch (color) {
            case LocalContact.EmptyIconColor.ORANGE:
                res = R.mipmap.ic_contact_empty_orange;
                break;
            case LocalContact.EmptyIconColor.GREEN:
                res = R.mipmap.ic_contact_empty_green;
                break;
            case LocalContact.EmptyIconColor.RED:
                res = R.mipmap.ic_contact_empty_red;
                break;
            case LocalContact.EmptyIconColor.BLUE:
                res = R.mipmap.ic_contact_empty_blue;
                break;
            default:
                res = R.mipmap.ic_contact_empty_gray;
                break;
        }
        return res;
    }
}
