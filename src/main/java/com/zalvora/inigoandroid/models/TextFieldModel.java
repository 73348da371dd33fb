/*
 * Holds a text field's current text, hint, error text and maximum length, and carries them across
 * a Parcel. The three public constructors differ only in which values they set; any value a
 * constructor leaves out stays null, or zero for the length. writeToParcel and the private Parcel
 * constructor must use the same order: text, hint, error, length.
 */
package com.zalvora.inigoandroid.models;

import android.os.Parcel;
import android.os.Parcelable;

class TextFieldModel implements Parcelable {
    private String mText;
    private String mHint;
    private String mTextError;
    private int mMaxLength;

    public TextFieldModel(String text, String hint, String textError, int maxLength) {
        mText = text;
        mHint = hint;
        mTextError = textError;
        mMaxLength = maxLength;
    }

    /**
     * Leaves mText null, so getText returns null for a field built this way.
     */
    public TextFieldModel(String hint, String textError, int maxLength) {
        mHint = hint;
        mTextError = textError;
        mMaxLength = maxLength;
    }

    /**
     * Sets only the hint and the length; text and error stay null.
     */
    public TextFieldModel(String hint, int maxLength) {
        mHint = hint;
        mMaxLength = maxLength;
    }

    public String getText() {
        return mText;
    }

    public String getHint() {
        return mHint;
    }

    public String getTextError() {
        return mTextError;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
        dest.writeString(mHint);
        dest.writeString(mTextError);
        dest.writeInt(mMaxLength);
    }

    public static final Parcelable.Creator<TextFieldModel> CREATOR =
            new Parcelable.Creator<TextFieldModel>() {

                @Override
                public TextFieldModel createFromParcel(Parcel source) {
                    return new TextFieldModel(source);
                }

                @Override
                public TextFieldModel[] newArray(int size) {
                    return new TextFieldModel[size];
                }
            };

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. Changing either side
     * alone shifts every value that follows.
     */
    private TextFieldModel(Parcel source) {
        mText = source.readString();
        mHint = source.readString();
        mTextError = source.readString();
        mMaxLength = source.readInt();
    }
}
