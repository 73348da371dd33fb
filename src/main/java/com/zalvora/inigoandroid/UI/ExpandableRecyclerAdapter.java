package com.zalvora.inigoandroid.UI;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter over a flat list of headers (item type 1000), each followed by its own rows. Only the
 * headers are visible at first; expanding a header inserts its rows below it. In accordion mode
 * (mode 1) expanding a header collapses every other one.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem>
        extends RecyclerView.Adapter<ExpandableRecyclerAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 1000;
    private static final int MODE_ACCORDION = 1;
    private static final long ARROW_DURATION = 200;

    private final Context mContext;
    private List<T> mAllItems = new ArrayList<>();
    // Index into mAllItems of each visible row, kept in step with visibleItems.
    private final List<Integer> mIndexList = new ArrayList<>();
    // Indexes into mAllItems of the expanded headers.
    private final Set<Integer> mExpanded = new HashSet<>();
    private int mMode;

    protected List<T> visibleItems = new ArrayList<>();

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Replaces all items and shows them collapsed, headers only.
     */
    public void setItems(List<T> items) {
        mAllItems = items;
        visibleItems = new ArrayList<>();
        mIndexList.clear();
        mExpanded.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).ItemType == TYPE_HEADER) {
                visibleItems.add(items.get(i));
                mIndexList.add(i);
            }
        }
        notifyDataSetChanged();
    }

    protected View inflate(int layoutRes, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).ItemType;
    }

    public boolean isExpanded(int position) {
        return mExpanded.contains(mIndexList.get(position));
    }

    /**
     * Expands or collapses the header at the visible position and returns true when it is now
     * expanded. Row insertions and removals are always notified; notifyHeader also rebinds the
     * header itself.
     */
    public boolean toggleExpandedItems(int position, boolean notifyHeader) {
        if (isExpanded(position)) {
            collapseItems(position, notifyHeader);
            return false;
        }
        int allIndex = mIndexList.get(position);
        if (mMode == MODE_ACCORDION) {
            for (Integer other : new ArrayList<>(mExpanded)) {
                collapseItems(mIndexList.indexOf(other), true);
            }
            position = mIndexList.indexOf(allIndex);
        }
        int count = 0;
        for (int i = allIndex + 1; i < mAllItems.size() && mAllItems.get(i).ItemType != TYPE_HEADER; i++) {
            count++;
            visibleItems.add(position + count, mAllItems.get(i));
            mIndexList.add(position + count, i);
        }
        mExpanded.add(allIndex);
        notifyItemRangeInserted(position + 1, count);
        if (notifyHeader) {
            notifyItemChanged(position);
        }
        return true;
    }

    private void collapseItems(int position, boolean notifyHeader) {
        int count = 0;
        while (position + 1 < visibleItems.size() && visibleItems.get(position + 1).ItemType != TYPE_HEADER) {
            visibleItems.remove(position + 1);
            mIndexList.remove(position + 1);
            count++;
        }
        mExpanded.remove(mIndexList.get(position));
        notifyItemRangeRemoved(position + 1, count);
        if (notifyHeader) {
            notifyItemChanged(position);
        }
    }

    public static void openArrow(ImageView arrow) {
        arrow.animate().rotation(180f).setDuration(ARROW_DURATION).start();
    }

    public static void closeArrow(ImageView arrow) {
        arrow.animate().rotation(0f).setDuration(ARROW_DURATION).start();
    }

    public static class ListItem {
        public int ItemType;

        public ListItem(int itemType) {
            ItemType = itemType;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
