/*
 * Lists elements as rows with an avatar picture, a title taken from the element's text and a
 * description taken from its value. Either text view is hidden when its string is empty. setData
 * and clearData work directly on the caller's list.
 */
package com.zalvora.inigoandroid.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.List;

public class ItemPhantomAdapter extends RecyclerView.Adapter<ItemPhantomAdapter.CardViewHolder> {

    private static final String TAG = ItemPhantomAdapter.class.getSimpleName();
    private List<Element> mItems;
    private Context mContext;


    class CardViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mAvatar;
        private final TextView mTitle;
        private final TextView mDescription;

        CardViewHolder(View view) {
            super(view);
            this.mAvatar = view.findViewById(R.id.iv_avatar);
            this.mTitle = view.findViewById(R.id.tv_title);
            this.mDescription = view.findViewById(R.id.tv_description);
        }
    }

    public void setData(@NonNull List<Element> data) {
        // The given list is kept as it is, so clearData later removes items from the caller's own
        // list.
        mItems = data;
        notifyDataSetChanged();
    }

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
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context is captured here for the picture load in onBindViewHolder.
        mContext = viewGroup.getContext();
        return new CardViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_listitem_elements_swipe, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        Element item = mItems.get(position);
        if (item != null) {
            // The recycled views are reset before this element's content is applied.
            Utils.cleanUp(holder.mAvatar);
            Utils.clear(holder.mTitle);
            Utils.clear(holder.mDescription);
            ImageUtility.load(mContext, item.getPictureURL(), holder.mAvatar, 1);
            String title = item.getText();
            if (!InigoTextUtils.isEmpty(title)) {
                holder.mTitle.setVisibility(View.VISIBLE);
                holder.mTitle.setText(title);
            } else {
                holder.mTitle.setVisibility(View.GONE);
            }
            String description = item.getValue();
            if (!InigoTextUtils.isEmpty(description)) {
                holder.mDescription.setVisibility(View.VISIBLE);
                holder.mDescription.setText(description);
            } else {
                holder.mDescription.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setData has supplied a list.
        return mItems == null ? 0 : mItems.size();
    }
}
