/*
 * Shows profiles grouped into titled sections, turning a sorted map of section title to profile
 * list into one flat run of rows: a header row for each section, followed by its profiles. The
 * caller passes the map and both row counts through setData, and those counts alone decide
 * getItemCount. For each position, isHeader picks the view type. Binding then calls getTitle or
 * getValue, and each of these walks the map in key order to turn the flat position back into a
 * section and an index.
 */
package com.zalvora.inigoandroid.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.models.CardTitleModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GroupCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    /**
     * Stored by reference, so clearData empties the caller's map as well. Iteration order of the
     * keys sets the order of sections on screen.
     */
    private TreeMap<CardTitleModel, List<PublicProfile>> mItems;
    /**
     * Supplied by the caller rather than counted from the map. mSize plus mHeaderSize must equal
     * the number of profiles plus the number of sections.
     */
    private int mSize;
    private int mHeaderSize;
    private Context mContext;

    public void setData(TreeMap<CardTitleModel, List<PublicProfile>> data, int mCountItem, int mCountHeader) {
        mItems = data;
        mSize = mCountItem;
        mHeaderSize = mCountHeader;
    }

    /**
     * Removes the smallest key once per entry until the map is empty, zeroes both counts, then
     * reports the old total as one removed range. A null or empty map is left alone.
     */
    public void clearData() {
        if (mItems != null) {
            int size = mItems.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    mItems.remove(mItems.firstKey());
                }
                int count = mSize + mHeaderSize;
                mSize = 0;
                mHeaderSize = 0;
                notifyItemRangeRemoved(0, count);
            }
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mBaseLayout;
        private TextView mTitle;

        TitleViewHolder(View view) {
            super(view);
            mBaseLayout = view.findViewById(R.id.ll_base_layout);
            this.mTitle = view.findViewById(R.id.tv_section_text);
        }
    }

    private class CardViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout mBase;
        private final TextView mName;
        private final ImageView mBackground;

        CardViewHolder(View view) {
            super(view);
            this.mBase = view.findViewById(R.id.ll_base);
            this.mName = view.findViewById(R.id.tv_name);
            this.mBackground = view.findViewById(R.id.iv_background);
        }
    }

    /**
     * A header sits at position 0 and right after each section's last profile. Each section adds
     * its size plus one to the running total, so sections of 2 and 3 profiles give totals 3 and 7.
     * That makes positions 0 and 3 headers and positions 1, 2, 4, 5 and 6 items. setData must have
     * been called first.
     */
    public boolean isHeader(int position) {
        int sectionFirstPosition = 0;
        for (Map.Entry<CardTitleModel, List<PublicProfile>> item : mItems.entrySet()) {
            sectionFirstPosition += item.getValue().size() + 1;
            if (position == 0 || sectionFirstPosition == position)
                return true;
        }
        return false;
    }

    /**
     * rrow keeps the start of the last section passed, so the index inside the current section is
     * position minus rrow minus one for the header. With sections of 2 and 3, position 5 first
     * passes section one (3 < 5, so rrow becomes 3). In section two the index is 5 - 3 = 2, which
     * returns the profile at index 1.
     */
    public PublicProfile getValue(int position) {
        int rrow = 0;
        int sectionFirstPosition = 0;
        for (Map.Entry<CardTitleModel, List<PublicProfile>> item : mItems.entrySet()) {
            sectionFirstPosition += item.getValue().size() + 1;
            // Position 1 is always the first profile of the first section.
            if (position == 1) {
                return item.getValue().get(0);
            } else if (sectionFirstPosition < position) {
                rrow = sectionFirstPosition;
            } else {
                // An index outside this section's list, as a header position would give, returns
                // null instead of throwing.
                try {
                    int index = position - rrow;
                    return item.getValue().get(index - 1);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * The start offset is compared before the section's size plus one is added. With sections of 2
     * and 3, position 0 gives the first title, position 3 gives the second, and any other position
     * gives null.
     */
    public String getTitle(int position) {
        int sectionFirstPosition = 0;
        for (Map.Entry<CardTitleModel, List<PublicProfile>> item : mItems.entrySet()) {
            int count = item.getValue().size();
            if (sectionFirstPosition == position)
                return item.getKey().getText();
            sectionFirstPosition += count + 1;
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // The context is kept for image loading in onBindViewHolder.
        mContext = viewGroup.getContext();
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_listitem_card_grop, viewGroup, false);
            return new TitleViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_listitem_card, viewGroup, false);
            return new CardViewHolder(v);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        if (isHeader(position)) {
            // Header text and visibility are set only when the section title is not empty.
            if (!InigoTextUtils.isEmpty(getTitle(position))) {
                final TitleViewHolder holder = (TitleViewHolder) viewHolder;
                holder.mTitle.setText(getTitle(position));
                holder.mBaseLayout.setVisibility(View.VISIBLE);
            }
        } else {
            PublicProfile item = getValue(position);
            if (item != null) {
                final CardViewHolder holder = (CardViewHolder) viewHolder;
                Utils.cleanUp(holder.mBackground);
                ImageUtility.load(mContext, item.getBackgroundPictureURL(), holder.mBackground, 0);
                holder.mName.setText(item.getTitle());
                // The color is applied only when present. A string Color.parseColor cannot read is
                // logged, and the name keeps its current background.
                if (!InigoTextUtils.isEmpty(item.getColorCode())) {
                    try {
                        holder.mName.setBackgroundColor(Color.parseColor(item.getColorCode()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return !isHeader(position) ? ITEM_VIEW_TYPE_ITEM : ITEM_VIEW_TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        // Uses the counts given to setData, not the map size.
        return mSize + mHeaderSize;
    }
}
