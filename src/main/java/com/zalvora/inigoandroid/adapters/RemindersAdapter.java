/*
 * Shows public profiles in a RecyclerView as title rows and reminder cards. Each position maps to
 * one profile in mItems, and getItemViewType makes every fifth position, starting at 0, a header
 * showing that profile's title. All other positions become cards with picture, title and
 * description. setData keeps the passed list itself without copying, so clearData empties the
 * caller's list too.
 */
package com.zalvora.inigoandroid.adapters;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class RemindersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = RemindersAdapter.class.getSimpleName();

    /**
     * Set from the parent in onCreateViewHolder, which runs before any bind, and used for image
     * loading.
     */
    private Context mContext;

    private List<PublicProfile> mItems;

    @IntDef({TabType.HEADER,
            TabType.ITEM})
    @Retention(RetentionPolicy.SOURCE)
    @interface TabType {
        int HEADER = 0;
        int ITEM = 1;
    }

    public void setData(@NonNull List<PublicProfile> publicProfileList) {
        mItems = publicProfileList;
        notifyDataSetChanged();
    }

    public void clearData() {
        if (mItems == null) {
            return;
        }
        // The size is read before the loop, so exactly that many elements are removed from the
        // front, and one notice then covers the whole range.
        int size = mItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mItems.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        mContext = parent.getContext();

        switch (viewType) {
            case TabType.HEADER:
                result = new TitleViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.layout_reminder_header, parent, false));
                break;

            case TabType.ITEM:
                result = new CardViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_listitem_reminder, parent, false));
                break;
            default:
                // getItemViewType only returns HEADER or ITEM, so this branch is reached only by a
                // type that has no holder here.
                throw new RuntimeException("Type holder Exception");
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry returns early and leaves the recycled view showing whatever it last held.
        PublicProfile item = mItems.get(position);
        if (item == null) {
            return;
        }

        if (holder instanceof CardViewHolder) {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;

            // The recycled card's images are reset and its avatar drawable is set to null before
            // the new loads start.
            Utils.cleanUp(cardViewHolder.mAvatar);
            Utils.cleanUp(cardViewHolder.mIdentity);

            cardViewHolder.mAvatar.setImageDrawable(null);
            ImageUtility.load(mContext, item.getPictureURL(), cardViewHolder.mAvatar, 2);

            cardViewHolder.mTitle.setText(item.getTitle());
            cardViewHolder.mDescription.setText(item.getDescription());

            ImageUtility.load(mContext, item.getPictureURL(), cardViewHolder.mIdentity, 2);


        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.mTitle.setText(item.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 12 profiles, positions 0, 5 and 10 are headers and the other nine are
        // cards. Each header consumes its own profile and shows that profile's title.
        if (position % 5 == 0)
            return TabType.HEADER;
        return TabType.ITEM;
    }

    /**
     * ---------------------------
     * class ViewHolders
     * ---------------------------
     */

    private class CardViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mAvatar;
        private final TextView mTitle;
        private final TextView mDescription;
        private final ImageView mIdentity;

        CardViewHolder(View itemView) {
            super(itemView);

            mAvatar = itemView.findViewById(R.id.iv_avatar);
            mTitle = itemView.findViewById(R.id.tv_title);
            mDescription = itemView.findViewById(R.id.tv_description);
            mIdentity = itemView.findViewById(R.id.iv_item_identity);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitle;

        TitleViewHolder(View itemView) {
            super(itemView);
            // The header layout's root view must itself be a TextView for this cast to hold.
            mTitle = (TextView) itemView;
        }
    }

}
