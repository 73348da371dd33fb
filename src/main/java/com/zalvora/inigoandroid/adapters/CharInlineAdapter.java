/*
 * Builds a flat list of contacts interleaved with section header rows for the inline-header layout
 * library. Rows are grouped either by the first letter of each contact's name-order key or by the
 * first ten characters of its profile's creation string. setData turns contacts into LineItem
 * rows, each of which remembers the adapter position of its section's header. Binding writes that
 * position and the header display mode into each row's layout params. It also labels headers and
 * toggles spacers to match the stored order, and marks contacts created within ten days as new.
 */
package com.zalvora.inigoandroid.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.CustomCircleImageView;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inlineheader.GridInlineManager;
import com.zalvora.inlineheader.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CharInlineAdapter extends BaseLoadMoreAdapter {
    public static final String TAG = "CharInlineAdapter";

    /**
     * Rows in display order, headers included. getItemCount and positions refer to this list, not
     * to the contacts passed in.
     */
    private final ArrayList<LineItem> mItems;
    private final Context mContext;

    /**
     * Header display mode copied into each header row's layout params when that row is bound.
     */
    private int mHeaderDisplay;
    private int mOrder;

    private static final int VIEW_TYPE_CONTENT = 0;
    private static final int VIEW_TYPE_HEADER = 1;

    /**
     * Ten days in milliseconds: 10 × 24 × 3600 × 1000 = 864,000,000.
     */
    private final long mTenDays;

    public CharInlineAdapter(Context context) {
        super();
        mContext = context;
        mItems = new ArrayList<>();
        mTenDays = TimeUnit.MILLISECONDS.convert(10L, TimeUnit.DAYS);
    }

    /**
     * Replaces all rows and inserts a header before each contact whose key differs from the
     * previous one, so equal keys share a section only when they are adjacent. For names Anna,
     * Alex and Bob this yields header(0), Anna(0), Alex(0), header(3), Bob(3), where the number is
     * the section's first position.
     */
    public void setData(List<Contact> data, int order) {
        clearData();
        int headerPosition = 0;
        // Index in mItems of the current section's header, computed as the contact index plus the
        // number of headers already added.
        int sectionManager = 0;
        mOrder = order;

        // Starts empty, so a leading contact with an empty key gets no header and its rows use
        // section position 0. An order other than 0 or 1 leaves every key empty and produces no
        // headers.
        String lastFruit = "";
        String firstLetter = "";

        for (int i = 0; i < data.size(); i++) {

            switch (order) {
                case 0:
                    if (!InigoTextUtils.isEmpty(data.get(i).getNameOrder())) {
                        firstLetter = data.get(i).getNameOrder().substring(0, 1).toUpperCase();
                    } else {
                        firstLetter = "";
                    }
                    break;
                case 1: {
                    // Reading the date key needs a non-null public profile and a creation string
                    // of at least ten characters.
                    if (!InigoTextUtils.isEmpty(data.get(i).getPublicProfile().getCreatedOn())) {
                        firstLetter = data.get(i).getPublicProfile().getCreatedOn().substring(0, 10);
                    } else {
                        firstLetter = "";
                    }
                }
                break;
            }
            if (!TextUtils.equals(lastFruit, firstLetter)) {
                lastFruit = firstLetter;
                sectionManager = i + headerPosition;
                // The header row carries the same contact as the row that follows it, so the
                // header can derive its label from that contact.
                mItems.add(new LineItem(data.get(i), true, sectionManager));
                headerPosition++;
            }
            mItems.add(new LineItem(data.get(i), false, sectionManager));
        }
        notifyDataSetChanged();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both view types use the same holder class. Fields whose ids are absent from the inflated
        // layout are null, and each row type's binder touches only its own views.
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sticky_inline, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_listitem_contact, parent, false);
        }
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LineItem item = mItems.get(position);
        View itemView = holder.itemView;
        GridInlineManager.LayoutParams lp = GridInlineManager.LayoutParams.from(itemView.getLayoutParams());

        // Changing ViewHolder appearance.
        if (item.isHeader()) {
            ((CardViewHolder) holder).bindHeaderItem(item.getContact());
            // Changing LayoutParams appearance
            lp.headerDisplay = mHeaderDisplay;
            // An overlay header that is not inline wraps its width; every other mode takes the
            // full width.
            if (!lp.isHeaderInline() && lp.isHeaderOverlay()) {
                // Overlay header case
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // Other cases
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            lp.headerEndMarginIsAuto = false;
            lp.headerStartMarginIsAuto = false;
        } else {
            ((CardViewHolder) holder).bindContactItem(mContext, item.getContact(), mOrder);
        }

        // Every row, header or not, is laid out by the library's linear section manager and tied
        // to its section through the header's position.
        lp.setSlm(LinearLayoutManager.ID);
        lp.setFirstPosition(item.mSectionFirstPosition);

        itemView.setLayoutParams(lp);
    }

    /**
     * Only header rows are refreshed, since only they read the display mode.
     */
    public void setHeaderDisplay(int headerDisplay) {
        mHeaderDisplay = headerDisplay;
        notifyHeaderChanges();
    }

    private void notifyHeaderChanges() {
        for (int i = 0; i < mItems.size(); i++) {
            LineItem item = mItems.get(i);
            if (item.isHeader()) {
                notifyItemChanged(i);
            }
        }
    }

    public int getItemViewType(int position) {
        return mItems.get(position).isHeader() ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Empties the rows one at a time from the front, then sends a single range removal covering
     * the old count.
     */
    public void clearData() {
        int size = mItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mItems.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public Object getItem(int pos) {
        return mItems.get(pos);
    }

    /**
     * One adapter row: a contact, whether it is shown as a header, and the adapter position of its
     * section's header.
     */
    public static class LineItem {
        private final Contact mContact;
        private boolean mIsHeader;
        private int mSectionFirstPosition;

        LineItem(Contact contact, boolean isHeader, int sectionFirstPosition) {
            mContact = contact;
            mIsHeader = isHeader;
            mSectionFirstPosition = sectionFirstPosition;
        }

        boolean isHeader() {
            return mIsHeader;
        }

        public Contact getContact() {
            return mContact;
        }
    }

    class CardViewHolder extends RecyclerView.ViewHolder {

        private final TextView mIdentity;
        private final ImageView mAvatar;
        private final TextView mName;
        private final TextView mStatus;
        private final Space mSpaceData;
        private final Space mSpaceName;

        CardViewHolder(View itemView) {
            super(itemView);
            mIdentity = itemView.findViewById(R.id.tv_item_identity);
            mAvatar = (CustomCircleImageView) itemView.findViewById(R.id.cciv_avatar);
            mName = itemView.findViewById(R.id.tv_name);
            mStatus = itemView.findViewById(R.id.tv_status);
            mSpaceData = itemView.findViewById(R.id.sp_data);
            mSpaceName = itemView.findViewById(R.id.sp_name);
        }

        /**
         * Marks the contact as new when its creation time, parsed with the millisecond pattern, is
         * less than ten days ago. For example, three days gives 259,200,000 ms, which is below
         * 864,000,000, so the status reads new. Nothing is bound when the contact or its profile
         * is null.
         */
        void bindContactItem(Context context, Contact contact, int order) {
            if (contact != null) {
                PublicProfile profile = contact.getPublicProfile();
                if (profile != null) {
                    Utils.cleanUp(mAvatar);
                    Utils.cleanUp(mName);
                    Utils.cleanUp(mStatus);
                    mAvatar.setImageDrawable(null);
                    ImageUtility.load(context, profile.getPictureURL(), mAvatar, 2);
                    mName.setText(profile.getPersonDisplayName());

                    // Any failure while parsing or comparing the date is caught, and this block
                    // then leaves the status text unchanged.
                    try {
                        Date date = InigoContext.parseData("yyyy-MM-dd'T'HH:mm:ss.S", contact.getCreatedOn());
                        if (mTenDays > (System.currentTimeMillis() - date.getTime())) {
                            mStatus.setText(InigoContext.getString(R.string.type_new));
                        } else {
                            mStatus.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    setSpace(order);
                }
            }
        }

        /**
         * Recomputes the key that setData used, from the adapter's current order, so the label
         * matches the grouping. Order 1 expects a creation string of at least ten characters.
         */
        void bindHeaderItem(Contact contact) {
            if (contact != null) {
                PublicProfile profile = contact.getPublicProfile();
                if (profile != null) {
                    Utils.cleanUp(mIdentity);
                    switch (mOrder) {
                        case 0:
                            if (!InigoTextUtils.isEmpty(contact.getNameOrder())) {
                                mIdentity.setText(contact.getNameOrder().substring(0, 1).toUpperCase());
                            } else {
                                mIdentity.setText("");
                            }
                            break;
                        case 1:
                            mIdentity.setText(contact.getPublicProfile().getCreatedOn().substring(0, 10));
                            break;
                    }
                    mIdentity.setBackgroundColor(Color.WHITE);
                }
            }
        }

        /**
         * Order 0 shows the name spacer and hides the date spacer, and order 1 does the reverse.
         * Any other value leaves both spacers as they were, including on a recycled row.
         */
        public void setSpace(int order) {
            switch (order) {
                case 0:
                    mSpaceData.setVisibility(View.GONE);
                    mSpaceName.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mSpaceName.setVisibility(View.GONE);
                    mSpaceData.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
