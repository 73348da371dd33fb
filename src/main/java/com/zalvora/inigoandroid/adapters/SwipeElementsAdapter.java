/*
 * Shows a sortable, swipeable list of Element rows and reports edits, deletions and drags to the
 * fragment that supplied the data. The two-argument setData casts that fragment to the three
 * listener types and then loads the list, which is sorted by ordinal and bound row by row into
 * CardViewHolder. Touching a row's avatar asks the drag listener to start a drag, and onItemMove
 * swaps entries as the row moves. getData then rewrites each ordinal to match the current order
 * before handing the list back.
 */
package com.zalvora.inigoandroid.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.drag.ItemTouchHelperAdapter;
import com.zalvora.inigoandroid.UI.drag.OnStartDragListener;
import com.zalvora.inigoandroid.fragments.base.BaseRecyclerFragment;
import com.zalvora.inigoandroid.interfaces.ElementModificationListener;
import com.zalvora.inigoandroid.interfaces.ItemSwipeActionListener;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.Collections;
import java.util.List;

public class SwipeElementsAdapter extends RecyclerSwipeAdapter<SwipeElementsAdapter.CardViewHolder> implements ItemTouchHelperAdapter {
    private static final String TAG = "SwipeElementsAdapter";
    private List<Element> mItems;
    private Context mContext;
    private ItemSwipeActionListener mSwipeListener;
    private OnStartDragListener mDragListener;
    private ElementModificationListener mElementModificationListener;

    /**
     * Keeps a reference to the caller's list rather than a new one, so the sort below reorders
     * that same list in place.
     */
    public void setData(@NonNull List<Element> items) {
        mItems = items;
        Collections.sort(mItems, new Element.ByOrdinalComparator());
        notifyDataSetChanged();
    }

    /**
     * Ordinals are renumbered first, so a list sorted from ordinals 2, 5, 9 and then dragged comes
     * back numbered 0, 1, 2 in its on-screen order.
     */
    public List<Element> getData() {
        changeOrder();
        return mItems;
    }

    private void changeOrder() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setOrdinal(i);
        }
    }

    /**
     * The listeners are assigned only here, and the one-argument setData leaves them unset, so
     * click handling, drag start and onItemMove all need this overload to have run first.
     */
    public void setData(@NonNull BaseRecyclerFragment fragment, @NonNull List<Element> items) {
        mSwipeListener = (ItemSwipeActionListener) fragment;
        mDragListener = (OnStartDragListener) fragment;
        mElementModificationListener = (ElementModificationListener) fragment;
        setData(items);
    }

    /**
     * Removes from the front once per original item, then sends a single range notification; with
     * 3 items, index 0 is removed three times and then rows 0 to 2 are reported as removed.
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
        // Stored so onBindViewHolder can load images, which relies on at least one holder having
        // been created before any bind.
        mContext = parent.getContext();
        return new CardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_listitem_elements_swipe, parent, false));
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        final Element element = mItems.get(position);
        if (element == null) {
            return;
        }

        // Recycled holders still carry the previous row's content and listeners, so all of them
        // are reset before the new element is bound.
        Utils.clear(holder.mAvatar);
        Utils.clear(holder.mTitle);
        Utils.clear(holder.mDescription);
        holder.mMenu.setOnClickListener(null);
        holder.mEdit.setOnClickListener(null);
        holder.mDelete.setOnClickListener(null);
        holder.mActionElement.setOnClickListener(null);

        String url = element.getPictureURL();
        ImageUtility.load(mContext, url, holder.mAvatar, 1);

        String text = element.getText();
        if (!InigoTextUtils.isEmpty(text)) {
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mTitle.setText(text);
        } else {
            holder.mTitle.setVisibility(View.GONE);
        }

        String desctiption = element.getValue();

        if (!InigoTextUtils.isEmpty(desctiption)) {
            holder.mDescription.setVisibility(View.VISIBLE);
            holder.mDescription.setText(desctiption);
        } else {
            holder.mDescription.setVisibility(View.GONE);
        }

        // Hands the row to the swipe base adapter's item manager, so its open or closed swipe
        // state follows this position.
        mItemManger.bindView(holder.itemView, position);

        // Click handlers are attached only when a swipe listener was supplied; otherwise the
        // buttons stay inert after the reset above.
        if (mSwipeListener != null) {
            holder.mMenu.setOnClickListener(new CustomOnClick(position, element));
            holder.mEdit.setOnClickListener(new CustomOnClick(position, element));
            holder.mDelete.setOnClickListener(new CustomOnClick(position, element));
            holder.mActionElement.setOnClickListener(new CustomOnClick(position, element));
        }

        holder.mAvatar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial ACTION_DOWN starts a drag, so the drag begins as soon as the
                // avatar is touched; returning false leaves the event to other handlers.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN && mDragListener != null) {
                    mDragListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Flags the list as modified before the swap; the new order only reaches ordinals when
        // getData is called.
        mElementModificationListener.elementsChanged(true);
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mAvatar;
        private final ImageView mDelete;
        private final ImageView mEdit;
        private final ImageView mMenu;
        private final TextView mTitle;
        private final TextView mDescription;
        private final LinearLayout mActionElement;

        CardViewHolder(View itemView) {
            super(itemView);
            mAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            mDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            mEdit = (ImageView) itemView.findViewById(R.id.iv_edit);
            mMenu = (ImageView) itemView.findViewById(R.id.iv_menu);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mDescription = (TextView) itemView.findViewById(R.id.tv_description);
            mActionElement = (LinearLayout) itemView.findViewById(R.id.ll_action_element);
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, whatever its position.
        return R.id.swipe_item;
    }

    private class CustomOnClick implements View.OnClickListener {
        private final Element mElement;
        private final int mPosition;

        CustomOnClick(int position, Element element) {
            mElement = element;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Any swiped-open rows are closed before the tapped action runs.
            closeAllItems();
            switch (v.getId()) {
                case R.id.iv_menu:
                    // Looks the element up by identity in the current list, so the menu opens the
                    // right row even after drags have shifted positions.
                    openItem(mItems.indexOf(mElement));
                    break;
                case R.id.iv_edit:
                case R.id.ll_action_element:
                    mSwipeListener.editItem(mElement);
                    break;
                case R.id.iv_delete:
                    // The element is removed and the whole list refreshed before the listener is
                    // told, so the row is already gone when deleteItem runs.
                    mItems.remove(mElement);
                    notifyDataSetChanged();
                    mSwipeListener.deleteItem(mElement);
                    break;
            }
        }
    }
}
