/*
 * Shows the stored contacts in a RecyclerView with inline headers, sorted by profile name or by
 * date. Loader id 2 queries the contacts provider; each finished load is merged into mContacts,
 * sorted, and handed to the adapter on the UI thread. A search query replaces the list with the
 * provider's search results, and EventBus contact-state events remove or re-add a single contact.
 * The list survives recreation through the saved-instance bundle. Loader 2 is destroyed on pause,
 * and onResume starts it again only when the list is empty.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.adapters.CharInlineAdapter;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.constants.ProviderConst;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.fragments.base.BaseRecyclerFragment;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.interfaces.MenuFragmentListener;
import com.zalvora.inigoandroid.interfaces.OnContactsChangedListener;
import com.zalvora.inigoandroid.interfaces.OnLoadMoreListener;
import com.zalvora.inigoandroid.interfaces.SearchQuerySubmitListener;
import com.zalvora.inigoandroid.models.ContactStateModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inlineheader.LayoutManager;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContactsFragment extends BaseRecyclerFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        OnLoadMoreListener,
        MenuFragmentListener,
        SearchQuerySubmitListener,
        OnContactsChangedListener {
    public static final String TAG = "ContactsFragment";
    /**
     * Bundle key under which onSaveInstanceState stores mContacts and onViewCreated reads it back.
     */
    private static final String CONTACT_ITEMS = "CONTACT_ITEMS";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.pb_load_data)
    ProgressBar mProgressBarLoad;
    private Unbinder mUnbinder;

    /**
     * Order 0 sorts with the name comparator and order 1 with the date comparator. setOrder also
     * persists the value under SORT_ORDER_CONTACTS.
     */
    private int mOrder;
    /**
     * When set, the next finished contacts load is skipped once.
     */
    private boolean mDontLoad = false;
    /**
     * The loader, search and event paths all read and write this list. Restored state and search
     * results replace it outright instead of changing it in place.
     */
    private ArrayList<Contact> mContacts = new ArrayList<>();
    private CharInlineAdapter mAdapter;


    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus throws if an object is registered twice, so registration is skipped when the
        // fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance, so it outlives view recreation and is
        // reused each time onViewCreated runs.
        mAdapter = new CharInlineAdapter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        if (savedInstanceState != null) {
            // When a saved list is restored, onResume finds it non-empty and does not start loader
            // 2 on its own.
            if (savedInstanceState.containsKey(CONTACT_ITEMS)) {
                mContacts = savedInstanceState.getParcelableArrayList(CONTACT_ITEMS);
            }
            savedInstanceState.clear();
        }

        LayoutManager layoutManager = new LayoutManager(getActivity());
        initList(mAdapter, layoutManager, mRecyclerView, this);
        // setOrder calls onLoadMore, so every view creation queues a loader restart. That call is
        // posted to mRecyclerView, so it runs after onViewCreated returns.
        setOrder(InigoSettings.getInstance().get("SORT_ORDER_CONTACTS", 0));
        mAdapter.setLoadMoreScrollListener(this, mRecyclerView, layoutManager);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(CONTACT_ITEMS, mContacts);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContacts == null || mContacts.size() == 0) {
            // initLoader keeps an existing loader with id 2 if there is one. It is only called
            // when there is nothing to show.
            getLoaderManager().initLoader(2, null, this);
        }
    }

    @Override
    public void onPause() {
        // Destroying loader 2 stops cursor delivery while the fragment is paused. onResume or
        // onLoadMore creates it again.
        getLoaderManager().destroyLoader(2);
        super.onPause();
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            // If the item at this position is not a LineItem, the resulting ClassCastException is
            // caught and the click is ignored.
            CharInlineAdapter.LineItem item = (CharInlineAdapter.LineItem) mAdapter.getItem(position);
            Contact contact = item.getContact();
            if (contact != null) {
                // Hides the keyboard and clears both MainActivity back-press listeners before the
                // preview fragment is opened.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                ((MainActivity) getActivity()).onBackPressedPagerListener(null);
                ((MainActivity) getActivity()).onBackPressedSearchListener(null);

                PreviewContactFragment fragment = PreviewContactFragment.newInstance(contact);
                FragmentRouter.startFragment(mFragmentManager, fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCleanUp() {
        // resetData still needs the adapter, and unbind must come last because it nulls
        // mRecyclerView and mProgressBarLoad.
        resetData();
        Utils.cleanUp(mRecyclerView);

        mUnbinder.unbind();
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Shown each time a loader is created. setSortedData or a non-empty search hides it 500 ms
        // after the adapter gets its data.
        mProgressBarLoad.setVisibility(View.VISIBLE);
        String sortingOrder;
        sortingOrder = newInitSortOrder(mOrder);
        Loader<Cursor> loader = null;

        // Only id 2 builds a loader; any other id returns null.
        switch (id) {
            case 2: {
                loader = new CursorLoader(getActivity().getApplicationContext(),
                        InigoContentProvider.URI_CONTACTS, null, null, null, sortingOrder);
                break;
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 2) {
            // When mDontLoad is set, this result is dropped and the flag resets, so only one load
            // is skipped.
            if (!mDontLoad) {
                ArrayList<Contact> nextContacts = Contact.getFullContactsFromCursor(data);
                if (mContacts != null) {
                    // New rows are merged into the current list rather than replacing it, so a
                    // search result still in mContacts stays and the loaded rows are added to it.
                    Utils.addUniqueToList(mContacts, nextContacts);
                    // amt_elements grows by 100 with each finished load; after three loads it is
                    // 300. resetData sets it back to 0.
                    amt_elements += 100;
                    setSortedData(mOrder);
                }
            } else {
                mDontLoad = false;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void setHeaderMode(int mode) {
        mAdapter.setHeaderDisplay(mode);
    }

    public void setOrder(int order) {
        InigoSettings.getInstance().put("SORT_ORDER_CONTACTS", order);
        mOrder = order;
        // Order 0 selects header mode 26 and order 1 mode 17. Any other order keeps the previous
        // header mode, but it is still stored and still triggers a reload.
        switch (order) {
            case 0:
                setHeaderMode(26);
                break;
            case 1:
                setHeaderMode(17);
                break;
        }
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Before binding or after unbind, mRecyclerView is null and no load is requested.
        if (mRecyclerView != null) {
            try {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable may run after the fragment has lost its activity, so it
                        // checks again before touching the loader.
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        LoaderManager manager = getLoaderManager();
                        if (manager != null && mAdapter != null) {
                            mAdapter.setMoreLoading(true);
                            // restartLoader drops loader 2's previous results and queries again.
                            // The adapter stays in loading state until setSortedData clears it.
                            manager.restartLoader(2, null, ContactsFragment.this);
                        }
                    }
                });
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void setSortedData(int order) {
        // Sorting runs on the calling thread, and only the adapter update is posted to the UI
        // thread.
        sortData(order);
        mRecyclerView.post(new Runnable() {
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) return;
                mAdapter.setMoreLoading(false);
                mAdapter.setData(mContacts, mOrder);
                // This Handler is created inside a runnable running on the main thread, so the
                // delayed hide also runs there.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (mProgressBarLoad != null) {
                            mProgressBarLoad.setVisibility(View.GONE);
                        }
                    }
                }, 500L);
            }
        });
    }

    /**
     * Any order other than 0 or 1 leaves the list in its current order.
     */
    private void sortData(int order) {
        switch (order) {
            case 0:
                if (mContacts != null) {
                    Collections.sort(mContacts, new Contact.ByContactProfileNameComparatorAC());
                }
                break;
            case 1:
                if (mContacts != null) {
                    Collections.sort(mContacts, new Contact.ByContactProfileDateComparatorDC());
                }
                break;
        }
    }

    @Override
    public void onSearchQuerySubmit(final String query) {
        // Each copy of the query is wrapped in % wildcards, so "ann" becomes "%ann%". The array
        // holds four copies as the selection's arguments.
        final String[] selectionArgs = new String[]{"%" + query + "%", "%" + query + "%", "%" + query + "%", "%" + query + "%"};
        if (getActivity() == null) return;
        // The query runs on the calling thread, and the cursor is read and closed before the
        // results are posted.
        final Cursor cursor = getActivity().getContentResolver().query(InigoContentProvider.URI_SEARCH_CONTACT,
                null,
                ProviderConst.CONTACT_SEARCH_QUARE,
                selectionArgs,
                null);
        // Results are collected into a new list, so the search never changes the list the adapter
        // currently shows until the post below runs.
        final ArrayList<Contact> found = (ArrayList<Contact>) Utils.addUniqueToList(new ArrayList<Contact>(), Contact.getFullSearchContactsFromCursor(cursor));
        Utils.closeCursorSilently(cursor);
        mRecyclerView.post(new Runnable() {
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) return;
                mAdapter.setMoreLoading(true);
                // The search result replaces mContacts outright. The next finished load merges
                // into this list rather than the full contact set.
                mContacts = found;
                if (mContacts.size() > 0) {
                    sortData(mOrder);
                    mAdapter.setData(mContacts, mOrder);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (mProgressBarLoad != null) {
                                mProgressBarLoad.setVisibility(View.GONE);
                            }
                        }
                    }, 500L);
                } else {
                    // When nothing matches, the adapter is emptied.
                    mAdapter.clearData();
                }
            }
        });
    }

    public void resetData() {
        // Empties the list and adapter and resets the element counter. This is used by onCleanUp
        // and can also be called directly.
        amt_elements = 0;
        mContacts.clear();
        mAdapter.clearData();
    }

    @Override
    @Subscribe
    public void onContactStateChanged(ContactStateModel contactStateModel) {
        Contact contact = contactStateModel.getContact();
        // State 0 removes the contact and state 1 replaces or adds it. Both remove and contains
        // depend on Contact equality, and any other state is ignored.
        switch (contactStateModel.getContactState()) {
            case 0:
                mContacts.remove(contact);
                setSortedData(mOrder);
                break;
            case 1:
                if (mContacts.contains(contact)) {
                    mContacts.remove(contact);
                }
                // The contact is appended and then moved into place by the sort in setSortedData.
                mContacts.add(contact);
                setSortedData(mOrder);
                break;
        }
    }
}
