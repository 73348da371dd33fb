package com.zalvora.inigoandroid.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each label as a colored rounded bar in a history row's label grid, filled with the label's
 * color string. HistorysAdapter makes a new instance for each row it binds.
 */
class LableGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AvatarAdapter.class.getSimpleName();
    private List<Label> mItems;

    public LableGridAdapter() {
        mItems = new ArrayList<>();
    }

    public void setData(@NonNull List<Label> data) {
        // Stores the given list itself, and clearData then empties that same list.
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
    public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TagViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_listitem_avatar, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TagViewHolder) {
            TagViewHolder holder = (TagViewHolder) viewHolder;
            Label item = mItems.get(position);
            // Each bar takes the full cell width and a fixed height from the history_label_y
            // dimension.
            int height = InigoContext.getDimen(R.dimen.history_label_y);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.mImage.setLayoutParams(params);
            // The background is reset to the rounded drawable and mutated before coloring. This
            // way the color applies only to this view's drawable and not to other views that share
            // the same drawable state.
            holder.mImage.setBackgroundResource(R.drawable.label_rounded_corners);
            GradientDrawable labelBg = (GradientDrawable) holder.mImage.getBackground().mutate();
            // Each label color must be a string Color.parseColor accepts, such as "#RRGGBB".
            labelBg.setColor(Color.parseColor(item.getColor()));
        }
    }

    /**
     * Unlike HistorysAdapter.getItem, this throws for an index outside the list.
     */
    public Object getItem(int position) {
        return mItems.get(position);
    }

    public List<Label> getItems() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;

        TagViewHolder(View view) {
            super(view);
            this.mImage = view.findViewById(R.id.iv_image);
        }
    }
}
