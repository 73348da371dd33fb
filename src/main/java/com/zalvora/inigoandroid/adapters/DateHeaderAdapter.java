/*
 * Supplies date headers for a list of HistoryExchange records. Each header's title is the record's
 * creation time formatted by one shared TimeUtility, and the header id is the hash of that same
 * text, so records whose formatted dates match share one id. mData and mContext are inherited;
 * while either is null, the title is empty and the id is 0.
 */
package com.zalvora.inigoandroid.adapters;

import android.support.annotation.NonNull;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.HistoryExchange;
import com.zalvora.inigoandroid.utilitys.TimeUtility;

import java.util.Calendar;

public class DateHeaderAdapter extends BaseHeaderAdapter<HistoryExchange>  {
    private static final int id = R.id.DateHeaderAdapter;
    private final TimeUtility mTimeUtility;

    public DateHeaderAdapter() {
        super();
        mTimeUtility = new TimeUtility(mContext, Calendar.getInstance());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText((mData == null || mContext==null) ? "" : getDateTime((mData.get(position)).getCreatedOn()));
    }

    @NonNull
    private String getDateTime(String createdOn){
        // The single TimeUtility is overwritten on every call, so its text must be read before the
        // next call.
        mTimeUtility.setTime(0, createdOn);
        return mTimeUtility.toString();
    }

    @Override
    public long getHeaderId(int position) {
        return (mData == null || mContext==null) ? 0 : getDateTime(mData.get(position).getCreatedOn()).hashCode();
    }

    @Override
    public int getId() {
        return id;
    }
}
