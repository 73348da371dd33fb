/*
 * Models one public profile card. Gson fills it from server JSON, it moves between Android
 * components as a Parcelable, and its static helpers map it to and from the PublicProfile SQLite
 * table through the app's content provider. The insert, update and bulk-insert helpers turn the
 * getters into ContentValues, and the single-row insert and the contact update also pass attached
 * pictures, elements, footer and labels to those types' own insert helpers. The readers rebuild
 * instances from a Cursor and then close it. Before a bulk insert, createFullPublicProfiles or
 * createFullContactPublicProfiles must run, because only they set the contact id, accessory and
 * time order that the bulk writer copies straight into columns.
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
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.models.SizeModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.AffectedObject;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Label;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Most String getters turn null or empty into "", so the write paths and equality never see null
 * for those fields. The Boolean, array and footer getters return null when the field is unset.
 */
public class PublicProfile implements Parcelable {

    /**
     * Server id. It is copied to LB_PROFILE_ID as is, and to the LB_ID primary key either as is or
     * with the contact id appended.
     */
    @SerializedName("id")
    private String mId;
    private String mContactId;
    private Integer mAccessory;
    private Long mTimeOrder;

    @SerializedName("publicProfileCode")
    private String mPublicProfileCode;
    @SerializedName("introMessage")
    private String mIntroMessage;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("personDisplayName")
    private String mPersonDisplayName;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("backgroundPictureURL")
    private String mBackgroundPictureURL;
    @SerializedName("pictureURL")
    private String mPictureURL;
    @SerializedName("logoURL")
    private String mLogoURL;
    @SerializedName("isTeamCard")
    private Boolean mIsTeamCard;
    @SerializedName("isPartial")
    private Boolean mIsPartial;
    @SerializedName("colorCode")
    private String mColorCode;
    @SerializedName("alias")
    private String mAlias;
    @SerializedName("createdOn")
    private String mCreatedOn;
    /**
     * Arrays from JSON are null when the key is absent, and the write helpers then skip the
     * matching child inserts.
     */
    @SerializedName("elements")
    private Element[] mElements;
    @SerializedName("attachedPictures")
    private Picture[] mAttachedPictures;
    @SerializedName("footer")
    private Footer mFooter;
    @SerializedName("labels")
    private Label[] mLabels;
    @SerializedName("pictureSize")
    private Integer mPictureSize;
    /**
     * Locks are neither stored in the table nor written to the Parcel, so they exist only on the
     * instance Gson built.
     */
    @SerializedName("changeLocks")
    private String [] mLocks;

    public final static String TABLE_NAME = "PublicProfile";
    /**
     * Primary key. It holds the bare profile id, or the profile id plus the contact id when
     * accessory is 6.
     */
    public static final String LB_ID = "_id";
    public static final String LB_ID_JOIN = "PublicProfile_Id";

    public static final String LB_PUBLIC_PROFILE_CODE = "ProfilePublicProfileCode";
    public static final String LB_TITLE = "ProfileTitle";
    public static final String LB_DESCRIPTION = "ProfileDescription";
    public static final String LB_BG_PICTURE_URL = "ProfileBackgroundPictureURL";
    public static final String LB_PICTURE_URL = "ProfilePictureURL";
    public static final String LB_LOGO_URL = "ProfileLogoURL";
    public static final String LB_IS_TEAM_CARD = "ProfileIsTeamCard";
    public static final String LB_IS_PORTIAL = "ProfileIsPartial";
    public static final String LB_COLOR_CODE = "ProfileColorCode";

    // Attributes colomns of public profile
    public static final String LB_PROFILE_ID = "PublicProfileId";
    /**
     * Set to "" by createFullPublicProfiles and to the given contact id by the contact paths.
     * updateContactPublicProfile selects rows by this column.
     */
    public static final String LB_CONTACT_ID = "ContactId";
    public static final String LB_ACCESSORY = "ProfileAccessory";
    public static final String LB_ALIAS = "ProfileAlias";
    public static final String LB_DISPLAY_NAME = "ProfilePersonDisplayName";
    public static final String LB_CREATED_ON = "CreatedOn";
    /**
     * Epoch milliseconds taken from Date.getTime() on the parsed creation or order text, stored as
     * BIGINT.
     */
    public static final String LB_CREATED_ORDER = "CreatedOnOrder";
    public static final String LB_PICTURE_SIZE = "ProfilePictureSize";
    public static final String LB_INTRO_MESSAGE = "ProfileIntroMessage";

    /**
     * Schema for the table. ContentValues keys are matched by column name, so the column order
     * here does not matter to the writers. Booleans put through ContentValues are stored as 1 or
     * 0, which is why the readers compare getInt to 1.
     */
    public final static String TABLE_CREATOR = "CREATE TABLE " + TABLE_NAME + " (" +
            LB_ID + " TEXT PRIMARY KEY, " +
            LB_PROFILE_ID + " TEXT, " +
            LB_CONTACT_ID + " TEXT, " +
            LB_ACCESSORY + " INTEGER, " +
            LB_PUBLIC_PROFILE_CODE + " TEXT, " +
            LB_TITLE + " TEXT, " +
            LB_DISPLAY_NAME + " TEXT, " +
            LB_DESCRIPTION + " TEXT, " +
            LB_BG_PICTURE_URL + " TEXT, " +
            LB_PICTURE_URL + " TEXT, " +
            LB_LOGO_URL + " TEXT, " +
            LB_INTRO_MESSAGE + " TEXT, " +
            LB_IS_TEAM_CARD + " BIT, " +
            LB_IS_PORTIAL + " BIT, " +
            LB_COLOR_CODE + " TEXT, " +
            LB_ALIAS + " TEXT, " +
            LB_PICTURE_SIZE + " TINYINT, " +
            LB_CREATED_ORDER + " BIGINT, " +
            LB_CREATED_ON + " TEXT" + ");";

