/*
 * Supplies sticky section headers for a profile list. Rows are labelled and grouped by the
 * upper-cased first character of either the title or the person's display name, chosen by the
 * stick type.
 */
package com.zalvora.inigoandroid.adapters;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CharHeaderAdapter extends BaseHeaderAdapter<PublicProfile> {

    @Retention(RetentionPolicy.SOURCE)
    public @interface StickType {
        int STICK_BY_TITLE = 0;
        int STICK_BY_NAME = 1;
    }

    private int mType;
    private static final int id = R.id.CharHeaderAdapter;

    public CharHeaderAdapter(@StickType int type) {
        mType = type;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Stays empty when data or context is missing. Otherwise the chosen name must be non-null
        // and non-empty for substring to succeed.
        String character = "";
        if (mData != null && mContext != null) {
            String name = mType == StickType.STICK_BY_NAME ? mData.get(position).getPersonDisplayName() : mData.get(position).getTitle();
            character = name.substring(0, 1).toUpperCase();
        }
        holder.title.setText(character);
    }

    @Override
    public long getHeaderId(int position) {
        if (mData == null) return 0;
        String name = mType == StickType.STICK_BY_NAME ? mData.get(position).getPersonDisplayName() : mData.get(position).getTitle();
        // Rows that share a first letter share an id. For example, "anna" and "Alex" both give
        // "A".hashCode(), so they fall under one header.
        return  name.substring(0, 1).toUpperCase().hashCode();
    }

    @Override
    public int getId() {
        return id;
    }
}
