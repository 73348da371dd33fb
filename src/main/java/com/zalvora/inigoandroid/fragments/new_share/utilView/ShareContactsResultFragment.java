/*
 * Searches the device contacts by display name as the user types and lists the matches; picking
 * one passes its name and number to a registered listener and closes the screen. The query is kept
 * in mLocalContactValue, carried through the arguments or saved state, and put back into the
 * search field on resume, which triggers the text watcher. Queries of two or more characters run
 * through loader 1, a CursorLoader on the contacts provider filtered with LIKE. The results fill
 * LocalContactAdapter, which reports a pick back through setSearchData. The loader is destroyed on
 * pause.
 */
package com.zalvora.inigoandroid.fragments.new_share.utilView;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.abstracts.AbcTextWatcher;
import com.zalvora.inigoandroid.adapters.LocalContactAdapter;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;
import com.zalvora.inigoandroid.interfaces.GetSearchShareDataListener;
import com.zalvora.inigoandroid.models.LocalContact;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.KeyboardUtils;
import com.zalvora.inigoandroid.utilitys.ViewUtility;

import java.util.ArrayList;

public class ShareContactsResultFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        KeyboardUtils.OnKeyboardVisibiltyListener, GetSearchShareDataListener {

    public static final String TAG = ShareContactsResultFragment.class.getSimpleName();

    /**
     * Key used both in the arguments and in the saved state.
     */
    protected static final String LOCAL_CONTACT_SEARCH_VALUE = "LOCAL_CONTACT_SEARCH_VALUE";

    private Unbinder mUnbinder;
    private String mLocalContactValue;

    @BindView(R.id.rv_searched_contact)
    RecyclerView mRvSearchResults;
    @BindView(R.id.et_search_name)
    EditText mEtSearchValue;
    @BindView(R.id.tv_searched_contact_no_result)
    TextView mTvNoSearchResults;
    @BindView(R.id.iv_share_search_contact_home)
    ImageView mHome;
    @BindView(R.id.iv_share_search_contact_reset)
    ImageView mReset;

    private LocalContactAdapter mLocalContactAdapter;
    /**
     * Receives the picked contact; set by the caller through the setter and cleared in onCleanUp.
     */
    private GetSearchShareDataListener mShareContactChoseListener;

    public static ShareContactsResultFragment newInstance(String searchValue) {

        Bundle arguments = new Bundle();
        arguments.putString(LOCAL_CONTACT_SEARCH_VALUE, searchValue);

        ShareContactsResultFragment fragment = new ShareContactsResultFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // First creation reads the arguments, then clears them; recreation reads the value
        // onSaveInstanceState stored.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey(LOCAL_CONTACT_SEARCH_VALUE)) {
                    mLocalContactValue = getArguments().getString(LOCAL_CONTACT_SEARCH_VALUE);
                }

