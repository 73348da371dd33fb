/*
 * Common contract for the picture adapters, so callers can replace, clear, read, add and delete
 * Picture items without knowing which adapter they hold. Both nested holders look up the same
 * iv_image view. Each subclass creates one holder type and checks it with instanceof when binding.
 */
package com.zalvora.inigoandroid.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;

import java.util.List;

public abstract class BaseImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void setData(@NonNull List<Picture> newItems);

    public abstract void clearData();

    @Override
    public abstract void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position);

    public abstract Object getItem(final int i);
    public abstract List<Picture> getItems();
    public abstract void addItem(@NonNull final Picture addItem);
    public abstract void deleteItem(@NonNull final Picture deleteItem);

    /**
     * Holder used by BackgroundAdapter.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {

        final ImageView mImage;

        CardViewHolder(final View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
    /**
     * Holder used by AvatarAdapter; it has the same shape as CardViewHolder but is a distinct
     * type, so the instanceof checks can tell them apart.
     */
    class AvatarViewHolder extends RecyclerView.ViewHolder {

        final ImageView mImage;

        AvatarViewHolder(final View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
