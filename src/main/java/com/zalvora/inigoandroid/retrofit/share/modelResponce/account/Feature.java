/*
 * Models a premium feature parsed by Gson and stores feature arrays both in the Feature table
 * behind InigoContentProvider.URI_FEATURE and through InigoSettings. bulkInsertFeature turns each
 * feature's days-to-expiration into an absolute end time before writing rows, so the end date is
 * set only by that call. The class also round-trips through a Parcel, and equality rests on the id
 * alone.
 */
package com.zalvora.inigoandroid.retrofit.share.modelResponce.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.dao.InigoContentProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Feature implements Parcelable {
    private static final String TAG = "Feature";

    public static final String TABLE_NAME = "Feature";
    public static final String LB_ID = "_id";
    private static final String LB_NAME = TABLE_NAME + "Name";
    private static final String LB_END_PREM_DATE = TABLE_NAME + "PremEndDate";
    private static  final String LB_DAYS_TOEXPIRATION = TABLE_NAME + "DaysToExpiration";

    public static final String TABLE_CREATOR =
                    "CREATE TABLE " + TABLE_NAME + " (" +
                    LB_ID + " INTEGER PRIMARY KEY, " +
                    LB_NAME + " TEXT, " +
                    LB_END_PREM_DATE + " BIGINT, " +
                    LB_DAYS_TOEXPIRATION + " INTEGER" +
                    ");";

    @SerializedName("id")
    private Integer mId;

    @SerializedName("name")
    private String mName;

    /**
     * Has no JSON key; bulkInsertFeature computes it from daysToExpiration at insert time, and it
     * stays null until then.
     */
    private Long mEndPremDate;

    @SerializedName("daysToExpiration")
    private Integer mDaysToExpiration;

    /**
     * Mutates each feature in the array by setting its end date, writes one row per feature in a
     * single bulkInsert, and then hands the same array to settings.
     */
    public static void bulkInsertFeature(@NonNull Context context, @NonNull Feature[] featureArray) {
        if (context == null) return;

        List<Feature> featureList = Arrays.asList(featureArray);
        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();

        for (Feature mFeature : featureList) {
            ContentValues cv = new ContentValues();
            cv.put(LB_ID, mFeature.getId());
            cv.put(LB_NAME, mFeature.getName());
            // The end date is the current time plus the day count in milliseconds, so 30 days adds
            // 2,592,000,000 ms; a missing day count becomes 0, which gives the current time.
            mFeature.setEndPremDate(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(mFeature.getDaysToExpiration()));
            cv.put(LB_END_PREM_DATE, mFeature.getEndPremDate());
            cv.put(LB_DAYS_TOEXPIRATION, mFeature.getDaysToExpiration());
            contentValuesArrayList.add(cv);
        }

        if (cr != null)
            cr.bulkInsert(InigoContentProvider.URI_FEATURE, contentValuesArrayList.toArray(new ContentValues[featureList.size()]));
        // Runs after the loop, so the array saved to settings already carries the computed end
        // dates; it runs even when the content resolver is null.
        InigoSettings.getInstance().savePremFeature(featureArray);
    }

    /**
     * Maps a null id to 0, the value that equals and hashCode then compare.
     */
    public Integer getId() {
        return mId == null ? 0 : mId;
    }

    public void setId(Integer id) {
        this.mId = id;
    }

    public Long getEndPremDate() {
        return mEndPremDate;
    }

    public void setEndPremDate(Long endPremDate) {
        this.mEndPremDate = endPremDate;
    }


    public String getName() {
        return TextUtils.isEmpty(mName) ? "" : mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public Integer getDaysToExpiration() {
        return mDaysToExpiration == null ? 0 : mDaysToExpiration;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Integer hashes to its value, so id 5 gives 31 * 1 + 5 = 36.
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        return result;
    }

    /**
     * Compares ids only, after the null-to-0 mapping, so two features without an id are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Feature feature = (Feature) obj;
        return getId().equals(feature.getId());
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(getId()).append(" , ")
                .append(getName()).append(" , ")
                .append(getEndPremDate()).append(" , ")
                .append(getDaysToExpiration());
        return result.toString();
    }

    /**
     * Must read in writeToParcel's order: id, name, days, end date; readValue keeps nulls for the
     * boxed fields.
     */
    private Feature(Parcel in) {
        mId = (Integer) in.readValue(Integer.class.getClassLoader());
        mName = in.readString();
        mDaysToExpiration = (Integer) in.readValue(Integer.class.getClassLoader());
        mEndPremDate = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mId);
        dest.writeString(mName);
        dest.writeValue(mDaysToExpiration);
        dest.writeValue(mEndPremDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Feature() {

    }

    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel in) {
            return new Feature(in);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };

}
