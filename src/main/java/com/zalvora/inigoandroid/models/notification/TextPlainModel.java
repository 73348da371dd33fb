/*
 * Classifies a shared title and text value and keeps them as a Parcelable. The constructor picks a
 * type from the SharedElementsType constants and, when no title is given, builds one from the
 * first words of the value. The parcel order is type, title, value, and the private Parcel
 * constructor reads them back in that order without classifying again.
 */
package com.zalvora.inigoandroid.models.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.ValidationUtility;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TextPlainModel implements Parcelable {
    /**
     * Splitting with a limit of TITLE_LENGTH + 1 yields at most four parts, and initTitle drops
     * the last part, so a derived title uses at most three words.
     */
    private static final int TITLE_LENGTH = 3;
    private static final String SPLIT_PATERN = " ";
    private static final String YOUTUBE_PATERN = "https://youtu.be/";

    /**
     * Has source retention only, so it is dropped at compile time; it just groups the four string
     * constants that mExtraType can hold.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SharedElementsType {
        String URL = "Url";
        String YOUTUBE = "Youtube";
        String NOTE = "Note";
        String EMPTY = "";
    }

    private String mExtraTitle;
    private String mExtraValue;

    private String mExtraType;

    public TextPlainModel(String title, String value) {
        // The checks run in order. An empty title always gives NOTE, whatever the value. Otherwise
        // a value starting with the youtu.be prefix gives YOUTUBE before the URL check runs, a
        // value that ValidationUtility.isValidUrl accepts gives URL, and anything else gives
        // EMPTY.
        mExtraType = InigoTextUtils.isEmpty(title) ? SharedElementsType.NOTE : value.startsWith(YOUTUBE_PATERN) ? SharedElementsType.YOUTUBE : ValidationUtility.isValidUrl(value) ? SharedElementsType.URL : SharedElementsType.EMPTY;
        // A given title is kept as it is. Without one, the value is split and joined: "one two
        // three four five" splits into "one", "two", "three", "four five", and the title becomes
        // "onetwothree", with no separators.
        mExtraTitle = InigoTextUtils.isEmpty(title) ? InigoTextUtils.isEmpty(value) ? "" : initTitle(value.split(SPLIT_PATERN, TITLE_LENGTH + 1)) : title;
        // Stores "" in place of the value whenever InigoTextUtils.isEmpty reports the value empty.
        mExtraValue = InigoTextUtils.isEmpty(value) ? "" : value;
    }

    // Joins all split parts except the last one
    @NonNull
    private String initTitle(@NonNull String[] array) {
        // A single-word value splits into one part, so the loop runs zero times and the title is
        // empty; "hello world" gives "hello".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length - 1; i++) {
            builder.append(array[i]);
        }
        return builder.toString();
    }

    public String getExtraTitle() {
        return mExtraTitle;
    }

    public String getExtraValue() {
        return mExtraValue;
    }

    public String getExtraType() {
        return mExtraType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mExtraType);
        dest.writeString(mExtraTitle);
        dest.writeString(mExtraValue);
    }

    public static final Parcelable.Creator<TextPlainModel> CREATOR =
            new Parcelable.Creator<TextPlainModel>() {

                @Override
                public TextPlainModel createFromParcel(Parcel source) {
                    return new TextPlainModel(source);
                }

                @Override
                public TextPlainModel[] newArray(int size) {
                    return new TextPlainModel[size];
                }
            };

    /**
     * Restores the stored type directly rather than running the constructor's classification
     * again.
     */
    private TextPlainModel(Parcel source) {
        mExtraType = source.readString();
        mExtraTitle = source.readString();
        mExtraValue = source.readString();
    }
}
