/*
 * Holds one past contact exchange as returned by the server and mapped by Gson: which public
 * profile was sent, how it was sent, the contact it was saved as, and view, click and comment
 * counts. Identity rests on the id alone, since equals and hashCode both use only getId(), so two
 * records with the same id count as one in sets and maps. The creation timestamp string is parsed
 * only for sorting with ByHistoryDateComparatorAC, and getImageByType turns an exchange method
 * name into a drawable resource id. The object can be passed through a Parcel, and writeToParcel
 * and the Parcel constructor share one field order.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HistoryExchange extends CampaignTracker {
    private final static String TAG = HistoryExchange.class.getSimpleName();


    @SerializedName("id")
    private Integer mId;
    @SerializedName("createdOn")
    private String mCreatedOn;
    /**
     * Primitive int, so a value missing from the JSON leaves it at 0 rather than null.
     */
    @SerializedName("sentPublicProfileID")
    private int mSentPublicProfileID;
    @SerializedName("sentPublicProfileTitle")
    private String mSentPublicProfileTitle;
    @SerializedName("sentPublicProfileLabels")
    private List<Label> mSentPublicProfileLabels;
    @SerializedName("contactExchangeMethod")
    private String mContactExchangeMethod;
    @SerializedName("savedContactID")
    private Integer mSavedContactID;
    @SerializedName("savedContactDisplayName")
    private String mSavedContactDisplayName;
    @SerializedName("totalViews")
    private Integer mTotalViews;
    @SerializedName("views")
    private List<ViewDto> mViews;
    @SerializedName("totalClicks")
    private Integer mTotalClicks;
    @SerializedName("clicks")
    private List<ClickDto> mClicks;
    @SerializedName("isSavedByReceiver")
    private Boolean mIsSavedByReceiver;
    @SerializedName("isImportant")
    private Boolean mIsImportant;
    @SerializedName("totalComments")
    private Integer mTotalComments;

    public HistoryExchange() {
    }

    public int getSentPublicProfileID() {
        return mSentPublicProfileID;
    }

    public List<ClickDto> getClicks() {
        return mClicks;
    }

    public Integer getTotalComments() {
        return mTotalComments;
    }


    public Integer getId() {
        return mId;
    }

    public String getCreatedOn() {
        return mCreatedOn;
    }

    /**
     * Parses mCreatedOn with a pattern that expects exactly one fractional-second digit and
     * returns the parsed value's getTime(); on a ParseException the trace is printed and 0L is
     * returned, so such records sort after any record with a later time.
     */
    private Long getTimeCreatedOn() {
        try {
            return InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S", mCreatedOn).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public String getSentPublicProfileTitle() {
        return mSentPublicProfileTitle;
    }

    public List<Label> getSentPublicProfileLabels() {
        return mSentPublicProfileLabels;
    }

    public String getContactExchangeMethod() {
        return mContactExchangeMethod;
    }

    public Integer getSavedContactID() {
        return mSavedContactID;
    }

    public String getSavedContactDisplayName() {
        return mSavedContactDisplayName;
    }

    public Integer getTotalViews() {
        // Unlike the other counters, a missing total views value reads as 0 here, so callers can
        // unbox the result without a null check.
        return mTotalViews == null ? 0 : mTotalViews;
    }

    public Integer getTotalClicks() {
        return mTotalClicks;
    }

    public Boolean getImportant() {
        return mIsImportant;
    }

    public void setImportant(Boolean important) {
        mIsImportant = important;
    }


    /**
     * Maps an exchange method name to a mipmap resource id, with 0 meaning no icon for Unknown and
     * for any unlisted name; the argument must not be null, because a switch on a null String
     * throws NullPointerException. Matching is case-sensitive, so "qr" returns 0.
     */
    public int getImageByType(String contactExchangeMethod) {
        switch (contactExchangeMethod) {
            case "QR":
                return R.mipmap.ic_qr_gray;
            case "NFC":
                return R.mipmap.ic_nfc_gray;
            case "Twitter":
                return R.mipmap.ic_twitter;
            case "Other":
                return R.mipmap.ic_other_app_gray;
            case "Copy":
                return R.mipmap.ic_copy_gray;
            case "Email":
                return R.mipmap.ic_email;
            case "Phone":
                return R.mipmap.ic_phone;
            case "ScanToShare":
                return R.mipmap.ic_camera;
            case "Unknown":
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only the id to stay consistent with equals; getId() is unboxed here, so the id
        // must be set before the object is hashed or put into a hash-based collection.
        result = prime * result + getId().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class rather than instanceof, so a subclass instance never
        // equals a plain HistoryExchange even when the ids match.
        if (getClass() != obj.getClass())
            return false;
        HistoryExchange other = (HistoryExchange) obj;
        return getId().equals(other.getId());
    }

    @Override
    public String toString() {
        return getId() + " , " + getCreatedOn();
    }

    /**
     * Sorts newest first: for times 1000 and 2000, compare(olderItem, newerItem) evaluates 2000
     * compared to 1000, which is positive, so the newer item is placed ahead. Each comparison
     * parses both timestamps again.
     */
    public static class ByHistoryDateComparatorAC implements Comparator<HistoryExchange> {
        public int compare(HistoryExchange element1, HistoryExchange element2) {
            return element2.getTimeCreatedOn().compareTo(element1.getTimeCreatedOn());
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; the nullable Integer and
        // Boolean fields use writeValue so null is kept, while the int profile id uses writeInt.
        dest.writeValue(this.mId);
        dest.writeString(this.mCreatedOn);
        dest.writeInt(this.mSentPublicProfileID);
        dest.writeString(this.mSentPublicProfileTitle);
        dest.writeTypedList(this.mSentPublicProfileLabels);
        dest.writeString(this.mContactExchangeMethod);
        dest.writeValue(this.mSavedContactID);
        dest.writeString(this.mSavedContactDisplayName);
        dest.writeValue(this.mTotalViews);
        dest.writeList(this.mViews);
        dest.writeValue(this.mTotalClicks);
        dest.writeList(this.mClicks);
        dest.writeValue(this.mIsSavedByReceiver);
        dest.writeValue(this.mIsImportant);
        dest.writeValue(this.mTotalComments);
    }

    protected HistoryExchange(Parcel in) {
        this.mId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mCreatedOn = in.readString();
        this.mSentPublicProfileID = in.readInt();
        this.mSentPublicProfileTitle = in.readString();
        // Label.CREATOR rebuilds the list written by writeTypedList as new Label objects.
        this.mSentPublicProfileLabels = in.createTypedArrayList(Label.CREATOR);
        this.mContactExchangeMethod = in.readString();
        this.mSavedContactID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mSavedContactDisplayName = in.readString();
        this.mTotalViews = (Integer) in.readValue(Integer.class.getClassLoader());
        // Views and clicks are read into fresh ArrayLists using their element class loaders,
        // matching the writeList calls above.
        this.mViews = new ArrayList<ViewDto>();
        in.readList(this.mViews, ViewDto.class.getClassLoader());
        this.mTotalClicks = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mClicks = new ArrayList<ClickDto>();
        in.readList(this.mClicks, ClickDto.class.getClassLoader());
        this.mIsSavedByReceiver = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mIsImportant = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mTotalComments = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<HistoryExchange> CREATOR = new Parcelable.Creator<HistoryExchange>() {
        @Override
        public HistoryExchange createFromParcel(Parcel source) {
            return new HistoryExchange(source);
        }

        @Override
        public HistoryExchange[] newArray(int size) {
            return new HistoryExchange[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
