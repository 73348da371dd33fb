/*
 * Renders each AccountTeamStats record as one text row built from a formatted string resource.
 * addAll replaces the whole list and refreshes it, while clearData empties it and reports the
 * removed range. The list is created in the constructor, so it starts empty rather than null.
 */
package com.zalvora.inigoandroid.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.AccountTeamStats;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TeamStatusAdapter extends RecyclerView.Adapter<TeamStatusAdapter.CardViewHolder> {
    private static final String TAG = "TeamStatusAdapter";

    private List<AccountTeamStats> mItems;
    private final Context mContext;

    public TeamStatusAdapter(Context context) {
        mContext = context;
        mItems = new ArrayList<>();
    }

    /**
     * Clears the existing entries before adding, so each call replaces the content instead of
     * appending.
     */
    public void addAll(List<AccountTeamStats> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry once per original item and then sends one range notification
     * covering all of them.
     */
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
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_listitem_team_state, parent, false));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        // Cleared before the null check, so a recycled row with a null item shows no stale text.
        Utils.clear(holder.mText);

        final AccountTeamStats item = mItems.get(position);
        if (item == null) {
            return;
        }

        // The teams figure combines owned and managed counts, so 2 owned and 3 managed are shown
        // as 5; the values fill the resource's placeholders in the order listed, formatted with
        // the device's default locale.
        String data = String.format(Locale.getDefault(), mContext.getString(R.string.team_stats),
                item.getUsername(), item.getTopTeamDisplayName(), item.getSubscriptionDaysToExpiration(),
                item.getTotalTeamsOwned().intValue() + item.getTotalTeamsManaged().intValue(), item.getTotalMembersOwned(),
                item.getTotalSharesThisMonth(), item.getTotalViewsThisMonth(), item.getTotalClicksThisMonth());
        holder.mText.setText(data);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        private final TextView mText;

        CardViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
