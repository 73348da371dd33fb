/*
 * Models one contact-field type that Gson fills from the id, name, group, description and iconURL
 * JSON keys, and that Android can pass between components as a Parcelable. Static lookups take a
 * group string and compare it against the PhantomName constants. From that match they derive the
 * PhantomType code, the header and footer hint text from string resources, the keyboard input
 * type, and a verdict on whether a user value is valid. Every lookup is a case-sensitive String
 * switch, so a group must match a constant exactly, and a null group throws NullPointerException
 * before any case runs. Instance state is only the five strings, which are written to and read
 * from a Parcel in one fixed order.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.ValidationUtility;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Phantom implements Parcelable {

    private static final String TAG = "Phantom";

    public static final String TABLE_NAME = "Phantom";

    /**
     * The Java field names reach JSON only through SerializedName, so renaming a field leaves
     * parsing unchanged, but editing a quoted key changes which JSON property fills it.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("group")
    private String mGroup;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("iconURL")
    private String mIconURL;

    /**
     * Maps a group string to its PhantomType code: "Fax" yields 2 and "Snapchat" yields 19. Any
     * text outside PhantomName, including a different letter case such as "phone", falls to the
     * default and yields PHANTOM_EMPTY, which is 0. The empty-name case shares that branch, so a
     * result of 0 cannot tell an empty group from an unknown one.
     */
    public static int findGroupId(String group) {
        int result;
        switch (group) {
            case PhantomName.PHANTOM_PHONE_NAME:
                result = PhantomType.PHANTOM_PHONE;
                break;
            case PhantomName.PHANTOM_FAX_NAME:
                result = PhantomType.PHANTOM_FAX;
                break;
            case PhantomName.PHANTOM_EMAIL_NAME:
                result = PhantomType.PHANTOM_EMAIL;
                break;
            case PhantomName.PHANTOM_WEB_SITE_NAME:
                result = PhantomType.PHANTOM_WEB_SITE;
                break;
            case PhantomName.PHANTOM_VIDEO_NAME:
                result = PhantomType.PHANTOM_VIDEO;
                break;
            case PhantomName.PHANTOM_LOCATION_NAME:
                result = PhantomType.PHANTOM_LOCATION;
                break;
            case PhantomName.PHANTOM_SKYPE_NAME:
                result = PhantomType.PHANTOM_SKYPE;
                break;
            case PhantomName.PHANTOM_NOTE_NAME:
                result = PhantomType.PHANTOM_NOTE;
                break;
            case PhantomName.PHANTOM_FACEBOOK_NAME:
                result = PhantomType.PHANTOM_FACEBOOK;
                break;
            case PhantomName.PHANTOM_GOOGLE_PLUS_NAME:
                result = PhantomType.PHANTOM_GOOGLE_PLUS;
                break;
            case PhantomName.PHANTOM_LINKEDIN_NAME:
                result = PhantomType.PHANTOM_LINKEDIN;
                break;
            case PhantomName.PHANTOM_TWITTER_NAME:
                result = PhantomType.PHANTOM_TWITTER;
                break;
            case PhantomName.PHANTOM_PINTEREST_NAME:
                result = PhantomType.PHANTOM_PINTEREST;
                break;
            case PhantomName.PHANTOM_INSTAGRAM_NAME:
                result = PhantomType.PHANTOM_INSTAGRAM;
                break;
            case PhantomName.PHANTOM_SOUND_CLOUD_NAME:
                result = PhantomType.PHANTOM_SOUND_CLOUD;
                break;
            case PhantomName.PHANTOM_FOURSQUARE_NAME:
                result = PhantomType.PHANTOM_FOURSQUARE;
                break;
            case PhantomName.PHANTOM_FLICKR_NAME:
                result = PhantomType.PHANTOM_FLICKR;
                break;
            case PhantomName.PHANTOM_SPOTIFY_NAME:
                result = PhantomType.PHANTOM_SPOTIFY;
                break;
            case PhantomName.PHANTOM_SNAPCHAT_NAME:
                result = PhantomType.PHANTOM_SNAPCHAT;
                break;
            // The empty-name label sits on the default branch, so it is documentation only and
            // changes no result.
            case PhantomName.PHANTOM_EMPTY_NAME:
            default:
                result = PhantomType.PHANTOM_EMPTY;
                break;
        }
        return result;
    }

    /**
     * Returns the descriptive hint for the group, resolved through InigoContext.getString from
     * string resources. Empty and unrecognised groups get an empty string rather than null, so
     * callers need no null check on the result.
     */
    public static String getPhantomHeaderHint(String group) {
        String result;
        switch (group) {
            case PhantomName.PHANTOM_PHONE_NAME:
                result = InigoContext.getString(R.string.hint_example_phone_desc);
                break;
            case PhantomName.PHANTOM_FAX_NAME:
                result = InigoContext.getString(R.string.hint_example_fax_desc);
                break;
            case PhantomName.PHANTOM_EMAIL_NAME:
                result = InigoContext.getString(R.string.hint_example_email_desc);
                break;
            case PhantomName.PHANTOM_WEB_SITE_NAME:
                result = InigoContext.getString(R.string.hint_example_url_desc);
                break;
            case PhantomName.PHANTOM_VIDEO_NAME:
                result = InigoContext.getString(R.string.hint_example_youtube_desc);
                break;
            case PhantomName.PHANTOM_LOCATION_NAME:
                result = InigoContext.getString(R.string.hint_example_address_desc);
                break;
            case PhantomName.PHANTOM_SKYPE_NAME:
                result = InigoContext.getString(R.string.hint_example_skype_desc);
                break;
            case PhantomName.PHANTOM_NOTE_NAME:
                result = InigoContext.getString(R.string.hint_example_note_desc);
                break;
            case PhantomName.PHANTOM_FACEBOOK_NAME:
                result = InigoContext.getString(R.string.hint_example_facebook_desc);
                break;
            case PhantomName.PHANTOM_GOOGLE_PLUS_NAME:
                result = InigoContext.getString(R.string.hint_example_googleplus_desc);
                break;
            case PhantomName.PHANTOM_LINKEDIN_NAME:
                result = InigoContext.getString(R.string.hint_example_linkedin_desc);
                break;
            case PhantomName.PHANTOM_TWITTER_NAME:
                result = InigoContext.getString(R.string.hint_example_twitter_desc);
                break;
            case PhantomName.PHANTOM_PINTEREST_NAME:
                result = InigoContext.getString(R.string.hint_example_pinterest_desc);
                break;
            case PhantomName.PHANTOM_INSTAGRAM_NAME:
                result = InigoContext.getString(R.string.hint_example_instagram_desc);
                break;
            case PhantomName.PHANTOM_SOUND_CLOUD_NAME:
                result = InigoContext.getString(R.string.hint_example_soundcloud_desc);
                break;
            case PhantomName.PHANTOM_FOURSQUARE_NAME:
                result = InigoContext.getString(R.string.hint_example_foursquare_desc);
                break;
            case PhantomName.PHANTOM_FLICKR_NAME:
                result = InigoContext.getString(R.string.hint_example_flickr_desc);
                break;
            case PhantomName.PHANTOM_SPOTIFY_NAME:
                result = InigoContext.getString(R.string.hint_example_spotify_desc);
                break;
            case PhantomName.PHANTOM_SNAPCHAT_NAME:
                result = InigoContext.getString(R.string.hint_example_snapchat_desc);
                break;
            case PhantomName.PHANTOM_EMPTY_NAME:
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Returns the example value for the group from string resources. The fax case reuses the phone
     * example resource, so editing that string changes both groups. Empty and unrecognised groups
     * again get an empty string.
     */
    public static String getPhantomFooterHint(String group) {
        String result;
        switch (group) {
            case PhantomName.PHANTOM_PHONE_NAME:
                result = InigoContext.getString(R.string.hint_example_phone);
                break;
            case PhantomName.PHANTOM_FAX_NAME:
                result = InigoContext.getString(R.string.hint_example_phone);
                break;
            case PhantomName.PHANTOM_EMAIL_NAME:
                result = InigoContext.getString(R.string.hint_example_email);
                break;
            case PhantomName.PHANTOM_WEB_SITE_NAME:
                result = InigoContext.getString(R.string.hint_example_url);
                break;
            case PhantomName.PHANTOM_VIDEO_NAME:
                result = InigoContext.getString(R.string.hint_youtube_url);
                break;
            case PhantomName.PHANTOM_LOCATION_NAME:
                result = InigoContext.getString(R.string.hint_example_address);
                break;
            case PhantomName.PHANTOM_SKYPE_NAME:
                result = InigoContext.getString(R.string.hint_example_skype);
                break;
            case PhantomName.PHANTOM_NOTE_NAME:
                result = InigoContext.getString(R.string.hint_example_note);
                break;
            case PhantomName.PHANTOM_FACEBOOK_NAME:
                result = InigoContext.getString(R.string.hint_example_facebook);
                break;
            case PhantomName.PHANTOM_GOOGLE_PLUS_NAME:
                result = InigoContext.getString(R.string.hint_example_googleplus);
                break;
            case PhantomName.PHANTOM_LINKEDIN_NAME:
                result = InigoContext.getString(R.string.hint_example_linkedin);
                break;
            case PhantomName.PHANTOM_TWITTER_NAME:
                result = InigoContext.getString(R.string.hint_example_twitter);
                break;
            case PhantomName.PHANTOM_PINTEREST_NAME:
                result = InigoContext.getString(R.string.hint_example_pinterest);
                break;
            case PhantomName.PHANTOM_INSTAGRAM_NAME:
                result = InigoContext.getString(R.string.hint_example_instagram);
                break;
            case PhantomName.PHANTOM_SOUND_CLOUD_NAME:
                result = InigoContext.getString(R.string.hint_example_soundcloud);
                break;
            case PhantomName.PHANTOM_FOURSQUARE_NAME:
                result = InigoContext.getString(R.string.hint_example_foursquare);
                break;
            case PhantomName.PHANTOM_FLICKR_NAME:
                result = InigoContext.getString(R.string.hint_example_flickr);
                break;
            case PhantomName.PHANTOM_SPOTIFY_NAME:
                result = InigoContext.getString(R.string.hint_example_spotify);
                break;
            case PhantomName.PHANTOM_SNAPCHAT_NAME:
                result = InigoContext.getString(R.string.hint_example_snapchat);
                break;
            case PhantomName.PHANTOM_EMPTY_NAME:
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Chooses an Android InputType for the group's text field by OR-ing an input class with a
     * variation where one applies; for example, email gives TYPE_CLASS_TEXT |
     * TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS. Phone and fax share the phone class, and website and
     * video share the URI variation. The note, Skype and social groups get plain text.
     */
    public static int getInputType(String group) {
        int result;
        switch (group) {
            case PhantomName.PHANTOM_PHONE_NAME:
            case PhantomName.PHANTOM_FAX_NAME:
                result = InputType.TYPE_CLASS_PHONE;
                break;
            case PhantomName.PHANTOM_EMAIL_NAME:
                result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
                break;
            case PhantomName.PHANTOM_WEB_SITE_NAME:
            case PhantomName.PHANTOM_VIDEO_NAME:
                result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case PhantomName.PHANTOM_LOCATION_NAME:
                result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
                break;
            case PhantomName.PHANTOM_NOTE_NAME:
            case PhantomName.PHANTOM_SKYPE_NAME:
            case PhantomName.PHANTOM_FACEBOOK_NAME:
            case PhantomName.PHANTOM_GOOGLE_PLUS_NAME:
            case PhantomName.PHANTOM_LINKEDIN_NAME:
            case PhantomName.PHANTOM_TWITTER_NAME:
            case PhantomName.PHANTOM_PINTEREST_NAME:
            case PhantomName.PHANTOM_INSTAGRAM_NAME:
            case PhantomName.PHANTOM_SOUND_CLOUD_NAME:
            case PhantomName.PHANTOM_FOURSQUARE_NAME:
            case PhantomName.PHANTOM_FLICKR_NAME:
            case PhantomName.PHANTOM_SPOTIFY_NAME:
            case PhantomName.PHANTOM_SNAPCHAT_NAME:
                result = InputType.TYPE_CLASS_TEXT;
                break;
            case PhantomName.PHANTOM_EMPTY_NAME:
            default:
                // TYPE_NULL is the result for both the empty name and any unknown group.
                result = InputType.TYPE_NULL;
                break;
        }
        return result;
    }

    /**
     * Checks a user value against the rule for its group. Phone and fax go through
     * ValidationUtility.isValidPhone, email through isValidEmail, and website and video through
     * isValidUrl. Every other known group only needs a value that is not empty. Unlike the other
     * lookups, the empty name and unknown names split here: the empty name accepts any value, even
     * null, while an unrecognised name rejects everything, so "phone" in lower case returns false
     * whatever the input.
     */
    public static boolean isPhantomValidValue(String phantomName, String value) {
        boolean result;
        switch (phantomName) {
            case PhantomName.PHANTOM_PHONE_NAME:
                result = ValidationUtility.isValidPhone(value);
                break;
            case PhantomName.PHANTOM_FAX_NAME:
                result = ValidationUtility.isValidPhone(value);
                break;
            case PhantomName.PHANTOM_EMAIL_NAME:
                result = ValidationUtility.isValidEmail(value);
                break;
            case PhantomName.PHANTOM_WEB_SITE_NAME:
                result = ValidationUtility.isValidUrl(value);
                break;
            case PhantomName.PHANTOM_VIDEO_NAME:
                result = ValidationUtility.isValidUrl(value);
                break;
            case PhantomName.PHANTOM_LOCATION_NAME:
                // Address and every text-only group below accept any value that
                // InigoTextUtils.isEmpty does not flag, and their format is not checked.
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_SKYPE_NAME:
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_NOTE_NAME:
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_FACEBOOK_NAME:
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_GOOGLE_PLUS_NAME:
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_LINKEDIN_NAME:
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_TWITTER_NAME:
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_PINTEREST_NAME:
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_INSTAGRAM_NAME:
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_SOUND_CLOUD_NAME:
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_FOURSQUARE_NAME:
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_FLICKR_NAME:
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_SPOTIFY_NAME:
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_SNAPCHAT_NAME:
                result = !InigoTextUtils.isEmpty(value);
                break;
            case PhantomName.PHANTOM_EMPTY_NAME:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Lists the group strings known to the static lookups, as the exact, case-sensitive values the
     * switches match. Each value must stay distinct, because two equal constants would become
     * duplicate case labels and fail to compile.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhantomName {

        /**
         * Grouped with the default case in findGroupId and in the hint and input-type lookups, but
         * matched on its own in isPhantomValidValue, where it yields true.
         */
        String PHANTOM_EMPTY_NAME = "";

        String PHANTOM_PHONE_NAME = "Phone";

        String PHANTOM_FAX_NAME = "Fax";

        String PHANTOM_EMAIL_NAME = "Email";

        String PHANTOM_WEB_SITE_NAME = "URL";

        String PHANTOM_VIDEO_NAME = "YouTubeURL";

        String PHANTOM_LOCATION_NAME = "Address";

        String PHANTOM_SKYPE_NAME = "Skype";

        String PHANTOM_NOTE_NAME = "Note";

        String PHANTOM_FACEBOOK_NAME = "Facebook";

        String PHANTOM_GOOGLE_PLUS_NAME = "Google+";

        String PHANTOM_LINKEDIN_NAME = "LinkedIn";

        String PHANTOM_TWITTER_NAME = "Twitter";

        String PHANTOM_PINTEREST_NAME = "Pinterest";

        String PHANTOM_INSTAGRAM_NAME = "Instagram";

        String PHANTOM_SOUND_CLOUD_NAME = "SoundCloud";

        String PHANTOM_FOURSQUARE_NAME = "FourSquare";

        String PHANTOM_FLICKR_NAME = "Flickr";

        String PHANTOM_SPOTIFY_NAME = "Spotify";

        String PHANTOM_SNAPCHAT_NAME = "Snapchat";
    }

    /**
     * Lists the integer group codes that findGroupId returns, numbered 0 to 19 in the same order
     * as PhantomName. The codes come only from that mapping and are not read from JSON.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhantomType {

        /**
         * Zero is also the result for any unrecognised group, not only for the empty one.
         */
        int PHANTOM_EMPTY = 0;

        int PHANTOM_PHONE = 1;

        int PHANTOM_FAX = 2;

        int PHANTOM_EMAIL = 3;

        int PHANTOM_WEB_SITE = 4;

        int PHANTOM_VIDEO = 5;

        int PHANTOM_LOCATION = 6;

        int PHANTOM_SKYPE = 7;

        int PHANTOM_NOTE = 8;

        int PHANTOM_FACEBOOK = 9;

        int PHANTOM_GOOGLE_PLUS = 10;

        int PHANTOM_LINKEDIN = 11;

        int PHANTOM_TWITTER = 12;

        int PHANTOM_PINTEREST = 13;

        int PHANTOM_INSTAGRAM = 14;

        int PHANTOM_SOUND_CLOUD = 15;

        int PHANTOM_FOURSQUARE = 16;

        int PHANTOM_FLICKR = 17;

        int PHANTOM_SPOTIFY = 18;

        int PHANTOM_SNAPCHAT = 19;
    }

    /**
     * Returns the stored id as it is, so it is null when the JSON or Parcel had none, unlike the
     * name, description and icon getters.
     */
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    /**
     * TextUtils.isEmpty covers both null and zero length, so this getter returns a non-null
     * string, as the description and icon getters below also do.
     */
    public String getName() {
        return TextUtils.isEmpty(mName) ? "" : mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDescription() {
        return TextUtils.isEmpty(mDescription) ? "" : mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getIconURL() {
        return TextUtils.isEmpty(mIconURL) ? "" : mIconURL;
    }

    /**
     * Reads the five strings in exactly the order writeToParcel writes them. Adding a field, or
     * reordering it on one side without the other, shifts every later value into the wrong field.
     */
    private Phantom(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mGroup = in.readString();
        mDescription = in.readString();
        mIconURL = in.readString();
    }

    /**
     * Parcelable requires this creator so that Android can rebuild instances. newArray returns an
     * array of the requested size filled with nulls.
     */
    public static final Creator<Phantom> CREATOR = new Creator<Phantom>() {
        @Override
        public Phantom createFromParcel(Parcel in) {
            return new Phantom(in);
        }

        @Override
        public Phantom[] newArray(int size) {
            return new Phantom[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so missing fields round-trip as
        // null, and the getters turn them back into empty strings.
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mGroup);
        dest.writeString(mDescription);
        dest.writeString(mIconURL);
    }
}
