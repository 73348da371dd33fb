/*
 * Lists comments, each with an avatar picture and its text, and can size the avatar column from a
 * SizeModel. setData supplies the size model and the list together. The size is applied when view
 * holders are created, and the context captured at that point is used for image loading during
 * binding.
 */
package com.zalvora.inigoandroid.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.models.SizeModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Comment;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CardViewHolder>{

    private static final String TAG = "CommentsAdapter";
    private List<Comment> mItems;
    private Context mContext;
    private SizeModel mSizeModel;

    /**
     * Stores the list itself, so clearData later empties the caller's list too.
     */
    public void setData(SizeModel sizeModel, @NonNull List<Comment> items) {
        mSizeModel = sizeModel;
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Removes from the front once per original element, then sends one range-removal notification.
     * A null or empty list is left alone.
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
        mContext = parent.getContext();
        CardViewHolder viewHolder;
        viewHolder = new CardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_listitem_comments, parent, false));
        /*Apply custom size to avatar*/
        if (mSizeModel != null) {
            // Width comes from the size model and height wraps the content. Holders created before
            // a size model is set keep their original layout params.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    mSizeModel.getListItemAvatarSizePx(),
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            viewHolder.mAvatarLayout.setLayoutParams(layoutParams);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        Comment tile = mItems.get(position);
        // A null comment leaves the row showing whatever the recycled holder held.
        if (tile != null) {
            /* The view holder may have been recycled and still show previous data,
               so clear it before setting new data. */
            Utils.clear(holder.mAvatar);
            Utils.clear(holder.mDescription);
            String url = tile.getAvatarUrl();
            ImageUtility.load(mContext, url, holder.mAvatar, 2);
            holder.mDescription.setText(tile.getText());
        }
    }

    /**
     * Throws if called before setData, because the list is still null.
     */
    public Object getItem(int pos) {
        return mItems.get(pos);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Holds the avatar frame whose width may be overridden, the avatar image and the comment text.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout mAvatarLayout;
        private final ImageView mAvatar;
        private final TextView mDescription;

        CardViewHolder(View itemView) {
            super(itemView);
            mAvatarLayout = itemView.findViewById(R.id.fl_avatar_layout);
            mAvatar = itemView.findViewById(R.id.iv_avatar);
            mDescription = itemView.findViewById(R.id.tv_description);
        }
    }
}
