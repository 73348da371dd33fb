/*
 * Shows background pictures as fixed-size tiles through CardViewHolder. The constructor computes
 * one tile size from the screen width, and every bound image gets that size and a one-pixel
 * padding. setData swaps in the caller's list by reference. Add, delete and clear then change that
 * list and notify the RecyclerView.
 */
package com.zalvora.inigoandroid.adapters;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing background pictures.
 */

public class BackgroundAdapter extends BaseImageAdapter {

    private static final String TAG = BackgroundAdapter.class.getSimpleName();

    /**
     * Padding in pixels applied to all four sides of each tile.
     */
    private static final int IMAGE_PADDING = 1;
    private Context mContext;
    private List<Picture> mItems;
    /**
     * A single LayoutParams shared by every bound image. For a screen 1080 px wide this gives 540
     * by 360; integer division drops remainders, so 1081 gives the same size.
     */
    private ViewGroup.LayoutParams mLayoutParams;

    @Override
    public void setData(@NonNull final List<Picture> newItems) {
        mItems = newItems;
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

    /**
     * Reads the screen size when the adapter is constructed, so InigoContext must already be able
     * to supply it at that point.
     */
    public BackgroundAdapter() {
        final Point screenSize = InigoContext.getScreenSize();
        mLayoutParams = new ViewGroup.LayoutParams(screenSize.x / 2, screenSize.x / 3);
        mItems = new ArrayList<>();
    }

    @Override
    public CardViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Context kept for ImageUtility.load during binding.
        mContext = parent.getContext();
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_listitem_background,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof CardViewHolder) {
            final CardViewHolder cardHolder = (CardViewHolder) holder;

            final Picture picture = mItems.get(position);

            if (picture != null) {
                Utils.cleanUp(cardHolder.mImage);
                // The shared size and padding are applied on every bind because recycled views may
                // be reused for any position.
                cardHolder.mImage.setLayoutParams(mLayoutParams);
                cardHolder.mImage.setPadding(IMAGE_PADDING, IMAGE_PADDING, IMAGE_PADDING,
                        IMAGE_PADDING);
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
        // Refreshes the whole list only when the list reports a change.
        if (mItems.add(addItem)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void deleteItem(@NonNull final Picture deleteItem) {
        // Removal uses equals; a picture that is not present leaves the list and the view
        // unchanged.
        if (mItems.remove(deleteItem)) {
            notifyDataSetChanged();
        }
    }
}
