/*
 * Carries a request code, a result code and any data object as a ResultFragmentController that can
 * also be written to and rebuilt from a Parcel.
 */
package com.zalvora.inigoandroid.common.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvora.inigoandroid.interfaces.ResultFragmentController;

public class FragmentEvent implements ResultFragmentController, Parcelable {

    private int mResultCode;

    private int mRequestCode;

    private Object mData;

    /**
     * The argument order is result code first, then request code.
     */
    public FragmentEvent(int resultCode, int requestCode, Object data) {

        mResultCode = resultCode;

        mRequestCode = requestCode;

        mData = data;
    }

    /**
     * Fields are read in the order writeToParcel writes them, request code before result code, so
     * both must change together; the data comes back through readValue with this class's class
     * loader.
     */
    private FragmentEvent(Parcel in) {

        mRequestCode = in.readInt();

        mResultCode = in.readInt();

        mData = in.readValue(getClass().getClassLoader());
    }

    @Override
    public int getRequestCode() {

        return mRequestCode;
    }

    @Override
    public int getResultCode() {

        return mResultCode;
    }

    @Override
    public Object getData() {

        return mData;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(mRequestCode);

        dest.writeInt(mResultCode);

        dest.writeValue(mData);
    }

    public static final Parcelable.Creator<FragmentEvent> CREATOR = new Parcelable.Creator<FragmentEvent>() {

        @Override
        public FragmentEvent createFromParcel(Parcel source) {

            return new FragmentEvent(source);
        }

        @Override
        public FragmentEvent[] newArray(int size) {

            return new FragmentEvent[size];
        }
    };
}
