/*
 * Maps notification scenario tags to integer scenario types, and for a notification builds the
 * ordered array of fragments to open with it. The constructor turns a tag string into a type
 * through getScenaType, and that type is the only state written to and read back from a Parcel.
 * The static getScena works from the notification model's own type value. Depending on that type,
 * it returns a card fragment alone or a card fragment followed by a detail fragment. That is the
 * kind of array FragmentRouter.startAddStackFragments opens in order.
 */
package com.zalvora.inigoandroid.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.fragments.card.BaseCardFragment;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.fragments.unspecified.WebViewFragment;
import com.zalvora.inigoandroid.models.notification.BaseInigoNotificationModel;
import com.zalvora.inigoandroid.models.notification.ContactHistoryNotification;
import com.zalvora.inigoandroid.models.notification.ContactNotification;
import com.zalvora.inigoandroid.models.notification.FragmentScenaModel;
import com.zalvora.inigoandroid.models.notification.RateNotification;
import com.zalvora.inigoandroid.utilitys.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class InigoNotificationScena implements Parcelable {

    private static final String TAG = "InigoNotificationScena";
    /**
     * One of the FragmentScena values, or -1 for a tag with no match.
     */
    private int mType;

    /**
     * {@param scenaTag} is one of the {@link FragmentScenaTag} values,
     * unknown tags give type -1
     */
    public InigoNotificationScena(String scenaTag) {
        mType = getScenaType(scenaTag);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Builds the fragments to open for the given notification
     */
    public static FragmentScenaModel[] getScena(BaseInigoNotificationModel model) {

        // Starts empty, so an unknown type, or a rate request already handled, yields an empty
        // array rather than null.
        FragmentScenaModel[] scena = new FragmentScenaModel[0];

        switch (model.getNotificationType().getType()) {

            // The cast assumes a model of this type is a ContactNotification; any other class
            // throws ClassCastException. Card fragment 2 comes first and the contact preview
            // second, so the preview opens on top.
            case InigoNotificationScena.FragmentScena.SCENA_NEW_CONTACT:
                scena = new FragmentScenaModel[]{
                        new FragmentScenaModel(BaseCardFragment.newInstance(2),
                                BaseCardFragment.TAG),
                        new FragmentScenaModel(PreviewContactFragment.newInstance(((ContactNotification) model).getContactId(), true),
                                PreviewContactFragment.TAG)
                };
                Logger.d(TAG, "OpenNewContact");
                break;
            // Builds the same two fragments as the new-contact case, with the same cast
            // requirement.
            case InigoNotificationScena.FragmentScena.SCENA_CONTACT_DETAILS:
                scena = new FragmentScenaModel[]{
                        new FragmentScenaModel(
                                BaseCardFragment.newInstance(2),
                                BaseCardFragment.TAG),
                        new FragmentScenaModel(PreviewContactFragment.newInstance(((ContactNotification) model).getContactId(), true),
                                PreviewContactFragment.TAG)
                };
                Logger.d(TAG, "OpenContactDetails");
                break;
            // A single card fragment built with 0, true and the notification's message text.
            case InigoNotificationScena.FragmentScena.SCENA_SHARE_REQUEST:
                scena = new FragmentScenaModel[]{
                        new FragmentScenaModel(
                                BaseCardFragment.newInstance(0,
                                        true, model.getNotificationMessage()),
                                BaseCardFragment.TAG)
                };
                Logger.d(TAG, "ShareRequest");
                break;
            case InigoNotificationScena.FragmentScena.SCENA_RATE_REQUEST:

                // Happens at most once per stored flag: the flag is set as soon as the fragments
                // are built, so a later rate request returns the empty array. The log below
                // reports the flag after that update.
                if (!InigoSettings.getInstance().getIsUserRateApp()) {
                    scena = new FragmentScenaModel[]{
                            new FragmentScenaModel(
                                    BaseCardFragment.newInstance(0),
                                    BaseCardFragment.TAG),
                            new FragmentScenaModel(
                                    WebViewFragment.newInstance(((RateNotification) model).getUrl()),
                                    WebViewFragment.TAG)
                    };

                    InigoSettings.getInstance().setIsUserRateApp(true);
                }


                Logger.d(TAG, "RateRequest " + InigoSettings.getInstance().getIsUserRateApp());
                break;
            case InigoNotificationScena.FragmentScena.SCENA_HISTORY_DETAILS:

                // id stays 0 when the contact id is null or not a number, since Integer.parseInt
                // throws NumberFormatException for both.
                int id = 0;
                try {

                    id = Integer.parseInt(((ContactHistoryNotification) model).getContactId());


                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Only a positive id is passed on: "42" gives newInstance(1, 42), while "abc", "0"
                // or "-3" give newInstance(1).
                scena = new FragmentScenaModel[]{
                        id > 0 ?
                                new FragmentScenaModel(
                                        BaseCardFragment.newInstance(1, id),
                                        BaseCardFragment.TAG)
                                :
                                new FragmentScenaModel(
                                        BaseCardFragment.newInstance(1),
                                        BaseCardFragment.TAG)
                };
                Logger.d(TAG, "OpenHistoryDetails");

                break;
            default:
                break;
        }

        return scena;
    }

    /**
     * Exact, case-sensitive match against the FragmentScenaTag strings; a null tag makes the
     * String switch throw NullPointerException, and any other string gives -1.
     */
    private static int getScenaType(String fragmentScenaTag) {

        int scena;

        switch (fragmentScenaTag) {
            case FragmentScenaTag.SCENA_TAG_NEW_CONTACT:
                scena = FragmentScena.SCENA_NEW_CONTACT;
                break;
            case FragmentScenaTag.SCENA_TAG_CONTACT_DETAILS:
                scena = FragmentScena.SCENA_CONTACT_DETAILS;
                break;
            case FragmentScenaTag.SCENA_TAG_HISTORY_DETAILS:
                scena = FragmentScena.SCENA_HISTORY_DETAILS;
                break;
            case FragmentScenaTag.SCENA_TAG_RATE_REQUEST:
                scena = FragmentScena.SCENA_RATE_REQUEST;
                break;
            case FragmentScenaTag.SCENA_TAG_SHARE_REQUEST:
                scena = FragmentScena.SCENA_SHARE_REQUEST;
                break;

            default:
                scena = -1;
        }
        return scena;
    }


    /**
     * Tag strings accepted by the constructor; getScenaType maps each one to exactly one
     * FragmentScena value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FragmentScenaTag {
        String SCENA_TAG_NEW_CONTACT = "OpenNewContact";
        String SCENA_TAG_CONTACT_DETAILS = "OpenContactDetails";
        String SCENA_TAG_HISTORY_DETAILS = "OpenHistoryDetails";
        String SCENA_TAG_RATE_REQUEST = "RateRequest";
        String SCENA_TAG_SHARE_REQUEST = "ShareRequest";
    }

    /**
     * Scenario numbers that getScena compares with the notification's type value; package-private,
     * so outside code sees only the numbers.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FragmentScena {
        int SCENA_NEW_CONTACT = 0;
        int SCENA_CONTACT_DETAILS = 1;
        int SCENA_HISTORY_DETAILS = 2;
        int SCENA_RATE_REQUEST = 3;
        int SCENA_SHARE_REQUEST = 4;
    }

    /**
     * Rebuilds an instance through the private Parcel constructor, which reads back the single int
     * written by writeToParcel; the two must keep the same order and count.
     */
    public static final Parcelable.Creator<InigoNotificationScena> CREATOR
            = new Parcelable.Creator<InigoNotificationScena>() {
        public InigoNotificationScena createFromParcel(Parcel in) {
            return new InigoNotificationScena(in);
        }

        public InigoNotificationScena[] newArray(int size) {
            return new InigoNotificationScena[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
    }

    private InigoNotificationScena(Parcel in) {
        mType = in.readInt();
    }

}
