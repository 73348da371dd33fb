/*
 * Represents one click entry decoded by Gson, plus a local click count that only the setter and
 * the parcel supply. Equality and hashing use only the entity type and entity id. Two entries for
 * the same entity with different ids or click times are therefore equal and collapse to one in a
 * HashSet or HashMap key.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClickDto implements Parcelable {

    @SerializedName("id")
    private Integer mId;
    @SerializedName("clickedOn")
    private String mClickedOn;
    @SerializedName("iconURL")
    private String mIconUrl;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("entityTypeID")
    private Integer mEntityTypeID;
    @SerializedName("entityID")
    private Integer mEntityID;
    /**
     * Has no SerializedName and takes no part in equals or hashCode; the getter reports 0 while it
     * is unset.
     */
    private Integer mCountClicks;

    public Integer getCountClicks() {
        return mCountClicks == null ? 0 : mCountClicks;
    }

    public void setCountClicks(Integer countClicks) {
        mCountClicks = countClicks;
    }

    public Integer getId() {
        return mId;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public Integer getEntityTypeID() {
        return mEntityTypeID;
    }

    public Integer getEntityID() {
        return mEntityID;
    }

    /**
     * Integer.hashCode is the value itself, so this computes (31 + entityID) * 31 + entityTypeID
     * with int wraparound; entityID 5 and type 2 give 36 * 31 + 2 = 1118. Both ids must be
     * non-null, or calling hashCode on them throws NullPointerException.
     */
    @Override
    public int hashCode() {
        Integer result = 31 + getEntityID().hashCode();
        result = result * 31 + getEntityTypeID().hashCode();
        return result.intValue();
    }

    /**
     * Matches only objects of exactly this class, not subclasses, and compares the same two ids as
     * hashCode, so the two methods stay consistent. A null entity type on this object throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        ClickDto clickDto = (ClickDto) obj;

        return getEntityTypeID().equals(clickDto.getEntityTypeID()) && getEntityID().equals(clickDto.getEntityID());

    }

    public static final Parcelable.Creator<ClickDto> CREATOR = new Parcelable.Creator<ClickDto>() {
        public ClickDto createFromParcel(Parcel source) {
            return new ClickDto(source);
        }

        public ClickDto[] newArray(int size) {
            return new ClickDto[size];
        }
    };

    private ClickDto(Parcel in) {
        this.mId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mClickedOn = in.readString();
        this.mIconUrl = in.readString();
        this.mDescription = in.readString();
        this.mEntityTypeID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mEntityID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mCountClicks = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.mId);
        dest.writeString(this.mClickedOn);
        dest.writeString(this.mIconUrl);
        dest.writeString(this.mDescription);
        dest.writeValue(this.mEntityTypeID);
        dest.writeValue(this.mEntityID);
        dest.writeValue(this.mCountClicks);
    }
}
