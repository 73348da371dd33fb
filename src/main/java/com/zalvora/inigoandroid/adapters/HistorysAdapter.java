/*
 * Shows a swipeable list of history exchanges. Each row has a source icon, a name, a time, view
 * and click counts, an "important" checkbox, a grid of colored labels, and either a comment count
 * or a profile title. The hosting fragment is cast in the constructor to three listener
 * interfaces. It then receives row taps, delete requests, importance changes and whether the list
 * is empty. addAll replaces the whole list, while deleteItem removes one exchange locally before
 * passing it to the fragment.
 */
package com.zalvora.inigoandroid.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.SpacesItemDecoration;
import com.zalvora.inigoandroid.fragments.base.BaseRecyclerFragment;
import com.zalvora.inigoandroid.interfaces.EmptyListListener;
import com.zalvora.inigoandroid.interfaces.ItemActionListener;
import com.zalvora.inigoandroid.interfaces.ItemImportantActionListener;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.HistoryExchange;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Label;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.TimeUtility;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HistorysAdapter extends BaseSwipeLoadMoreAdapter {

    private static final String TAG = HistorysAdapter.class.getSimpleName();
    /**
     * LABEL_SIZE sets the label grid's column count, and LABEL_PADDING the spacing passed to its
     * decoration.
     */
    private static final int LABEL_PADDING = 5;
    private static final int LABEL_SIZE = 6;
    /**
     * The checkbox is drawn at 70% of its size on both axes.
     */
    private static final float CHECK_BOX_SCALE = 0.7f;
    private final EmptyListListener mListener;
    private final TimeUtility mTimeUtility;
    private Context mContext;
    private List<HistoryExchange> mItems;
    private ItemActionListener mItemActionListener;
    private ItemImportantActionListener mCheckedListener;

    /**
     * The fragment must implement ItemImportantActionListener, ItemActionListener and
     * EmptyListListener, or these casts throw ClassCastException. Stable ids are enabled, and
     * getItemId returns the position itself.
     */
    public HistorysAdapter(Context context, @NonNull BaseRecyclerFragment fragment) {
        setHasStableIds(true);
        mItems = new ArrayList<>();
        mCheckedListener = (ItemImportantActionListener) fragment;
        mItemActionListener = (ItemActionListener) fragment;
        mListener = (EmptyListListener) fragment;
        mContext = context;
        mTimeUtility = new TimeUtility(mContext, Calendar.getInstance());
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to data's list do
     * not reach it. Before refreshing every row, it tells the fragment whether there is anything
     * to show.
     */
    public void addAll(@NonNull List<HistoryExchange> data) {
        mItems.clear();
        mItems.addAll(data);
        if (mItems != null && mItems.size() > 0) {
            mListener.setListVisibilityState(true);
        } else {
            mListener.setListVisibilityState(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes rows from the front one at a time and reports them as one removed range. Unlike
     * addAll, it does not update the fragment's empty-list state.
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

    /**
     * Each instance holds only what its target view needs: a position for the row itself, or an
     * exchange for the delete icon. onClick routes by view id.
     */
    private class CustomOnClick implements View.OnClickListener {

        private int mPosition;
        private HistoryExchange mHistoryExchange;

        CustomOnClick(HistoryExchange mHistoryExchange) {
            this.mHistoryExchange = mHistoryExchange;
        }

        CustomOnClick(int mPosition) {
            this.mPosition = mPosition;
        }

        @Override
        public void onClick(View v) {
            // Any open swipe is closed before the click is handled.
            closeAllItems();
            switch (v.getId()) {
                case R.id.base_history_item_layout:
                    mItemActionListener.showItem(mPosition);
                    break;
                case R.id.iv_delete:
                    deleteItem(mHistoryExchange);
                    break;
            }
        }
    }

    private class CustomOnLongClick implements View.OnLongClickListener {

        private final HistoryExchange mHistoryExchange;

        CustomOnLongClick(HistoryExchange historyExchange) {
            this.mHistoryExchange = historyExchange;
        }

        @Override
        public boolean onLongClick(View v) {
            closeAllItems();
            switch (v.getId()) {
                case R.id.base_history_item_layout:
                    mItemActionListener.showDialogDeleteItem(mHistoryExchange);
                    break;
            }
            return true;
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_listitem_history, viewGroup, false);
        return new CardViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final CardViewHolder holder, int position) {
        if (holder != null) {
            final HistoryExchange historyExchange = mItems.get(position);
            if (historyExchange != null) {
                // Old listeners are removed before the checkbox is set below. Otherwise setChecked
                // on a recycled row would fire the previous item's listener and change the wrong
                // exchange.
                holder.mDelete.setOnClickListener(null);
                holder.mBaseLayout.setOnLongClickListener(null);
                holder.mBaseLayout.setOnClickListener(null);
                holder.mImportant.setOnCheckedChangeListener(null);
                Utils.cleanUp(holder.mSourceIcon);
                holder.mMarkercontainer.removeAllViews();
                // The icon follows the exchange method. It is tinted with the primary color when
                // the exchange has a saved contact, and with the menu icon color otherwise.
                holder.mSourceIcon.setImageResource(historyExchange.getImageByType(historyExchange.getContactExchangeMethod()
                ));
                final Integer savedContactID = historyExchange.getSavedContactID();
                if (savedContactID != null) {
                    holder.mSourceIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.oldBlueColorPrimary));
                } else {
                    holder.mSourceIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.menu_icon_color));
                }
                mTimeUtility.setTime(1, historyExchange.getCreatedOn());
                holder.mEventTime.setText(mTimeUtility.toString());
                // The name falls back in order: campaign name, then saved contact display name,
                // then the exchange method text.
                String name = InigoTextUtils.isEmpty(historyExchange.getCampaignName()) ?
                        (!InigoTextUtils.isEmpty(historyExchange.getSavedContactDisplayName()) ?
                                historyExchange.getSavedContactDisplayName() :
                                historyExchange.getContactExchangeMethod()) :
                        historyExchange.getCampaignName();
                holder.mName.setText(name);
                // Tracked exchanges show the view and click counts and hide the untracked label.
                // Untracked ones show only that label.
                if (historyExchange.getIsTracked()) {
                    holder.mReviewedCounter.setText(
                            String.format(
                                    Locale.getDefault(),
                                    mContext.getString(R.string.count_views),
                                    historyExchange.getTotalViews()));
                    holder.mClickedCounter.setText(
                            String.format(
                                    Locale.getDefault(),
                                    mContext.getString(R.string.count_clicks),
                                    historyExchange.getTotalClicks()));
                    holder.mReviewedCounter.setVisibility(View.VISIBLE);
                    holder.mClickedCounter.setVisibility(View.VISIBLE);
                    holder.mUntracked.setVisibility(View.GONE);
                } else {
                    holder.mReviewedCounter.setVisibility(View.GONE);
                    holder.mClickedCounter.setVisibility(View.GONE);
                    holder.mUntracked.setVisibility(View.VISIBLE);
                }
                holder.mImportant.setChecked(historyExchange.getImportant());
                // The new value is written into the exchange before it goes to the fragment, so
                // the item in memory already matches the checkbox.
                holder.mImportant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean important) {
                        historyExchange.setImportant(important);
                        mCheckedListener.onImportantChange(historyExchange);
                    }
                });
                // A new label adapter is made on every bind. The grid's layout manager and
                // decoration were set once, in the holder.
                LableGridAdapter lableGrid = new LableGridAdapter();
                holder.mMarkercontainer.setAdapter(lableGrid);
                List<Label> labels = historyExchange.getSentPublicProfileLabels();
                if (labels != null && labels.size() > 0) {
                    holder.mMarkercontainer.setVisibility(View.VISIBLE);
                    lableGrid.setData(labels);
                } else {
                    holder.mMarkercontainer.setVisibility(View.GONE);
                }
                // With no comments, this line shows the sent profile's title instead of a count.
                int sentCommentsCount = historyExchange.getTotalComments();
                if (sentCommentsCount > 0) {
                    holder.mCommentsSize.setText(
                            String.format(Locale.getDefault(),
                                    mContext.getString(R.string.count_comments),
                                    sentCommentsCount));
                } else {
                    holder.mCommentsSize.setText(historyExchange.getSentPublicProfileTitle());
                }
                // Delete and long press are wired for every exchange, but a row tap opens the item
                // only when it has a saved contact. The tap passes the position the row had when
                // it was bound.
                if (mItemActionListener != null) {
                    holder.mDelete.setOnClickListener(new CustomOnClick(historyExchange));
                    holder.mBaseLayout.setOnLongClickListener(new CustomOnLongClick(historyExchange));
                    if (savedContactID != null) {
                        holder.mBaseLayout.setOnClickListener(new CustomOnClick(position));
                    }
                }
            }
            // Runs for every bound row, even when the exchange is null, so the inherited item
            // manager receives each position.
            mItemManger.bindView(holder.itemView, position);
        }
    }

    /**
     * Returns null instead of throwing for an index outside the list.
     */
    public Object getItem(int position) {
        try {
            return mItems.get(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Removes the first element equal to the exchange, refreshes all rows, then passes the
     * exchange to the fragment. Does nothing without a list or an action listener.
     */
    public void deleteItem(HistoryExchange exchange) {
        if (mItems != null && mItemActionListener != null) {
            mItems.remove(exchange);
            notifyDataSetChanged();
            mItemActionListener.deleteItem(exchange);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a deletion every later row's id shifts down by one.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so RecyclerView reuses a holder only at the
        // position it was created for.
        return position;
    }

    /**
     * An inner class, so it can read the adapter's context for the label grid. The grid gets its
     * column layout, spacing decoration and fixed-size flag once here rather than on every bind.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mDelete;
        private final LinearLayout mBaseLayout;
        private final ImageView mSourceIcon;
        private final TextView mName;
        private final TextView mCommentsSize;
        private final RecyclerView mMarkercontainer;
        private final TextView mReviewedCounter;
        private final TextView mClickedCounter;
        private final TextView mUntracked;
        private final TextView mEventTime;
        private final CheckBox mImportant;

        CardViewHolder(View view) {
            super(view);
            this.mDelete = view.findViewById(R.id.iv_delete);
            this.mBaseLayout = view.findViewById(R.id.base_history_item_layout);
            this.mSourceIcon = view.findViewById(R.id.iv_source);
            this.mName = view.findViewById(R.id.tv_name);
            this.mCommentsSize = view.findViewById(R.id.tv_comment_size);
            this.mMarkercontainer = view.findViewById(R.id.ll_marker_container);
            this.mReviewedCounter = view.findViewById(R.id.tv_views_count);
            this.mClickedCounter = view.findViewById(R.id.tv_clicks_count);
            this.mUntracked = view.findViewById(R.id.tv_untracked_view);
            this.mEventTime = view.findViewById(R.id.tv_event_time);
            this.mImportant = view.findViewById(R.id.chb_important);
            this.mImportant.setScaleX(CHECK_BOX_SCALE);
            this.mImportant.setScaleY(CHECK_BOX_SCALE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, LABEL_SIZE);
            SpacesItemDecoration labelDecoration = new SpacesItemDecoration(LABEL_SIZE, LABEL_PADDING, true);
            mMarkercontainer.setLayoutManager(gridLayoutManager);
            mMarkercontainer.addItemDecoration(labelDecoration);
            mMarkercontainer.setHasFixedSize(true);
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipe_item;
    }
}
