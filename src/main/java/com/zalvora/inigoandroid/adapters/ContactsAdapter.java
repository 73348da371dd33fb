/*
 * Displays a user's contacts in a RecyclerView, one row per Contact with avatar, display name, an
 * index letter and a status line built from the contact's ids. Rows come from mItems, which
 * callers fill through getItems and empty through clearData. A row's letter depends on the row
 * above it, so letters appear once per run of equal initials in whatever order mItems holds.
 * onCreateViewHolder stores the parent's context, which onBindViewHolder then uses to load
 * avatars.
 */
package com.zalvora.inigoandroid.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.CustomCircleImageView;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to show user contacts
 *
 */
class ContactsAdapter extends BaseLoadMoreAdapter {
	private static final String TAG = "ContactsAdapter";
	private List<Contact> mItems;

	/**
	 * Set in onCreateViewHolder and read when binding, so it is null until the first holder has
	 * been created.
	 */
	private Context mContext;


	private static class CardViewHolder extends RecyclerView.ViewHolder {
		private final TextView mIdentity;
		private final ImageView mAvatar;
		private final TextView mName;
		private final TextView mStatus;


		CardViewHolder(View view) {
			super(view);

			mIdentity = (TextView) view.findViewById(R.id.tv_item_identity);
			mAvatar = (CustomCircleImageView) view.findViewById(R.id.cciv_avatar);
			mName = (TextView) view.findViewById(R.id.tv_name);
			mStatus = (TextView) view.findViewById(R.id.tv_status);
		}
	}


	public ContactsAdapter() {

		// With stable ids on, getItemId returns the position, so an item's id is simply its index.
		setHasStableIds(true);

		mItems = new ArrayList<>();
	}

	public void clearData() {
		if (mItems != null) {

			int size = mItems.size();

			if (size > 0) {

				// Removing index 0 once per original element empties the list, and a single range
				// notification then covers every removed row.
				for (int i = 0; i < size; i++)
					mItems.remove(0);

				notifyItemRangeRemoved(0, size);
			}
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		mContext = parent.getContext();

		return new CardViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_listitem_contact, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		// A null item or a null public profile skips everything below, including the cleanup, so
		// the holder keeps whatever it showed before.
		if(holder instanceof CardViewHolder){

			final CardViewHolder cardHolder = (CardViewHolder) holder;
			Contact item = mItems.get(position);

			if(item!=null) {

				PublicProfile publicProfile = item.getPublicProfile();

				if(publicProfile!=null) {
					Utils.cleanUp(cardHolder.mAvatar);
					Utils.cleanUp(cardHolder.mName);
					Utils.cleanUp(cardHolder.mIdentity);
					Utils.cleanUp(cardHolder.mStatus);

					// The old drawable is dropped before loading so a recycled row does not keep
					// the previous contact's picture.
					cardHolder.mAvatar.setImageDrawable(null);
					ImageUtility.load(mContext, publicProfile.getPictureURL(), cardHolder.mAvatar, 2);
					cardHolder.mName.setText(publicProfile.getPersonDisplayName());
					// An empty name falls back to " ", so the label is a space rather than a
					// substring of an empty string; "Anna" gives "A".
					cardHolder.mIdentity.setText(isFirstLiterVisibility(item, position) ? TextUtils.substring(TextUtils.isEmpty(publicProfile.getPersonDisplayName()) ? " " : publicProfile.getPersonDisplayName(), 0, 1) : "");
					// The status line joins both ids, for example id 7 and contact id 12 give "7 :
					// 12".
					cardHolder.mStatus.setText(item.getId()+" : "+item.getPublicProfile().getContactId());
				}
			}
		}
	}

	// The first letter is shown only when it differs from the previous item's first letter
	private boolean isFirstLiterVisibility(Contact item,int position) {
		// Position 0 always shows a letter. For names "Anna", "Alex", "Bob" "Anna" and "Bob" show one.
		// Assumes the previous item and its public profile are non-null.
		boolean isVisibility=position==0;

		if(position>0) {
			// Empty names become " " so substring(0, 1) always has a character to take, and two
			// empty names compare as equal.
			final String pdn = TextUtils.isEmpty(item.getPublicProfile().getPersonDisplayName()) ? " " : item.getPublicProfile().getPersonDisplayName();
			final String previousPdn = TextUtils.isEmpty(this.mItems.get(position - 1).getPublicProfile().getPersonDisplayName()) ? " " : this.mItems.get(position - 1).getPublicProfile().getPersonDisplayName();
			// The comparison is exact and case-sensitive, so "alex" after "Anna" shows its letter
			// "a".
			if (!TextUtils.equals(TextUtils.substring(pdn, 0, 1), TextUtils.substring(previousPdn, 0, 1))) {
				isVisibility = true;
			}
		}
		return isVisibility;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is reported as its own view type, so RecyclerView reuses a holder only for
		// the same position; onCreateViewHolder ignores the type and always inflates the contact
		// layout.
		return position;
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * Returns the live list, so a caller that changes it must also send the matching notification.
	 */
	public List<Contact> getItems(){
		return mItems;
	}

	@Override
	public int getItemCount() {
		return mItems == null ? 0 : mItems.size();
	}



}