    /**
     * Packs the picture, text, text-area and list-padding constants for one PictureType into a
     * SizeModel. For example, MEDIUM (2) gives 80, 20, 48 and 112. EMPTY and any other value reach
     * the default branch and return null, so callers must handle a missing model.
     */
    public static SizeModel initCustomSize(int pictureType) {
        switch (pictureType) {
            case PictureType.LARGE: {//64 - 80 - 96
                return new SizeModel(PictureSize.PICTURE_LARGE, TextSize.TEXT_LARGE,
                        TextAreaSize.TEXT_AREA_LARGE, ListItemsPadding.LIST_ITEM_PADDING_LARGE);
            }
            case PictureType.MEDIUM: {
                return new SizeModel(PictureSize.PICTURE_MEDIUM, TextSize.TEXT_MEDIUM,
                        TextAreaSize.TEXT_AREA_MEDIUM, ListItemsPadding.LIST_ITEM_PADDING_MEDIUM);
            }
            case PictureType.SMALL: {
                return new SizeModel(PictureSize.PICTURE_SMALL, TextSize.TEXT_SMALL,
                        TextAreaSize.TEXT_AREA_SMALL, ListItemsPadding.LIST_ITEM_PADDING_SMALL);
            }
            default:
               return null;
        }
    }

    /**
     * Empty instance used by Gson and the cursor readers, which fill it through setters.
     */
    public PublicProfile() {
    }

    /**
     * Sets only the title and the display name, so every other getter yields its default.
     */
    public PublicProfile(String title, String personDisplayName) {
        mTitle = title;
        mPersonDisplayName = personDisplayName;
    }

