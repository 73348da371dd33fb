/*
 * Base for sticky-header adapters over items of type T. setData stores the context and the item
 * list, which are null until it is called. onCreateViewHolder inflates the sticky header layout,
 * and its ViewHolder exposes the title TextView. It binds nothing itself.
 */
package com.zalvora.inigoandroid.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.interfaces.InigoClassIdentification;

import java.util.List;

public abstract class BaseHeaderAdapter<T> implements StickyHeadersAdapter<BaseHeaderAdapter.ViewHolder>,
        InigoClassIdentification {

    /**
     * Package-private, so adapters in this package can read the list directly; it holds the
     * caller's list by reference.
     */
    List<T> mData;
    public Context mContext;

    public void setData(@NonNull final Context context,
                        @NonNull final List<T> items) {
        mContext = context;
        mData = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {

        // Inflated without attaching to the parent, which is the form the RecyclerView machinery
        // expects.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_sticky_header, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;

        ViewHolder(final View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
