/*
 * Shows a list of pictures through AvatarViewHolder and the avatar item layout. setData swaps in
 * the caller's list by reference. Add, delete and clear then change that same list and notify the
 * RecyclerView.
 */
package com.zalvora.inigoandroid.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.ArrayList;
import java.util.List;

public class AvatarAdapter extends BaseImageAdapter {

    private static final String TAG = AvatarAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Starts as an empty list, so addItem works before setData is called.
     */
    private List<Picture> mItems = new ArrayList<>();

    @Override
    public void setData(@NonNull final List<Picture> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Clear items.
     */
    @Override
    public void clearData() {
        if (mItems != null) {
            final int size = mItems.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    mItems.remove(0);
                }
                notifyItemRangeRemoved(0, size);
            }
        }
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Context kept for ImageUtility.load during binding.
        mContext = parent.getContext();
        return new AvatarViewHolder(
                LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.layout_listitem_avatar,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof AvatarViewHolder) {
            final AvatarViewHolder cardHolder = (AvatarViewHolder) holder;

            final Picture picture = mItems.get(position);

            if (picture != null) {
                // The recycled image view is cleaned up before the new URL is loaded into it; a
                // null picture skips both steps.
                Utils.cleanUp(cardHolder.mImage);
                ImageUtility.load(mContext, picture.getUrl(),
                        cardHolder.mImage, 0);
            }
        }
    }

    @Override
    public Object getItem(final int i) {
        return mItems.get(i);
    }
    @Override
    public List<Picture> getItems() {
        // Returns the live backing list, so changes the caller makes bypass the notify calls.
        return mItems;
    }

    @Override
    public int getItemCount() {
        return (mItems == null) ? 0 : mItems.size();
    }

    @Override
    public void addItem(@NonNull final Picture addItem) {
        // Refreshes the whole list only when the backing list reports a change.
        if (mItems.add(addItem)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void deleteItem(@NonNull Picture picture) {
        // List.remove matches by equals, so deleting a picture that is not present does nothing
        // and triggers no refresh.
        if (mItems.remove(picture)) {
            notifyDataSetChanged();
        }
    }
}
