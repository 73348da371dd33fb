/*
 * Lists click-analytics entries, each showing an icon, a description and a click count. setData
 * stores the items and first zeroes the count on every entry of clicks. It then gives each item
 * one extra count for every click whose entity ID and entity type ID both match it, and refreshes
 * the list. onCreateViewHolder captures the context used for image loading and sizes the avatar
 * from the SizeModel. onBindViewHolder shows the computed count as text.
 */
package com.zalvora.inigoandroid.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.models.SizeModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.ClickDto;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.List;

/**
 * Adapter for showing click analytics items.
 */

public class AnalyticsAdapter extends RecyclerView.Adapter<AnalyticsAdapter.CardViewHolder> {

    private static final String TAG = AnalyticsAdapter.class.getSimpleName();

    private List<ClickDto> mItems;
    /**
     * Optional; when null, the avatar keeps its size from the layout.
     */
    private SizeModel mSizeModel;
    private Context mContext;

    /**
     * The items list is kept by reference, and counts are written into its elements. Example: an
     * item with count 0, plus clicks holding two entries that match it and one that does not, ends
     * with count 2. If the same list is passed as both arguments, every count is zeroed first and
     * each item then counts at least itself.
     */
    public void setData(SizeModel sizeModel, @NonNull final List<ClickDto> items,
                        @NonNull final List<ClickDto> clicks) {
        mSizeModel = sizeModel;
        mItems = items;
        for (ClickDto clickDto : clicks) {
            clickDto.setCountClicks(0);
        }
        setCountClicks(mItems, clicks);
        notifyDataSetChanged();
    }

    private void setCountClicks(@NonNull List<ClickDto> items, @NonNull List<ClickDto> clicks) {
        for (ClickDto clickItem : items) {
            for (ClickDto click : clicks) {
                // A match needs both IDs equal; matching only one of them does not count.
                if (clickItem.getEntityID().equals(click.getEntityID())
                        && clickItem.getEntityTypeID().equals(click.getEntityTypeID())) {
                    clickItem.setCountClicks(clickItem.getCountClicks() + 1);
                }
            }
        }
    }

    /**
     * Clear items.
     */
    public void clearData() {
        // Removes entries from the front of the list given to setData, so the caller's list is
        // emptied too, then reports positions 0 to size-1 as removed.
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
    public CardViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Context kept for ImageUtility.load in onBindViewHolder, which runs only after a holder
        // has been created.
        mContext = parent.getContext();

        final CardViewHolder cardViewHolder = new CardViewHolder(
                LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.layout_listitem_analytics,
                                parent, false));

        // Set avatar size.
        if (mSizeModel != null) {
            // Square avatar of getListItemAvatarSizePx on both sides, centered inside its parent.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (mSizeModel.getListItemAvatarSizePx(), mSizeModel.getListItemAvatarSizePx());
            params.gravity = Gravity.CENTER;
            cardViewHolder.mAvatarLayout.setLayoutParams(params);
        }

        return cardViewHolder;
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        final ClickDto model = mItems.get(position);
        // Null entries leave the recycled holder's previous contents in place, because clearing
        // happens only inside this branch.
        if (model != null) {
            Utils.clear(holder.mAvatar);
            Utils.clear(holder.mDescription);
            Utils.clear(holder.mAccessory);
            final String url = model.getIconUrl();
            ImageUtility.load(mContext, url, holder.mAvatar, 1);
            holder.mDescription.setText(model.getDescription());
            holder.mAccessory.setText(String.valueOf(model.getCountClicks()));
        }
    }

    class CardViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout mAvatarLayout;
        private final ImageView mAvatar;
        private final TextView mDescription;
        private final TextView mAccessory;

        CardViewHolder(final View itemView) {
            super(itemView);
            mAvatarLayout = (FrameLayout) itemView.findViewById(R.id.fl_avatar_layout);
            mAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            mDescription = (TextView) itemView.findViewById(R.id.tv_description);
            mAccessory = (TextView) itemView.findViewById(R.id.tv_accessory);
        }
    }

    public Object getItem(final int i) {
        return mItems.get(i);
    }

    @Override
    public int getItemCount() {
        // Reports zero items until setData has been called.
        return (mItems == null) ? 0 : mItems.size();
    }
}
