/*
 * Shows a list of public profiles as cards, each with a background picture, a title and an
 * optional colour taken from the profile's colour code. The caller passes the list through setData
 * and may empty it with clearData. Binding uses the context captured when a view holder is
 * created.
 */
package com.zalvora.inigoandroid.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.List;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.CardViewHolder> {

    private static final String TAG = "CardsAdapter";
    private List<PublicProfile> mItems;
    private Context mContext;

    /**
     * Keeps the given list itself, so later changes the caller makes to it show up on the next
     * rebind.
     */
    public void setData(@NonNull List<PublicProfile> data) {
        mItems = data;
        notifyDataSetChanged();
    }

    /**
     * Removes from the front once per original element, which empties the list shared with the
     * caller, then sends a single range-removal notification. A null or empty list is left alone.
     */
    public void clearData() {
        if (mItems != null) {
            int size = mItems.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    mItems.remove(0);
                }
                notifyItemRangeRemoved(0, size);
            }
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored here because onBindViewHolder needs a context for image loading and runs only
        // after a holder exists.
        mContext = parent.getContext();
        CardViewHolder viewHolder;
        viewHolder = new CardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_listitem_card, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        PublicProfile tile = mItems.get(position);
        // A null profile leaves the recycled holder showing whatever it showed before.
        if (tile != null) {
            /* The view holder may have been recycled and still show previous data,
               so clear it before setting new data. */
            Utils.cleanUp(holder.mBackground);
            ImageUtility.load(mContext, tile.getBackgroundPictureURL(), holder.mBackground, 0);
            holder.mName.setText(tile.getTitle());
            // Color.parseColor throws IllegalArgumentException for an unrecognised code; an empty
            // or unparsable code leaves the colours as they were.
            if (!InigoTextUtils.isEmpty(tile.getColorCode())) {
                try {
                    holder.mName.setBackgroundColor(Color.parseColor(tile.getColorCode()));
                    holder.mBase.setBackgroundColor(Color.parseColor(tile.getColorCode()));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list, before setData is called, counts as empty.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Holds the title text, the background image and the base layout that takes the profile
     * colour.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {

        private final TextView mName;
        private final ImageView mBackground;
        private final LinearLayout mBase;

        CardViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tv_name);
            mBackground = itemView.findViewById(R.id.iv_background);
            mBase = itemView.findViewById(R.id.ll_base);
        }
    }
}
