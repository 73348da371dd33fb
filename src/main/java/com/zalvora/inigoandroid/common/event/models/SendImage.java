/*
 * Parcelable holder for an image request made of an exchange method, mLaguage, a type and a
 * description, of which only the description can change after construction.
 */
package com.zalvora.inigoandroid.common.event.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SendImage implements Parcelable {

    private String mLaguage;

    private String mExchangeMethod;

    private String mType;

    private String mDescription;

    /**
     * mType is not set here, so getType returns null for an object built this way until it is
     * rebuilt from a parcel holding a type. The arguments come in a different order from the
     * parcel fields.
     */
    public SendImage(String exchangeMethod, String lagauge, String description) {

        mExchangeMethod = exchangeMethod;

        mLaguage = lagauge;

        mDescription = description;

    }

    /**
     * Reads the four strings in the exact order writeToParcel writes them: mLaguage, exchange
     * method, type, description.
     */
    private SendImage(Parcel in) {

        mLaguage = in.readString();

        mExchangeMethod = in.readString();

        mType = in.readString();

        mDescription = in.readString();

    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getType() {
        return mType;
    }

    public String getExchangeMethod() {
        return mExchangeMethod;
    }

    public String getLaguage() {
        return mLaguage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mLaguage);

        dest.writeString(mExchangeMethod);

        dest.writeString(mType);

        dest.writeString(mDescription);

    }

    public static final Parcelable.Creator<SendImage> CREATOR = new Parcelable.Creator<SendImage>() {

        @Override
        public SendImage createFromParcel(Parcel source) {

            return new SendImage(source);
        }

        @Override
        public SendImage[] newArray(int size) {

            return new SendImage[size];
        }
    };

}
