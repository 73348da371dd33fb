/*
 * Carries a full account record: arrays of elements, public profiles, contacts, profile and
 * background pictures and features mapped from JSON by Gson, plus the scalar fields inherited from
 * BaseAccountDetail and BaseAccountUpdateFields. It implements Parcelable so the whole record can
 * be flattened into a Parcel by writeToParcel and rebuilt through CREATOR, which calls the
 * protected Parcel constructor. The inherited fields are package-private, so this class, in the
 * same package, reads and assigns them directly while parceling.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccountDetails extends BaseAccountDetail implements Parcelable {

    /**
     * Declared explicitly because the Parcel constructor below stops Java from supplying a
     * no-argument one; an empty record created without a Parcel needs it.
     */
    public AccountDetails() {
    }

    /**
     * Each array stays null when its JSON key is absent; the getters hand back this same array
     * reference, so a caller changing its items changes this record.
     */
    @SerializedName("elements")
    private Element[] mElements;

    @SerializedName("publicProfiles")
    private PublicProfile[] mPublicProfiles;

    @SerializedName("contacts")
    private Contact[] mContacts;

    @SerializedName("profilePictures")
    private Picture[] mProfilePictures;

    @SerializedName("backgroundPictures")
    private Picture[] mBackgroundPictures;

    @SerializedName("features")
    private Feature[] mFeatures;


    public Element[] getElements() {
        return mElements;
    }

    public void setElements(Element[] elements) {
        mElements = elements;
    }

    public PublicProfile[] getPublicProfiles() {
        return mPublicProfiles;
    }

    public void setPublicProfiles(PublicProfile[] publicProfiles) {
        mPublicProfiles = publicProfiles;
    }

    public Contact[] getContacts() {
        return mContacts;
    }

    public Picture[] getProfilePictures() {
        return mProfilePictures;
    }

    public Picture[] getBackgroundPictures() {
        return mBackgroundPictures;
    }

    public Feature[] getFeatures() {
        return mFeatures;
    }

    public void setFeatures(Feature[] features) {
        mFeatures = features;
    }

    /**
     * Twelve distinct int codes, 0 through 11, naming kinds of account data; with SOURCE retention
     * the annotation is dropped at compile time and only the constants remain usable.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccountDataType {
        int ACCOUNT_ELEMENTS = 0;
        int PUBLIC_PROFILE_ELEMENTS = 1;
        int ACCOUNT_PUBLIC_PROFILE = 2;
        int CONTACT_PUBLIC_PROFILE = 3;
        int CONTACT_PUBLIC_PROFILE_PICTURE = 4;
        int CONTACT_PUBLIC_PROFILE_ELEMENTS = 5;
        int ACCOUNT_CONTACT = 6;
        int ACCOUNT_AVATAR_PICTURE = 7;
        int PUBLIC_PROFILE_ATTACHED_PICTURE = 8;
        int ACCOUNT_BACKGROUND_PICTURE = 9;
        int ACCOUNT_PURCHASE = 10;
        int ACCOUNT_FEATURE = 11;
    }


    /**
     * Returns 0 because none of the written values needs the file-descriptor flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Arrays go first, then the default profile, then the scalars; the Parcel constructor must
     * read in exactly this sequence, so a new field has to be inserted at the same position in
     * both. writeValue is used for the boxed Integer and Boolean fields so that a null survives
     * the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(mElements, flags);
        dest.writeTypedArray(mPublicProfiles, flags);
        dest.writeTypedArray(mContacts, flags);
        dest.writeTypedArray(mProfilePictures, flags);
        dest.writeTypedArray(mBackgroundPictures, flags);
        dest.writeTypedArray(mFeatures, flags);
        dest.writeParcelable(this.mDefaultPublicProfile, flags);
        dest.writeString(this.mId);
        dest.writeString(this.mFirstName);
        dest.writeString(this.mLastName);
        dest.writeString(this.mUserName);
        dest.writeString(this.mBackgroundPictureURL);
        dest.writeString(this.mPictureURL);
        dest.writeValue(this.mOcrBalance);
        dest.writeValue(this.mIsActive);
        dest.writeValue(this.mIsRateButtonEnabled);
        dest.writeString(this.mMinimalBuildOnAndroid);
        dest.writeString(this.mMinimalBuildOnWindowsPhone);
        dest.writeString(this.mMinimalBuildOnIOS);
        dest.writeString(this.mGooglePlayPublicKey);
        dest.writeString(this.mMicrosoftStorePublicKey);
        dest.writeString(this.mAppStorePublicKey);
        dest.writeValue(this.mIsPartial);
        dest.writeString(this.mServerTimestamp);
        // These last two fields are declared in BaseAccountUpdateFields, two levels up.
        dest.writeString(this.mTwitterLookupAccount);
        dest.writeString(this.mRatedOn);
    }

    // Reads fields in the same order as writeToParcel writes them
    protected AccountDetails(Parcel in) {
        // createTypedArray needs each element type's CREATOR to rebuild the items, and a null
        // array written earlier comes back as null; both picture arrays use Picture.CREATOR
        // because they share one type.
        this.mElements = in.createTypedArray(Element.CREATOR);
        this.mPublicProfiles = in.createTypedArray(PublicProfile.CREATOR);
        this.mContacts = in.createTypedArray(Contact.CREATOR);
        this.mProfilePictures = in.createTypedArray(Picture.CREATOR);
        this.mBackgroundPictures = in.createTypedArray(Picture.CREATOR);
        this.mFeatures = in.createTypedArray(Feature.CREATOR);
        // The class loader passed here resolves the class name that writeParcelable stored for the
        // profile.
        this.mDefaultPublicProfile = in.readParcelable(PublicProfile.class.getClassLoader());
        this.mId = in.readString();
        this.mFirstName = in.readString();
        this.mLastName = in.readString();
        this.mUserName = in.readString();
        this.mBackgroundPictureURL = in.readString();
        this.mPictureURL = in.readString();
        // readValue returns Object; the cast restores the boxed type and yields null when null was
        // written.
        this.mOcrBalance = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mIsActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mIsRateButtonEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mMinimalBuildOnAndroid = in.readString();
        this.mMinimalBuildOnWindowsPhone = in.readString();
        this.mMinimalBuildOnIOS = in.readString();
        this.mGooglePlayPublicKey = in.readString();
        this.mMicrosoftStorePublicKey = in.readString();
        this.mAppStorePublicKey = in.readString();
        this.mIsPartial = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mServerTimestamp = in.readString();
        this.mTwitterLookupAccount = in.readString();
        this.mRatedOn = in.readString();
    }

    /**
     * Android locates this public static field by name to rebuild instances from a Parcel;
     * newArray only allocates an array of null slots.
     */
    public static final Parcelable.Creator<AccountDetails> CREATOR = new Parcelable.Creator<AccountDetails>() {
        @Override
        public AccountDetails createFromParcel(Parcel source) {
            return new AccountDetails(source);
        }

        @Override
        public AccountDetails[] newArray(int size) {
            return new AccountDetails[size];
        }
    };


}
