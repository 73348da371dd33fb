/*
 * Shows phone-book contacts as an expandable list and reports the name and value the user taps to
 * a GetSearchShareDataListener. setData flattens each contact into one header row of type 1000
 * followed by one row of type 1001 per email and phone, and hands that list to the
 * ExpandableRecyclerAdapter base, whose visibleItems supplies the rows to bind. Tapping the header
 * of a contact with more than one value opens or closes its rows. Tapping any other header, or any
 * value row, sends a name and value to the listener. Every row is built as a ContactListItem,
 * whose equality covers value, contact and title but not the row type.
 */
package com.zalvora.inigoandroid.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.CustomCircleImageView;
import com.zalvora.inigoandroid.UI.ExpandableRecyclerAdapter;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.interfaces.GetSearchShareDataListener;
import com.zalvora.inigoandroid.models.LocalContact;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.ArrayList;
import java.util.List;

public class LocalContactAdapter extends ExpandableRecyclerAdapter<LocalContactAdapter.ValueListItem> {

    private static final String TAG = LocalContactAdapter.class.getSimpleName();

    private Context mContext;
    private GetSearchShareDataListener mListener;

    public LocalContactAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Sets the listener and mode before building the flat row list, then passes the rows to
     * setItems. Contacts with an empty name, or with neither an email nor a phone, produce no rows
     * at all.
     */
    public void setData(GetSearchShareDataListener listener, @NonNull List<LocalContact> localContactList, int mode) {
        this.mListener = listener;
        setMode(mode);
        setItems(initListContacts(localContactList));
    }

    /**
     * Removes elements from the front of visibleItems, looping as many times as the size read
     * before the loop, then sends one range-removed notice for all of them. Does nothing when the
     * list is null or already empty.
     */
    public void clearData() {
        if (visibleItems == null) {
            return;
        }
        int size = visibleItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                visibleItems.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder result;

        // 1000 marks a contact header and 1001 a value row, as set in initListContacts and
        // getViewItems; any other type falls back to the value-row layout.
        switch (viewType) {
            case 1001:
                result = new PersonViewHolder(inflate(R.layout.layout_listitem_local_contact, parent));
                break;
            case 1000:
                result = new HeaderViewHolder(inflate(R.layout.layout_listitem_local_contact_header, parent));
                break;
            default:
                result = new PersonViewHolder(inflate(R.layout.layout_listitem_local_contact, parent));
        }

        return result;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        int type = getItemViewType(position);

        // onCreateViewHolder gives a PersonViewHolder to every type other than 1000, so the cast
        // in the default branch holds.
        switch (type) {
            case 1000:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.bind(position);
                break;
            default:
                PersonViewHolder personViewHolder = (PersonViewHolder) holder;
                personViewHolder.bind(position);
                break;
        }
    }

    /**
     * ---------------------------
     * class ViewHolders
     * ---------------------------
     */

    private class PersonViewHolder extends ViewHolder {
        private final View mBaseView;
        private final TextView mTitle;
        private final View mDivider;

        PersonViewHolder(View itemView) {
            super(itemView);
            mBaseView = itemView;
            mTitle = itemView.findViewById(R.id.tv_title);
            mDivider = itemView.findViewById(R.id.v_bottom_divider);
        }

