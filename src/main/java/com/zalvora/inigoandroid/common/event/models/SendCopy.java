/*
 * Parcelable holder for one exchange-method string, so it can be passed in a Bundle or Intent; the
 * string may be null, since Parcel's string methods carry null.
 */
package com.zalvora.inigoandroid.common.event.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SendCopy implements Parcelable {

    private String mExchangeMethod;

    public SendCopy(String exchangeMethod) {

        mExchangeMethod = exchangeMethod;

    }

    /**
     * Rebuilds the object from the single string writeToParcel wrote; CREATOR calls this when
     * Android unparcels a SendCopy.
     */
    private SendCopy(Parcel in) {

        mExchangeMethod = in.readString();

    }

    public String getExchangeMethod() {
        return mExchangeMethod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mExchangeMethod);

    }

    public static final Parcelable.Creator<SendCopy> CREATOR = new Parcelable.Creator<SendCopy>() {

        @Override
        public SendCopy createFromParcel(Parcel source) {

            return new SendCopy(source);
        }

        @Override
        public SendCopy[] newArray(int size) {

            return new SendCopy[size];
        }
    };

}