                getArguments().clear();
            }
        } else {

            if (savedInstanceState.containsKey(LOCAL_CONTACT_SEARCH_VALUE)) {
                mLocalContactValue = savedInstanceState.getString(LOCAL_CONTACT_SEARCH_VALUE);
            }

            savedInstanceState.clear();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_contacts_result, container, false);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        // The adapter is attached before the watcher, so the first search already has a target for
        // its results.
        mLocalContactAdapter = new LocalContactAdapter(getContext());
        mRvSearchResults.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvSearchResults.setAdapter(mLocalContactAdapter);

        // Any later setText on the field, including the one in onResume, runs this watcher.
        mEtSearchValue.addTextChangedListener(mSearchWatcher);

        // Both toolbar icons get the same padding and layout; the reset icon starts hidden until
        // there is text.
        int padding = InigoContext.getDimen(R.dimen.padding_x2);
        mHome.setPadding(padding, padding, padding, padding);
        mHome.setVisibility(View.VISIBLE);
        mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
        mHome.setLayoutParams(getToolbarIconLayoutParams());

        mReset.setPadding(padding, padding, padding, padding);
        mReset.setVisibility(View.GONE);
        mReset.setImageResource(R.mipmap.ic_close_white_48dp);
        mReset.setLayoutParams(getToolbarIconLayoutParams());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(LOCAL_CONTACT_SEARCH_VALUE, mLocalContactValue);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refilling the field fires the watcher, so a saved query of two or more characters
        // searches again after resume.
        mEtSearchValue.setText(mLocalContactValue);
        ViewUtility.setKeyFocus(this, mEtSearchValue);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Destroying loader 1 stops results arriving while paused; the next startSearch creates it
        // again.
        getLoaderManager().destroyLoader(1);
    }

    @Override
    public void onCleanUp() {
        mUnbinder.unbind();
        mShareContactChoseListener = null;
        mLocalContactAdapter = null;
    }

    @OnClick({R.id.iv_share_search_contact_home, R.id.iv_share_search_contact_reset})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share_search_contact_home:

                // The home icon behaves like the back button.
                getActivity().onBackPressed();

                break;
            case R.id.iv_share_search_contact_reset:

                // Clearing the text runs the watcher, which hides the reset icon and starts no
                // search.
                mEtSearchValue.setText("");

                break;
        }
    }

    private AbcTextWatcher mSearchWatcher = new AbcTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {

            // The text is stored even when too short to search, so it is still saved and restored.
            mLocalContactValue = editable.toString();
            // A single character starts no search, so the list keeps the previous results.
            if (!InigoTextUtils.isEmpty(editable) && editable.length() >= 2) {
                startSearch(editable.toString());
            }

            if (!InigoTextUtils.isEmpty(editable)) {
                mReset.setVisibility(View.VISIBLE);
            } else {
                mReset.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Repeats the two-character check so callers other than the watcher are held to it as well.
     */
    public void startSearch(String text) {

        if (InigoTextUtils.isEmpty(text) || text.length() < 2) {
            return;
        }

        Bundle bundle = new Bundle();
        // The query is read from the field, not from the parameter.
        bundle.putString("CONTACT_NAME", mEtSearchValue.getText().toString());

        Loader loader = getLoaderManager().getLoader(1);
        // Restarts when no loader exists or one has already started, so the new query replaces the
        // old one; initLoader is used only for an existing loader that has not started.
        if (loader == null || loader.isStarted()) {
            getLoaderManager().restartLoader(1, bundle, this);
        } else {
            getLoaderManager().initLoader(1, bundle, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        CursorLoader cursorLoader = null;

        switch (id) {
            case 1:
                // The name is wrapped in wildcards, so "an" becomes "%an%" and matches any display
                // name containing "an".
                String name = args.getString("CONTACT_NAME");
                String where = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
                String[] whereParams = new String[]{"%" + name + "%"};

                cursorLoader = new CursorLoader(getActivity().getApplicationContext(),
                        ContactsContract.Contacts.CONTENT_URI, null, where, whereParams, null);
                break;
            // Any other id returns no loader.
            default:
                break;
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // Results can arrive after the fragment is detached; they are dropped then.
        if (getActivity() == null) {
            return;
        }

        if (loader.getId() == 1) {
            // Builds the contact list from the cursor, using the activity's content resolver.
            ArrayList<LocalContact> list = (ArrayList) LocalContact.localContactsFromCursor(cursor, getActivity().getContentResolver());

            // An empty result shows the no-result label and clears the adapter.
            if (list == null || list.size() <= 0) {
                mTvNoSearchResults.setVisibility(View.VISIBLE);
                // An empty list is passed instead of null so the adapter still clears old rows.
                mLocalContactAdapter.setData(this, new ArrayList<LocalContact>(), 1);
            } else {
                mTvNoSearchResults.setVisibility(View.GONE);

                mLocalContactAdapter.setData(this, list, 1);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Must be called before a pick, or picks do nothing.
     */
    public void setShareContactChoseListener(GetSearchShareDataListener shareContactChoseListener) {
        mShareContactChoseListener = shareContactChoseListener;
    }

    @Override
    public void setSearchData(@NonNull String contactName, @NonNull String contactPhoneNumber) {

        // A pick is ignored when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Without a listener, the pick is dropped and the screen stays open.
        if (mShareContactChoseListener != null) {
            mShareContactChoseListener.setSearchData(contactName, contactPhoneNumber);
            // remove the dialog
            getActivity().onBackPressed();
        }
    }
}