    /**
     * Builds a local contact card from plain fields, and sets nothing unless the first or last
     * name is non-empty. The display name joins both with a space and trims, so first "Ann" with
     * an empty last name gives "Ann". The title is the fixed "Custom Contact" when company and job
     * title are both empty. Otherwise nulls become "" before joining and trimming, so an empty
     * company and job "Lead" give "Lead".
     */
    public PublicProfile(final String firstName, final String lastName, final String company, final String jobTitle,
                         final String phone, final String email, final String twitter) {
        if (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName)) {
            mPersonDisplayName = (firstName + " " + lastName).trim();
            if (TextUtils.isEmpty(company) && TextUtils.isEmpty(jobTitle)) {
                mTitle = "Custom Contact";
            } else {
                mTitle = ((company == null ? "" : company) + " " + (jobTitle == null ? "" : jobTitle)).trim();
            }

            // Elements are added in phone, email, twitter order, only for non-empty values, and
            // each is labelled with a localized string. When none qualify, mElements stays null
            // rather than becoming an empty array.
            List<Element> elementsList = new ArrayList<>();
            if (!TextUtils.isEmpty(phone)) {
                elementsList.add(new Element(InigoContext.getString(R.string.phone), phone));
            }
            if (!TextUtils.isEmpty(email)) {
                elementsList.add(new Element(InigoContext.getString(R.string.email), email));
            }
            if (!TextUtils.isEmpty(twitter)) {
                elementsList.add(new Element(InigoContext.getString(R.string.twitter), twitter));
            }
            if (elementsList.size() > 0) {
                mElements = elementsList.toArray(new Element[elementsList.size()]);
            }
        }
    }

    /**
     * Updates every row whose contact id equals contactId, not the row for this profile's id, so
     * all profiles stored under that contact receive these values. Contact id, profile id and
     * primary key are not in the values, so those keys stay as they were. Child rows are inserted
     * before the update, keyed by the profile's bare id and contactId.
     */
    public static void updateContactPublicProfile(@NonNull Context context, @NonNull PublicProfile publicProfile, @NonNull String contactId, @NonNull String timeOrder, int accessory) {
        // The @NonNull annotations are not enforced at runtime. This guard returns without writing
        // anything when the context is null.
        if (context == null) return;
        ContentValues values = new ContentValues();
        values.put(LB_ACCESSORY, accessory);
        values.put(LB_PUBLIC_PROFILE_CODE, publicProfile.getPublicProfileCode());
        values.put(LB_TITLE, publicProfile.getTitle());
        values.put(LB_DISPLAY_NAME, publicProfile.getPersonDisplayName());
        values.put(LB_DESCRIPTION, publicProfile.getDescription());
        values.put(LB_BG_PICTURE_URL, publicProfile.getBackgroundPictureURL());
        values.put(LB_PICTURE_URL, publicProfile.getPictureURL());
        values.put(LB_LOGO_URL, publicProfile.getLogoURL());
        values.put(LB_INTRO_MESSAGE, publicProfile.getIntroMessage());
        values.put(LB_IS_TEAM_CARD, publicProfile.isTeamCard());
        values.put(LB_IS_PORTIAL, publicProfile.isPartial());
        values.put(LB_COLOR_CODE, publicProfile.getColorCode());
        values.put(LB_ALIAS, publicProfile.getAlias());
        values.put(LB_CREATED_ON, publicProfile.getCreatedOn());
        values.put(LB_PICTURE_SIZE, publicProfile.getPictureSize());
        // The order text is timeOrder when it is non-empty, else createdOn, parsed with the shown
        // pattern to epoch milliseconds. On ParseException the column is left out of values, so
        // the update keeps the order the row already had.
        try {
            values.put(LB_CREATED_ORDER, InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S",
                    TextUtils.isEmpty(timeOrder) ? publicProfile.getCreatedOn() : timeOrder).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (publicProfile.getAttachedPictures() != null) {
            // The final argument here is 8, while insertPublicProfile passes 4 for pictures.
            // Elements use 5 and labels use 2 in both methods.
            Picture.bulkInsertPictures(context, Arrays.asList(publicProfile.getAttachedPictures()), publicProfile.getId(),
                    contactId, 8);
        }

        if (publicProfile.getElements() != null) {
            Element.bulkInsertElements(context, Arrays.asList(publicProfile.getElements()), publicProfile.getId(),
                    contactId, 5);
        }

        if (publicProfile.getFooter() != null) {
            Footer.insertFooter(context, publicProfile.getFooter(), publicProfile.getId(), contactId);
        }

        if (publicProfile.getLabels() != null) {
            Label.bulkInsertLable(context, Arrays.asList(publicProfile.getLabels()), publicProfile.getId(), 2);
        }

        // With no resolver the row update is skipped, but the child inserts above have already
        // run.
        ContentResolver mapper = context.getContentResolver();
        if (mapper != null) {
            mapper.update(InigoContentProvider.URI_PUBLIC_PROFILE, values, LB_CONTACT_ID  + "=?",
                    new String[]{contactId});
        }
    }

    /**
     * Updates by profile id (LB_PROFILE_ID), so when accessory is 6 every per-contact copy of this
     * profile changes at once. Unlike the contact variant, it sets no time order and writes no
     * picture, element, footer or label rows.
     */
    public static void updatePublicProfile(@NonNull Context context, @NonNull PublicProfile publicProfile, @NonNull String contactId, @NonNull String timeOrder, int accessory) {
        if (context == null) return;
        ContentValues values = new ContentValues();
        values.put(LB_ACCESSORY, accessory);
        values.put(LB_PUBLIC_PROFILE_CODE, publicProfile.getPublicProfileCode());
        values.put(LB_TITLE, publicProfile.getTitle());
        values.put(LB_DISPLAY_NAME, publicProfile.getPersonDisplayName());
        values.put(LB_DESCRIPTION, publicProfile.getDescription());
        values.put(LB_BG_PICTURE_URL, publicProfile.getBackgroundPictureURL());
        values.put(LB_PICTURE_URL, publicProfile.getPictureURL());
        values.put(LB_LOGO_URL, publicProfile.getLogoURL());
        values.put(LB_INTRO_MESSAGE, publicProfile.getIntroMessage());
        values.put(LB_IS_TEAM_CARD, publicProfile.isTeamCard());
        values.put(LB_IS_PORTIAL, publicProfile.isPartial());
        values.put(LB_COLOR_CODE, publicProfile.getColorCode());
        values.put(LB_ALIAS, publicProfile.getAlias());
        values.put(LB_CREATED_ON, publicProfile.getCreatedOn());
        values.put(LB_PICTURE_SIZE, publicProfile.getPictureSize());

        ContentResolver mapper = context.getContentResolver();
        if (mapper != null) {
            mapper.update(InigoContentProvider.URI_PUBLIC_PROFILE, values, LB_PROFILE_ID  + "=?",
                    new String[]{publicProfile.getId()});
        }
    }

    /**
     * Puts a picture URL only when InigoTextUtils reports it non-empty, so an empty URL never
     * clears a stored one. Rows are matched by profile id, which covers all per-contact copies.
     */
    public static void dbUpdatePublicProfilePicture(@NonNull Context context, @NonNull PublicProfile publicProfile) {
        if (context == null) return;
        ContentValues values = new ContentValues();
        if (!InigoTextUtils.isEmpty(publicProfile.getBackgroundPictureURL())) {
            values.put(LB_BG_PICTURE_URL, publicProfile.getBackgroundPictureURL());
        }

        if (!InigoTextUtils.isEmpty(publicProfile.getPictureURL())) {
            values.put(LB_PICTURE_URL, publicProfile.getPictureURL());
        }

        ContentResolver mapper = context.getContentResolver();
        if (mapper != null) {
            mapper.update(InigoContentProvider.URI_PUBLIC_PROFILE, values, LB_PROFILE_ID + "=?",
                    new String[]{publicProfile.getId()});
        }
    }

    /**
     * Applies server-reported picture changes to the cached account rather than the database, then
     * saves the whole account through InigoSettings. Profiles are edited in place in the array the
     * account returned, and that same array is set back.
     */
    public static void localUpdatePublicProfilePicture(@NonNull Context context, List<AffectedObject> photosUpdated,
                                                       @NonNull AccountDetails account) {
        PublicProfile[] publicProfiles = account.getPublicProfiles();
        // For each change, the inner loop stops at the first profile with a matching id, whatever
        // the field is. A field other than PictureURL or BackgroundPictureURL leaves that profile
        // unchanged, and a change whose id matches no profile is dropped. The account's profile
        // array is iterated directly, so it must be non-null.
        for (AffectedObject affectedObject : photosUpdated) {
            PublicProfileLoop:
            for (PublicProfile publicProfile : publicProfiles) {
                if (TextUtils.equals(affectedObject.getId(), publicProfile.getId())) {
                    switch (affectedObject.getField()) {
                        case "PictureURL": {
                            publicProfile.setPictureURL(affectedObject.getNewValue());
                            break PublicProfileLoop;
                        }
                        case "BackgroundPictureURL": {
                            publicProfile.setBackgroundPictureURL(affectedObject.getNewValue());
                            break PublicProfileLoop;
                        }
                        default:
                            break PublicProfileLoop;
                    }
                }
            }
        }

        account.setPublicProfiles(publicProfiles);
        InigoSettings.getInstance().saveBaseAccount(account);
    }

    /**
     * Inserts one profile row plus its child rows. With accessory 6 the primary key becomes
     * profile id plus contact id, so "p1" with "c9" gives "p1c9", and the same profile can be
     * stored once per contact. Any other accessory uses the bare id, so inserting the same profile
     * again reuses that key, and the content provider's insert decides what happens.
     */
    public static void insertPublicProfile(@NonNull Context context, @NonNull PublicProfile publicProfile, @NonNull String contactId, @NonNull String timeOrder, int accessory) {
        if (context == null) return;
        ContentValues values = new ContentValues();
        String id = publicProfile.getId();
        if (accessory == 6) {
            id = id + contactId;
        }

        values.put(LB_ID, id);
        // LB_PROFILE_ID always keeps the bare id. The readers restore getId() from it, and the
        // update methods match on it.
        values.put(LB_PROFILE_ID, publicProfile.getId());
        values.put(LB_ACCESSORY, accessory);
        values.put(LB_CONTACT_ID, contactId);
        values.put(LB_PUBLIC_PROFILE_CODE, publicProfile.getPublicProfileCode());
        values.put(LB_TITLE, publicProfile.getTitle());
        values.put(LB_DISPLAY_NAME, publicProfile.getPersonDisplayName());
        values.put(LB_DESCRIPTION, publicProfile.getDescription());
        values.put(LB_BG_PICTURE_URL, publicProfile.getBackgroundPictureURL());
        values.put(LB_PICTURE_URL, publicProfile.getPictureURL());
        values.put(LB_LOGO_URL, publicProfile.getLogoURL());
        values.put(LB_INTRO_MESSAGE, publicProfile.getIntroMessage());
        values.put(LB_IS_TEAM_CARD, publicProfile.isTeamCard());
        values.put(LB_IS_PORTIAL, publicProfile.isPartial());
        values.put(LB_COLOR_CODE, publicProfile.getColorCode());
        values.put(LB_ALIAS, publicProfile.getAlias());
        values.put(LB_CREATED_ON, publicProfile.getCreatedOn());
        values.put(LB_PICTURE_SIZE, publicProfile.getPictureSize());
        // Uses the same order rule as the contact update. A parse failure leaves LB_CREATED_ORDER
        // out of the values, so the row has no order, and the readers' getLong turns that into 0.
        try {
            values.put(LB_CREATED_ORDER, InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S",
                    TextUtils.isEmpty(timeOrder) ? publicProfile.getCreatedOn() : timeOrder).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Child rows are written before the profile row, each keyed by the bare profile id and
        // contactId, not by the composite primary key.
        if (publicProfile.getAttachedPictures() != null) {
            Picture.bulkInsertPictures(context, Arrays.asList(publicProfile.getAttachedPictures()), publicProfile.getId(),
                    contactId, 4);
        }

        if (publicProfile.getElements() != null) {
            Element.bulkInsertElements(context, Arrays.asList(publicProfile.getElements()), publicProfile.getId(),
                    contactId, 5);
        }

        if (publicProfile.getFooter() != null) {
            Footer.insertFooter(context, publicProfile.getFooter(), publicProfile.getId(), contactId);
        }

        if (publicProfile.getLabels() != null) {
            Label.bulkInsertLable(context, Arrays.asList(publicProfile.getLabels()), publicProfile.getId(), 2);
        }

        ContentResolver mapper = context.getContentResolver();
        if (mapper != null) {
            mapper.insert(InigoContentProvider.URI_PUBLIC_PROFILE, values);
        }
    }

    /**
     * Prepares server profiles for bulkInsertPublicProfile by clearing the contact id to "",
     * setting the accessory and taking the time order from each profile's own createdOn. Profiles
     * are changed in place and appended to mainList, which is also returned, so several groups can
     * be merged into one list. When parsing fails, any earlier time order stays, and getTimeOrder
     * reports 0 if none was set.
     */
    public static List<PublicProfile> createFullPublicProfiles(List<PublicProfile> mainList, List<PublicProfile> profiles, int accessory) {
        for (PublicProfile profile : profiles) {
            profile.setContactId("");
            try {
                profile.setTimeOrder(InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S", profile.getCreatedOn()).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            profile.setAccessory(accessory);
            mainList.add(profile);
        }

        return mainList;
    }

    /**
     * Contact variant: every profile gets contactId and a time order parsed from the single
     * timeOrder string, so the whole batch shares one order value instead of each profile using
     * its own createdOn. If that string fails to parse, no profile's order is changed.
     */
    public static List<PublicProfile> createFullContactPublicProfiles(List<PublicProfile> mainList, List<PublicProfile> profiles,
                                                                      @NonNull String contactId, @NonNull String timeOrder, int accessory) {
        for (PublicProfile profile : profiles) {
            profile.setContactId(contactId);
            try {
                profile.setTimeOrder(InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S", timeOrder).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            profile.setAccessory(accessory);
            mainList.add(profile);
        }

        return mainList;
    }

    /**
     * Builds one ContentValues per profile and sends them all in a single bulkInsert, writing no
     * child rows. Contact id, accessory and time order are copied straight from the instances, so
     * they must already be set, normally by the createFull helpers. An unset order or accessory is
     * stored as 0. The accessory-6 composite key rule is the same as in insertPublicProfile.
     */
    public static void bulkInsertPublicProfile(@NonNull Context context, @NonNull List<PublicProfile> publicProfiles) {
        if (context == null) return;
        List<ContentValues> mainList = new ArrayList<>();
        ContentResolver mapper = context.getContentResolver();
        for (int i = 0; i < publicProfiles.size(); i++) {
            ContentValues values = new ContentValues();
            String id = publicProfiles.get(i).getId();
            if (publicProfiles.get(i).getAccessory() == 6) {
                id = id + publicProfiles.get(i).getContactId();
            }

            values.put(LB_ID, id);
            values.put(LB_PROFILE_ID, publicProfiles.get(i).getId());
            values.put(LB_ACCESSORY, publicProfiles.get(i).getAccessory());
            values.put(LB_CONTACT_ID, publicProfiles.get(i).getContactId());
            values.put(LB_PUBLIC_PROFILE_CODE, publicProfiles.get(i).getPublicProfileCode());
            values.put(LB_TITLE, publicProfiles.get(i).getTitle());
            values.put(LB_DISPLAY_NAME, publicProfiles.get(i).getPersonDisplayName());
            values.put(LB_DESCRIPTION, publicProfiles.get(i).getDescription());
            values.put(LB_BG_PICTURE_URL, publicProfiles.get(i).getBackgroundPictureURL());
            values.put(LB_PICTURE_URL, publicProfiles.get(i).getPictureURL());
            values.put(LB_LOGO_URL, publicProfiles.get(i).getLogoURL());
            values.put(LB_INTRO_MESSAGE, publicProfiles.get(i).getIntroMessage());
            values.put(LB_IS_TEAM_CARD, publicProfiles.get(i).isTeamCard());
            values.put(LB_IS_PORTIAL, publicProfiles.get(i).isPartial());
            values.put(LB_COLOR_CODE, publicProfiles.get(i).getColorCode());
            values.put(LB_ALIAS, publicProfiles.get(i).getAlias());
            values.put(LB_CREATED_ON, publicProfiles.get(i).getCreatedOn());
            values.put(LB_PICTURE_SIZE, publicProfiles.get(i).getPictureSize());
            values.put(LB_CREATED_ORDER, publicProfiles.get(i).getTimeOrder());
            mainList.add(values);
        }

        // The array is sized from publicProfiles, which matches mainList because each profile adds
        // exactly one entry. An empty input still reaches bulkInsert, with an empty array.
        if (mapper != null) {
            mapper.bulkInsert(InigoContentProvider.URI_PUBLIC_PROFILE,
                    mainList.toArray(new ContentValues[publicProfiles.size()]));
        }
    }

    /**
     * Reads every row into a new profile and then closes the cursor, so the caller must not use
     * the cursor afterwards. A closed or empty cursor yields an empty list. Every column name read
     * below must be in the cursor's projection, since getColumnIndex returns -1 for a missing name
     * and reading index -1 throws.
     */
    @NonNull
    public static ArrayList<PublicProfile> getPublicProfilesFromCursor(@NonNull Cursor cursor)
    {
        ArrayList<PublicProfile> publicProfiles = new ArrayList<>();

        if (!cursor.isClosed()) {
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PublicProfile publicProfile = new PublicProfile();
                // The id comes from LB_PROFILE_ID, not from the possibly composite LB_ID, so getId
                // is the same however the row was keyed.
                publicProfile.setId(cursor.getString(cursor.getColumnIndex(LB_PROFILE_ID)));
                publicProfile.setPublicProfileCode(cursor.getString(cursor.getColumnIndex(LB_PUBLIC_PROFILE_CODE)));
                publicProfile.setAccessory(cursor.getInt(cursor.getColumnIndex(LB_ACCESSORY)));
                publicProfile.setContactId(cursor.getString(cursor.getColumnIndex(LB_CONTACT_ID)));
                publicProfile.setTitle(cursor.getString(cursor.getColumnIndex(LB_TITLE)));
                publicProfile.setPersonDisplayName(cursor.getString(cursor.getColumnIndex(LB_DISPLAY_NAME)));
                publicProfile.setDescription(cursor.getString(cursor.getColumnIndex(LB_DESCRIPTION)));
                publicProfile.setBackgroundPictureURL(cursor.getString(cursor.getColumnIndex(LB_BG_PICTURE_URL)));
                publicProfile.setPictureURL(cursor.getString(cursor.getColumnIndex(LB_PICTURE_URL)));
                publicProfile.setLogoURL(cursor.getString(cursor.getColumnIndex(LB_LOGO_URL)));
                publicProfile.setIntroMessage(cursor.getString(cursor.getColumnIndex(LB_INTRO_MESSAGE)));
                // Flags stored as 1 or 0 are turned back into Boolean by comparing with 1. A null
                // column reads as 0 and so becomes false, not null.
                publicProfile.setTeamCard(cursor.getInt(cursor.getColumnIndex(LB_IS_TEAM_CARD)) == 1);
                publicProfile.setPartial(cursor.getInt(cursor.getColumnIndex(LB_IS_PORTIAL)) == 1);
                publicProfile.setColorCode(cursor.getString(cursor.getColumnIndex(LB_COLOR_CODE)));
                publicProfile.setAlias(cursor.getString(cursor.getColumnIndex(LB_ALIAS)));
                publicProfile.setCreatedOn(cursor.getString(cursor.getColumnIndex(LB_CREATED_ON)));
                publicProfile.setTimeOrder(cursor.getLong(cursor.getColumnIndex(LB_CREATED_ORDER)));
                // A null picture size column reads as 0 here, not the getter's default of 2,
                // because the field is then non-null.
                publicProfile.setPictureSize(cursor.getInt(cursor.getColumnIndex(LB_PICTURE_SIZE)));

                publicProfiles.add(publicProfile);
                cursor.moveToNext();
            }
        }

        Utils.closeCursorSilently(cursor);
        return publicProfiles;
    }

    /**
     * Works like getPublicProfilesFromCursor, but the cursor must also carry the footer and label
     * columns under the literal names read below. It returns an empty list, not null, for a closed
     * or empty cursor, and it closes the cursor.
     */
    @Nullable
    public static ArrayList<PublicProfile> getFullPublicProfilesFromCursor(@NonNull Cursor cursor)
    {
        ArrayList<PublicProfile> publicProfiles = new ArrayList<>();

        if (!cursor.isClosed()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PublicProfile publicProfile = new PublicProfile();
                publicProfile.setId(cursor.getString(cursor.getColumnIndex(LB_PROFILE_ID)));
                publicProfile.setPublicProfileCode(cursor.getString(cursor.getColumnIndex(LB_PUBLIC_PROFILE_CODE)));
                publicProfile.setAccessory(cursor.getInt(cursor.getColumnIndex(LB_ACCESSORY)));
                publicProfile.setContactId(cursor.getString(cursor.getColumnIndex(LB_CONTACT_ID)));
                publicProfile.setTitle(cursor.getString(cursor.getColumnIndex(LB_TITLE)));
                publicProfile.setPersonDisplayName(cursor.getString(cursor.getColumnIndex(LB_DISPLAY_NAME)));
                publicProfile.setDescription(cursor.getString(cursor.getColumnIndex(LB_DESCRIPTION)));
                publicProfile.setBackgroundPictureURL(cursor.getString(cursor.getColumnIndex(LB_BG_PICTURE_URL)));
                publicProfile.setPictureURL(cursor.getString(cursor.getColumnIndex(LB_PICTURE_URL)));
                publicProfile.setLogoURL(cursor.getString(cursor.getColumnIndex(LB_LOGO_URL)));
                publicProfile.setIntroMessage(cursor.getString(cursor.getColumnIndex(LB_INTRO_MESSAGE)));
                publicProfile.setTeamCard(cursor.getInt(cursor.getColumnIndex(LB_IS_TEAM_CARD)) == 1);
                publicProfile.setPartial(cursor.getInt(cursor.getColumnIndex(LB_IS_PORTIAL)) == 1);
                publicProfile.setColorCode(cursor.getString(cursor.getColumnIndex(LB_COLOR_CODE)));
                publicProfile.setAlias(cursor.getString(cursor.getColumnIndex(LB_ALIAS)));
                publicProfile.setCreatedOn(cursor.getString(cursor.getColumnIndex(LB_CREATED_ON)));
                publicProfile.setTimeOrder(cursor.getLong(cursor.getColumnIndex(LB_CREATED_ORDER)));
                publicProfile.setPictureSize(cursor.getInt(cursor.getColumnIndex(LB_PICTURE_SIZE)));

                // A Footer is attached to every profile even when all its columns are null, so
                // getFooter is never null on these results.
                Footer footer = new Footer();
                footer.setPicture1URL(cursor.getString(cursor.getColumnIndex("FooterColPicture1URL")));
                footer.setPicture1LinkURL(cursor.getString(cursor.getColumnIndex("FooterColPicture1LinkURL")));
                footer.setPicture2URL(cursor.getString(cursor.getColumnIndex("FooterColPicture2URL")));
                footer.setPicture2LinkURL(cursor.getString(cursor.getColumnIndex("FooterColPicture2LinkURL")));
                footer.setText1(cursor.getString(cursor.getColumnIndex("FooterColText1")));
                publicProfile.setFooter(footer);

                // Each row yields exactly one Label, so getLabels has length 1 here. Rows that
                // repeat a profile id produce separate profile objects, each with its own single
                // label.
                Label label = new Label();
                label.setName(cursor.getString(cursor.getColumnIndex("LableDisplayName")));
                label.setColor(cursor.getString(cursor.getColumnIndex("LableColorCode")));
                label.setTeam(cursor.getInt(cursor.getColumnIndex("LableIsTeam")) == 1);
                publicProfile.setLabels(new Label[]{label});

                publicProfiles.add(publicProfile);
                cursor.moveToNext();
            }
        }

        Utils.closeCursorSilently(cursor);
        return publicProfiles;
    }

    /**
     * Reads only the first row. It returns null when the cursor is closed or empty, and it closes
     * the cursor before returning.
     */
    @Nullable
    public static PublicProfile getPublicProfileFromCursor(@NonNull Cursor cursor) {
        PublicProfile publicProfile = null;
        if (!cursor.isClosed() && cursor.moveToFirst()) {
            publicProfile = new PublicProfile();
            publicProfile.setId(cursor.getString(cursor.getColumnIndex(LB_PROFILE_ID)));
            publicProfile.setPublicProfileCode(cursor.getString(cursor.getColumnIndex(LB_PUBLIC_PROFILE_CODE)));
            publicProfile.setAccessory(cursor.getInt(cursor.getColumnIndex(LB_ACCESSORY)));
            publicProfile.setContactId(cursor.getString(cursor.getColumnIndex(LB_CONTACT_ID)));
            publicProfile.setTitle(cursor.getString(cursor.getColumnIndex(LB_TITLE)));
            publicProfile.setPersonDisplayName(cursor.getString(cursor.getColumnIndex(LB_DISPLAY_NAME)));
            publicProfile.setDescription(cursor.getString(cursor.getColumnIndex(LB_DESCRIPTION)));
            publicProfile.setBackgroundPictureURL(cursor.getString(cursor.getColumnIndex(LB_BG_PICTURE_URL)));
            publicProfile.setPictureURL(cursor.getString(cursor.getColumnIndex(LB_PICTURE_URL)));
            publicProfile.setLogoURL(cursor.getString(cursor.getColumnIndex(LB_LOGO_URL)));
            publicProfile.setIntroMessage(cursor.getString(cursor.getColumnIndex(LB_INTRO_MESSAGE)));
            publicProfile.setTeamCard(cursor.getInt(cursor.getColumnIndex(LB_IS_TEAM_CARD)) == 1);
            publicProfile.setPartial(cursor.getInt(cursor.getColumnIndex(LB_IS_PORTIAL)) == 1);
            publicProfile.setColorCode(cursor.getString(cursor.getColumnIndex(LB_COLOR_CODE)));
            publicProfile.setAlias(cursor.getString(cursor.getColumnIndex(LB_ALIAS)));
            publicProfile.setCreatedOn(cursor.getString(cursor.getColumnIndex(LB_CREATED_ON)));
            publicProfile.setTimeOrder(cursor.getLong(cursor.getColumnIndex(LB_CREATED_ORDER)));
            publicProfile.setPictureSize(cursor.getInt(cursor.getColumnIndex(LB_PICTURE_SIZE)));
        }

        Utils.closeCursorSilently(cursor);
        return publicProfile;
    }

    /**
     * Linear search that returns the first profile whose id equals id, or null. Because getId maps
     * null to "", an id of "" matches a profile whose id was never set.
     */
    @Nullable
    public static PublicProfile getPublicProfile(@NonNull List<PublicProfile> publicProfiles, @NonNull String id) {
        for (PublicProfile publicProfile : publicProfiles) {
            if (TextUtils.equals(publicProfile.getId(), id)) {
                return publicProfile;
            }
        }

        return null;
    }

    /**
     * Picks the profile with the earliest createdOn and also sets accessory 2 on every element of
     * the array. An empty array gives null. On a tie the earlier array entry stays, because the
     * pick is replaced only when it is strictly later than the candidate. If either date fails to
     * parse, that candidate is skipped and the current pick stays.
     */
    @Nullable
    public static PublicProfile getDefaultPublicProfile(@NonNull PublicProfile[] publicProfiles) {
        PublicProfile defaultPublicProfile = null;
        Calendar calendarDef = Calendar.getInstance();
        Calendar calendarTemp = Calendar.getInstance();

        if (publicProfiles.length > 0) {
            defaultPublicProfile = publicProfiles[0];
            defaultPublicProfile.setAccessory(2);
        } else {
            return null;
        }

        for (int i = 1; i < publicProfiles.length; ++i) {
            PublicProfile publicProfile = publicProfiles[i];
            publicProfile.setAccessory(2);
            try {
                // The current pick is parsed again on each pass because it may have changed in the
                // previous pass.
                calendarDef.setTime(InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S", defaultPublicProfile.getCreatedOn()));
                calendarTemp.setTime(InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S", publicProfile.getCreatedOn()));

                if (calendarDef.after(calendarTemp)) {
                    defaultPublicProfile = publicProfile;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return defaultPublicProfile;
    }

    /**
     * Returns the same value as isTeamCard. Both may return null when the flag was never set, and
     * ContentValues then stores null for the column.
     */
    public Boolean getTeamCard() {
        return mIsTeamCard;
    }

    public Boolean getPartial() {
        return mIsPartial;
    }

    public String[] getLocks() {
        return mLocks;
    }

    public void setLocks(String[] locks) {
        mLocks = locks;
    }

    public Label[] getLabels() {
        return mLabels;
    }

    public void setLabels(Label[] labels) {
        mLabels = labels;
    }

    public Footer getFooter() {
        return mFooter;
    }

    public void setFooter(Footer footer) {
        mFooter = footer;
    }

    /**
     * An unset order reads as 0, which is what bulkInsertPublicProfile stores for profiles that
     * never passed through a createFull helper.
     */
    public Long getTimeOrder() {
        return mTimeOrder == null ? 0 : mTimeOrder;
    }

    public void setTimeOrder(Long timeOrder) {
        mTimeOrder = timeOrder;
    }

    /**
     * A null or empty id reads as "". equals, hashCode and getPublicProfile rely on this, so they
     * never compare against null.
     */
    public String getId() {
        return TextUtils.isEmpty(mId) ? "" : mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getContactId() {
        return TextUtils.isEmpty(mContactId) ? "" : mContactId;
    }

    public void setContactId(String contactId) {
        mContactId = contactId;
    }

    /**
     * An unset accessory reads as 0. bulkInsertPublicProfile compares this value with 6 to choose
     * the primary-key form.
     */
    public Integer getAccessory() {
        return mAccessory == null ? 0 : mAccessory;
    }

    public void setAccessory(Integer accessory) {
        mAccessory = accessory;
    }

    public String getPublicProfileCode() {
        return TextUtils.isEmpty(mPublicProfileCode) ? "" : mPublicProfileCode;
    }

    public void setPublicProfileCode(String publicProfileCode) {
        mPublicProfileCode = publicProfileCode;
    }

    public String getTitle() {
        return TextUtils.isEmpty(mTitle) ? "" : mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getPersonDisplayName() {
        return TextUtils.isEmpty(mPersonDisplayName) ? "" : mPersonDisplayName;
    }

    public void setPersonDisplayName(String personDisplayName) {
        mPersonDisplayName = personDisplayName;
    }

    public String getDescription() {
        return TextUtils.isEmpty(mDescription) ? "" : mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getBackgroundPictureURL() {
        return TextUtils.isEmpty(mBackgroundPictureURL) ? "" : mBackgroundPictureURL;
    }

    public void setBackgroundPictureURL(String backgroundPictureURL) {
        mBackgroundPictureURL = backgroundPictureURL;
    }

    public String getPictureURL() {
        return TextUtils.isEmpty(mPictureURL) ? "" : mPictureURL;
    }

    public void setPictureURL(String pictureURL) {
        mPictureURL = pictureURL;
    }

    public String getLogoURL() {
        return TextUtils.isEmpty(mLogoURL) ? "" : mLogoURL;
    }

    public void setLogoURL(String logoURL) {
        mLogoURL = logoURL;
    }

    /**
     * Unlike the String getters, this returns the raw Boolean, so null passes through.
     */
    public Boolean isTeamCard() {
        return mIsTeamCard;
    }

    public void setTeamCard(Boolean teamCard) {
        mIsTeamCard = teamCard;
    }

    public Boolean isPartial() {
        return mIsPartial;
    }

    public void setPartial(Boolean partial) {
        mIsPartial = partial;
    }

    public String getColorCode() {
        return TextUtils.isEmpty(mColorCode) ? "" : mColorCode;
    }

    public void setColorCode(String colorCode) {
        mColorCode = colorCode;
    }

    public String getAlias() {
        return TextUtils.isEmpty(mAlias) ? "" : mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    /**
     * Returns "" when unset. The callers that parse this value catch any ParseException that
     * InigoContext.parseData throws.
     */
    public String getCreatedOn() {
        return TextUtils.isEmpty(mCreatedOn) ? "" : mCreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        mCreatedOn = createdOn;
    }

    public Element[] getElements() {
        return mElements;
    }

    public void setElements(Element[] elements) {
        mElements = elements;
    }

    public Picture[] getAttachedPictures() {
        return mAttachedPictures;
    }

    public void setAttachedPictures(Picture[] attachedPictures) {
        mAttachedPictures = attachedPictures;
    }

    /**
     * An unset size reads as 2, which equals PictureType.MEDIUM's value. A size restored from a
     * cursor is never unset, because a null column reads back as 0.
     */
    public Integer getPictureSize() {
        return mPictureSize == null ? 2/* set by default */: mPictureSize;
    }

    /**
     * Uses InigoTextUtils.isEmpty rather than TextUtils, so what counts as empty follows that
     * helper.
     */
    public String getIntroMessage() {
        return InigoTextUtils.isEmpty(mIntroMessage) ? "" : mIntroMessage;
    }

    public void setIntroMessage(String introMessage) {
        mIntroMessage = introMessage;
    }

    public void setPictureSize(Integer pictureSize) {
        mPictureSize = pictureSize;
    }

    /**
     * Hashes id, title, createdOn and background URL through the null-safe getters, so unset
     * fields hash like "".
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = result * 31 + getId().hashCode();
        result = result * 31 + getTitle().hashCode();
        result = result * 31 + getCreatedOn().hashCode();
        result = result * 31 + getBackgroundPictureURL().hashCode();
        return result;
    }

    /**
     * Compares the same four fields as hashCode through the ""-defaulting getters, which keeps the
     * two consistent. Accessory, contact id and time order are ignored, so copies of one profile
     * kept for different contacts are equal, and a null id equals an empty one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        PublicProfile objProfile = (PublicProfile) obj;
        if (!getId().equals(objProfile.getId())) return false;
        if (!getTitle().equals(objProfile.getTitle())) return false;
        if (!getCreatedOn().equals(objProfile.getCreatedOn())) return false;
        if (!getBackgroundPictureURL().equals(objProfile.getBackgroundPictureURL())) return false;

        return true;
    }

    /**
     * Debug text of most fields joined with " , ". The footer part relies on Footer's own
     * toString.
     */
    @Override
    public String toString() {
        return getId() + " , " + getAccessory() + " , " + getTimeOrder() + " , " + getContactId() + " , " + getPictureSize() +
                " , " + getPublicProfileCode() + " , " + getTitle() + " , " +
                getPersonDisplayName() + " , " + getDescription() + " , " + getBackgroundPictureURL() + " , " + getPictureURL() +
                " , " + getLogoURL() + " , " + getIntroMessage() + " , " + isTeamCard() + " , " + isPartial() +
                " , " + getColorCode() + " , " + getAlias() + " , " + getFooter() + " , " + getCreatedOn();
    }

    /**
     * Source-retention annotation used here only as a holder of int constants 0 to 3.
     * initCustomSize maps 1 to 3 and returns null for 0.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PictureType {
        int EMPTY = 0;
        int SMALL = 1;
        int MEDIUM = 2;
        int LARGE = 3;
    }

    /**
     * Picture sizes that initCustomSize passes as SizeModel's first argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PictureSize {
        int PICTURE_SMALL = 64;
        int PICTURE_MEDIUM = 80;
        int PICTURE_LARGE = 96;
    }

    /**
     * Package-private, so only code in this package can name these constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TextAreaSize {
        int TEXT_AREA_SMALL = 40;
        int TEXT_AREA_MEDIUM = 48;
        int TEXT_AREA_LARGE = 56;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface TextSize {
        int TEXT_SMALL = 18;
        int TEXT_MEDIUM = 20;
        int TEXT_LARGE = 24;
    }

    /**
     * Padding steps grow by 16, like the picture sizes. Text areas grow by 8, and text sizes by 2
     * and then 4.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ListItemsPadding {
        int LIST_ITEM_PADDING_SMALL = 96;
        int LIST_ITEM_PADDING_MEDIUM = 112;
        int LIST_ITEM_PADDING_LARGE = 128;
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, because a Parcel is read by
     * position. Boxed fields go through writeValue so that null survives the round trip. mLocks is
     * not written, so it comes back null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.mAccessory);
        dest.writeValue(this.mTimeOrder);
        dest.writeString(this.mContactId);
        dest.writeValue(this.mPictureSize);
        dest.writeString(this.mId);
        dest.writeString(this.mPublicProfileCode);
        dest.writeString(this.mTitle);
        dest.writeString(this.mPersonDisplayName);
        dest.writeString(this.mDescription);
        dest.writeString(this.mBackgroundPictureURL);
        dest.writeString(this.mPictureURL);
        dest.writeString(this.mLogoURL);
        dest.writeString(this.mIntroMessage);
        dest.writeValue(this.mIsTeamCard);
        dest.writeValue(this.mIsPartial);
        dest.writeString(this.mColorCode);
        dest.writeString(this.mAlias);
        // Footer, Label, Element and Picture must be Parcelable themselves. A null array is
        // written as a marker that createTypedArray reads back as null.
        dest.writeParcelable(this.mFooter, flags);
        dest.writeString(this.mCreatedOn);
        dest.writeTypedArray(this.mLabels, flags);
        dest.writeTypedArray(this.mElements, flags);
        dest.writeTypedArray(this.mAttachedPictures, flags);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Reordering either side without the other
     * shifts every later field.
     */
    protected PublicProfile(Parcel in) {
        // readValue with the boxed type's class loader returns null when null was written.
        this.mAccessory = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mTimeOrder = (Long) in.readValue(Long.class.getClassLoader());
        this.mContactId = in.readString();
        this.mPictureSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mId = in.readString();
        this.mPublicProfileCode = in.readString();
        this.mTitle = in.readString();
        this.mPersonDisplayName = in.readString();
        this.mDescription = in.readString();
        this.mBackgroundPictureURL = in.readString();
        this.mPictureURL = in.readString();
        this.mLogoURL = in.readString();
        this.mIntroMessage = in.readString();
        this.mIsTeamCard = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mIsPartial = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mColorCode = in.readString();
        this.mAlias = in.readString();
        this.mFooter = in.readParcelable(Footer.class.getClassLoader());
        this.mCreatedOn = in.readString();
        this.mLabels = in.createTypedArray(Label.CREATOR);
        this.mElements = in.createTypedArray(Element.CREATOR);
        this.mAttachedPictures = in.createTypedArray(Picture.CREATOR);
    }

    /**
     * Static CREATOR through which Android rebuilds single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PublicProfile> CREATOR = new Parcelable.Creator<PublicProfile>() {
        @Override
        public PublicProfile createFromParcel(Parcel source) {
            return new PublicProfile(source);
        }

        @Override
        public PublicProfile[] newArray(int size) {
            return new PublicProfile[size];
        }
    };
}
