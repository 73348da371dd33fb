/*
 * Fixed catalogue of languages keyed by display name, with each entry pairing an icon resource and
 * a language code string. Because a TreeMap holds the entries, getLanguages and getLanguageValues
 * both return them in the keys' sorted order, so the same index in either list refers to the same
 * entry. getLanguageCode and getLanguageImage look up an entry by its exact key and fall back to
 * the English code and icon for unknown names. LanguageModel is Parcelable so entries can travel
 * in an Intent or Bundle.
 */
package com.example.ok.komcamerasample.utilitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.ok.komcamerasample.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class ABBYYLanguagesUtility {

    /**
     * Fallback code for unknown names; it matches the code stored for the English entry.
     */
    private static final String DEFAULT_LANGUAGE = "English";
    private static final int DEFAULT_IMAGE = R.mipmap.gb_english;

    /**
     * Keys are sorted by natural String order, which is case-sensitive and compares character
     * codes. Because a space sorts before a letter, both "Norwegian (...)" keys come before
     * "NorwegianNynorsk + NorwegianBokmal".
     */
    private TreeMap<String, LanguageModel> languages;

    public ABBYYLanguagesUtility() {
        languages = new TreeMap<>();
        // Each put uses a display name as the key; the model's name equals its key in every entry
        // except the combined Norwegian one.
        languages.put("Chinese Simplified", new LanguageModel(R.mipmap.ic_chinese_simplified, "Chinese Simplified", "ChinesePRC"));
        languages.put("Chinese Traditional", new LanguageModel(R.mipmap.ic_chinese_traditional, "Chinese Traditional", "ChineseTaiwan"));
        languages.put("Czech", new LanguageModel(R.mipmap.ic_czech, "Czech", "Czech"));
        languages.put("Danish", new LanguageModel(R.mipmap.ic_danish, "Danish", "Danish"));
        languages.put("Dutch (Netherlands)", new LanguageModel(R.mipmap.ic_dutch, "Dutch (Netherlands)", "Dutch"));
        languages.put("English", new LanguageModel(R.mipmap.gb_english, "English", "English"));
        languages.put("Estonian", new LanguageModel(R.mipmap.ic_estonian, "Estonian", "Estonian"));
        languages.put("Finnish", new LanguageModel(R.mipmap.ic_finnish, "Finnish", "Finnish"));
        languages.put("French", new LanguageModel(R.mipmap.ic_french, "French", "French"));
        languages.put("German", new LanguageModel(R.mipmap.ic_german, "German", "German"));
        languages.put("Greek", new LanguageModel(R.mipmap.ic_greek, "Greek", "Greek"));
        languages.put("Hungarian", new LanguageModel(R.mipmap.ic_hungarian, "Hungarian", "Hungarian"));
        languages.put("Indonesian", new LanguageModel(R.mipmap.ic_indonesian, "Indonesian", "Indonesian"));
        languages.put("Italian", new LanguageModel(R.mipmap.ic_italian, "Italian", "Italian"));
        languages.put("Japanese", new LanguageModel(R.mipmap.ic_japanese, "Japanese", "Japanese"));
        languages.put("Korean", new LanguageModel(R.mipmap.ic_korean, "Korean", "Korean"));
        // This key differs from its display name "Norwegian", so a lookup by the display name
        // misses and getLanguageCode("Norwegian") returns "English". Three entries share the
        // Norwegian icon.
        languages.put("NorwegianNynorsk + NorwegianBokmal", new LanguageModel(R.mipmap.ic_norwegian, "Norwegian", "Norwegian"));
        languages.put("Norwegian (Bokmal)", new LanguageModel(R.mipmap.ic_norwegian, "Norwegian (Bokmal)", "NorwegianBokmal"));
        languages.put("Norwegian (Nynorsk)", new LanguageModel(R.mipmap.ic_norwegian, "Norwegian (Nynorsk)", "NorwegianNynorsk"));
        languages.put("Polish", new LanguageModel(R.mipmap.ic_polish, "Polish", "Polish"));
        languages.put("Portuguese (Brazil)", new LanguageModel(R.mipmap.ic_brazil, "Portuguese (Brazil)", "PortugueseBrazilian"));
        languages.put("Portuguese (Portugal)", new LanguageModel(R.mipmap.ic_portugal, "Portuguese (Portugal)", "PortugueseStandard"));
        languages.put("Russian", new LanguageModel(R.mipmap.ic_russian, "Russian", "Russian"));
        languages.put("Spanish", new LanguageModel(R.mipmap.ic_spanish, "Spanish", "Spanish"));
        languages.put("Swedish", new LanguageModel(R.mipmap.ic_swedish, "Swedish", "Swedish"));
        languages.put("Turkish", new LanguageModel(R.mipmap.ic_turkish, "Turkish", "Turkish"));
        languages.put("Ukrainian", new LanguageModel(R.mipmap.ic_ukrainian, "Ukrainian", "Ukrainian"));
    }

    /**
     * Returns a new list on each call, but the list holds the same LanguageModel objects as the
     * map, so calling their setters changes later lookups.
     */
    public ArrayList<LanguageModel> getLanguageValues() {
        ArrayList<LanguageModel> languagesValue = new ArrayList<>();
        for (LanguageModel item : languages.values()) {
            languagesValue.add(item);
        }
        return languagesValue;
    }

    /**
     * Returns the 27 keys added in the constructor, in the same order as getLanguageValues.
     */
    public ArrayList<String> getLanguages() {
        ArrayList<String> allLanguages = new ArrayList<>();
        for (String key : languages.keySet()) {
            allLanguages.add(key);
        }

        return allLanguages;
    }

    public String getLanguageCode(String languageName) {
        // The match is exact and case-sensitive; a null name makes TreeMap.containsKey throw
        // NullPointerException because natural ordering is used.
        if (languages.containsKey(languageName)) {
            return languages.get(languageName).getLanguageCode();
        }
        return DEFAULT_LANGUAGE;
    }

    /**
     * Uses the same lookup rule as getLanguageCode; unknown names get the English icon.
     */
    public int getLanguageImage(String languageName) {
        if (languages.containsKey(languageName)) {
            return languages.get(languageName).getImageId();
        }
        return DEFAULT_IMAGE;
    }

    /**
     * Mutable holder of an icon resource id, a display name and a code, with Parcelable support.
     */
    public static class LanguageModel implements Parcelable {

        int mImageId;
        String mLanguageName;
        String mLanguageCode;

        /**
         * Package-private, so only code in this package builds entries directly.
         */
        LanguageModel(int imageId, String name, String languageCode) {
            mImageId = imageId;
            mLanguageName = name;
            mLanguageCode = languageCode;
        }

        /**
         * Package-private, unlike the other accessors; callers outside the package get the icon
         * through getLanguageImage.
         */
        int getImageId() {
            return mImageId;
        }

        public void setImageId(int imageId) {
            mImageId = imageId;
        }

        public String getLanguageCode() {
            return mLanguageCode;
        }

        public void setLanguageCode(String languageCode) {
            mLanguageCode = languageCode;
        }

        public String getLanguageName() {
            return mLanguageName;
        }

        public void setLanguageName(String languageName) {
            mLanguageName = languageName;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written as int, string, string; the Parcel constructor must read them
            // back in this same order.
            dest.writeInt(this.mImageId);
            dest.writeString(this.mLanguageName);
            dest.writeString(this.mLanguageCode);
        }

        protected LanguageModel(Parcel in) {
            this.mImageId = in.readInt();
            this.mLanguageName = in.readString();
            this.mLanguageCode = in.readString();
        }

        /**
         * Creator that Android's Parcel mechanism uses to rebuild LanguageModel instances and
         * arrays of them.
         */
        public static final Parcelable.Creator<LanguageModel> CREATOR = new Parcelable.Creator<LanguageModel>() {
            @Override
            public LanguageModel createFromParcel(Parcel source) {
                return new LanguageModel(source);
            }

            @Override
            public LanguageModel[] newArray(int size) {
                return new LanguageModel[size];
            }
        };
    }

}
