/*
 * Lists public profiles for an Android AdapterView, showing each one's background picture and
 * display name and marking one chosen row as activated. The choice lives in mSelectedPosition,
 * where -1 means none. setSelectable changes it and redraws the rows so getView can set the
 * activated state on each. Item ids equal positions.
 */
package com.zalvora.inigoandroid.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.ImageUtility;

import java.util.List;

public class PublicProfilesAdapter extends BaseAdapter {

    private Activity mActivity;
    private int mSelectedPosition = -1;
    private List<PublicProfile> mData;

    public PublicProfilesAdapter(Activity activity, List<PublicProfile> elements) {
        mActivity = activity;
        mData = elements;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public PublicProfile getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView is reused when the list offers one, so every field below is set
        // again on each call.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater()
                    .inflate(R.layout.list_item_public_profile, null);
        }

        ImageView vPicture = convertView.findViewById(R.id.ivPicture);
        TextView vDescription = convertView.findViewById(R.id.tvDescription);


        PublicProfile publicProfile = mData.get(position);

        ImageUtility.load(mActivity,publicProfile.getBackgroundPictureURL(),vPicture);

        vDescription.setText(publicProfile.getPersonDisplayName());

        boolean isSelected = (position == mSelectedPosition);

        // Setting activated on every row, not only the selected one, clears the mark left on a
        // recycled view.
        convertView = setActivatedWithSupport( convertView, isSelected);

        return convertView;
    }

    private View setActivatedWithSupport(View v, boolean isSelected) {
        v.setActivated(isSelected);
        return v;
    }

    /**
     * Redraws the list and returns the id of the new selection, which is the position itself, or
     * -1 when -1 is passed.
     */
    public long setSelectable(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
        return getSelectedId();
    }

    private long getSelectedId() {
        return mSelectedPosition == -1 ? -1 : getItemId(mSelectedPosition);
    }

    public int getItemPositionByCode(String code) {

        // Returns 0 when no profile has the code, the same answer as a match on the first row. The
        // loop stops at the first match.
        int result = 0;
        for (int i = 0; i < mData.size(); i++) {
            PublicProfile profile = mData.get(i);
            if (profile.getPublicProfileCode().equals(code)) {
                result = i;
                break;
            }
        }

        return result;

    }
}