        public void bind(int position) {

            // mViewValue of this row is one email or phone of the contact.
            final ValueListItem localContact = visibleItems.get(position);

            Utils.clear(mTitle);
            mTitle.setText(localContact.mViewValue);

            // The divider is shown only when the next row is a header, closing the value rows of
            // an expanded contact. The last row has no next row and gets no divider.
            try {
                //  set visibility divider
                int nextPosition = position + 1;
                if (visibleItems.size() > nextPosition &&
                        visibleItems.get(nextPosition).ItemType == 1000) {

                    if (mDivider != null)
                        mDivider.setVisibility(View.VISIBLE);
                } else {
                    if (mDivider != null)
                        mDivider.setVisibility(View.GONE);
                }
            } catch (IndexOutOfBoundsException e) {
            }

            // The click reads the name from the row's contact, not from the row title, and sends
            // an empty string in place of an empty name or value.
            mBaseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.setSearchData(
                            InigoTextUtils.isEmpty(localContact.mContact.getName()) ?
                                    "" : localContact.mContact.getName(),
                            InigoTextUtils.isEmpty(localContact.mViewValue) ?
                                    "" : localContact.mViewValue
                    );
                }
            });
        }
    }

    private class HeaderViewHolder extends ViewHolder {

        CustomCircleImageView mAvatar;
        TextView mTitle;
        TextView mSubTitle;
        ImageView mArrow;

        private final View mBaseView;

        HeaderViewHolder(View itemView) {
            super(itemView);

            mBaseView = itemView;

            mAvatar = itemView.findViewById(R.id.iv_avatar);
            mTitle = itemView.findViewById(R.id.item_header_name);
            mSubTitle = itemView.findViewById(R.id.item_header_value);
            mArrow = itemView.findViewById(R.id.item_arrow);
        }

        public void bind(int position) {

            // The cast holds because initListContacts builds every row, headers included, as a
            // ContactListItem.
            final ContactListItem localContact = (ContactListItem) visibleItems.get(position);

            Utils.cleanUp(mAvatar);
            Utils.clear(mTitle);
            Utils.clear(mSubTitle);
            // An expanded header turns the arrow 180 degrees and takes the accent colour, while a
            // collapsed one keeps the arrow at 0 with the gray title, matching what the click
            // handler sets when it toggles.
            mArrow.setRotation(isExpanded(position) ? 180f : 0f);
            mTitle.setTextColor(InigoContext.getColor(isExpanded(position) ? R.color.colorAccent : R.color.titleItemGray));

            String photo = localContact.mContact.getPhoto();

            // With a photo, the avatar loads from it and gets padding. Without one, the padding is
            // reset to zero, because a recycled holder may still carry it, and a stock image
            // picked through a random index is shown.
            if (!InigoTextUtils.isEmpty(photo)) {
                ImageUtility.load(mContext, photo, mAvatar, 1);
                int padding = InigoContext.getDimen(R.dimen.padding_x1);
                mAvatar.setPadding(padding, padding, padding, padding);
            } else {
                mAvatar.setPadding(0, 0, 0, 0);
                int typeAvatar = localContact.getContact().getImageByType(Utils.randomInt(5, 0));
                mAvatar.setImageResource(typeAvatar);
            }

            mTitle.setText(localContact.mViewTitle);

            // The subtitle shows the header's display value only while collapsed, since an
            // expanded header lists every value in the rows below it.
            if (!InigoTextUtils.isEmpty(localContact.mViewValue)) {
                mSubTitle.setVisibility(isExpanded(position) ? View.GONE : View.VISIBLE);
                mSubTitle.setText(localContact.mViewValue);
            } else {
                mSubTitle.setVisibility(View.GONE);
            }

            // Counts every email and phone the contact holds, and a null list adds nothing. A
            // contact with one email and two phones counts 3, so its header becomes expandable.
            int countItems = 0;

            if (localContact.mContact.getEmail() != null) {
                countItems = countItems + localContact.mContact.getEmail().size();
            }

            if (localContact.mContact.getPhoneNumber() != null) {
                countItems = countItems + localContact.mContact.getPhoneNumber().size();
            }

            // With two or more values the header toggles its value rows. With at most one, it acts
            // like a value row and reports its own title and display value directly.
            if (countItems > 1) {

                mArrow.setVisibility(View.VISIBLE);
                mBaseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getLayoutPosition is read at click time, so the toggle uses the header's
                        // current place even after rows above it were opened or closed. A true
                        // result is handled as the opened state.
                        if (toggleExpandedItems(getLayoutPosition(), false)) {

                            openArrow(mArrow);
                            if (mTitle != null)
                                mTitle.setTextColor(InigoContext.getColor(R.color.colorAccent));

                            if (mSubTitle != null)
                                mSubTitle.setVisibility(View.GONE);

                        } else {

                            closeArrow(mArrow);
                            if (mTitle != null)
                                mTitle.setTextColor(InigoContext.getColor(R.color.titleItemGray));

                            if (mSubTitle != null)
                                mSubTitle.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {

                mArrow.setVisibility(View.GONE);
                mBaseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.setSearchData(
                                    InigoTextUtils.isEmpty(localContact.getViewTitle()) ?
                                            "" : localContact.getViewTitle(),
                                    !InigoTextUtils.isEmpty(localContact.getViewValue()) ?
                                            localContact.getViewValue() :
                                            ""
                            );
                    }
                });

            }
        }
    }

    /**
     * ---------------------------
     * helpers methods
     * ---------------------------
     */

    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public int getItemCount() {
        // Reports zero while visibleItems is still null, so a list attached before setData shows
        // nothing.
        return visibleItems == null ? 0 : visibleItems.size();
    }


    @NonNull
    private List<ValueListItem> initListContacts(List<LocalContact> localContactList) {

        // Rows are appended in contact order, each header directly followed by that contact's
        // value rows.
        List<ValueListItem> result = new ArrayList<>();

        for (LocalContact localContact : localContactList) {
            String titleHeader = localContact.getName();
            String valueHeader = getViewValue(localContact);

            // Skipping a contact here also skips its value rows.
            if (InigoTextUtils.isEmpty(titleHeader) || InigoTextUtils.isEmpty(valueHeader))
                continue;

            // Example: a contact named N with emails a1 and a2 and phone p1 gives the header
            // (1000, N, a2), then value rows for a1, a2 and p1, taken from getViewItems.
            result.add(new ContactListItem(1000, titleHeader, valueHeader, localContact));

            final List<ValueListItem> valueItem = getViewItems(localContact);
            result.addAll(valueItem);
        }

        return result;
    }

    private String getViewValue(@NonNull LocalContact localContact) {
        // Keeps the last email the loop visits and, only if that is empty, the last phone, so
        // emails [a, b] give b. Returns an empty string when both lists are null or empty.
        String r = "";

        if (localContact.getEmail() != null) {
            for (String email : localContact.getEmail()) {
                r = email;
            }
        }

        if (InigoTextUtils.isEmpty(r)) {
            if (localContact.getPhoneNumber() != null) {
                for (String phone : localContact.getPhoneNumber()) {
                    r = phone;
                }
            }
        }

        return r;
    }

    /**
     * Builds one 1001 row per email and then one per phone, in that order, each titled with the
     * contact name.
     */
    private List<ValueListItem> getViewItems(@NonNull LocalContact localContact) {

        List<ValueListItem> result = new ArrayList<>();

        if (localContact.getEmail() != null)
            for (String email : localContact.getEmail()) {
                String viewTitle = localContact.getName();

                result.add(new ContactListItem(1001, viewTitle, email, localContact));
            }

        if (localContact.getPhoneNumber() != null)
            for (String phone : localContact.getPhoneNumber()) {
                String viewTitle = localContact.getName();

                result.add(new ContactListItem(1001, viewTitle, phone, localContact));

            }

        // The rows pass through Utils.addUniqueToList into a fresh list, and that list is what the
        // caller appends.
        return Utils.addUniqueToList(new ArrayList<ValueListItem>(), result);
    }

    /**
     * ---------------------------
     * class contactListItem
     * ---------------------------
     */

    private static class ContactListItem extends ValueListItem {

        /**
         * Feeds equals and hashCode, so it must be non-null. initListContacts only creates items
         * after checking that the name is not empty.
         */
        private String mViewTitle;

        String getViewTitle() {
            return mViewTitle;
        }

        ContactListItem(int ItemType, String viewTitle, String viewValue, LocalContact localContact) {
            super(ItemType, viewValue, localContact);
            mViewTitle = viewTitle;
        }

        @Override
        public int hashCode() {
            // Takes the parent hash of value and contact, then mixes in the title with the factor
            // 31, in step with equals.
            int result = super.hashCode();
            int prime = 31;
            result = prime * result + this.mViewTitle.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Comparing exact classes means a ContactListItem never equals a plain ValueListItem,
            // which keeps equals symmetric.
            if (getClass() != obj.getClass()) {
                return false;
            }
            ContactListItem other = (ContactListItem) obj;
            return super.equals(obj) && this.mViewTitle.equals(other.mViewTitle);
        }
    }

    /**
     * ---------------------------
     * static class ValueListItem
     * ---------------------------
     */

    static class ValueListItem extends ListItem {
        /**
         * mViewValue and mContact both feed equals and hashCode, so neither may be null once the
         * item is hashed or compared.
         */
        String mViewValue;
        LocalContact mContact;

        String getViewValue() {
            return mViewValue;
        }

        public LocalContact getContact() {
            return mContact;
        }

        ValueListItem(int ItemType, String viewValue, LocalContact localContact) {
            super(ItemType);
            mViewValue = viewValue;
            mContact = localContact;
        }

        @Override
        public int hashCode() {
            int prime = 31;
            // Starts at 31 plus the value hash, then folds in the contact hash. ItemType is left
            // out here and in equals, so a header and a value row with the same value, contact and
            // title compare equal.
            int result = prime + this.mViewValue.hashCode();

            result = prime * result + this.mContact.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            ValueListItem other = (ValueListItem) obj;
            return this.mViewValue.equals(other.mViewValue) && this.mContact.equals(other.mContact);
        }
    }
}
