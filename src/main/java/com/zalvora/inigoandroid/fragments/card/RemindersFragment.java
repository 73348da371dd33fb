/*
 * Shows a sticky-header list of public profiles that a CursorLoader reads from the content
 * provider. The adapter is created once in onCreate and the views are bound in onViewCreated. The
 * loader is started in onResume and destroyed in onPause, so each resume runs a fresh query
 * through onCreateLoader. onCleanUp releases the list, the adapter data and the view bindings. A
 * progress indicator tagged with the class name is shown when a loader is created and hidden when
 * its results arrive.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.adapters.RemindersAdapter;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.fragments.base.BaseRecyclerFragment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.ArrayList;

public class RemindersFragment extends BaseRecyclerFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = RemindersFragment.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private Unbinder mUnbinder;
    private RemindersAdapter mAdapter;

    public static RemindersFragment newInstance() {
        return new RemindersFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made before any view exists, so it outlives view recreation and is ready
        // when onViewCreated attaches it.
        mAdapter = new RemindersAdapter();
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

        initStickyList(mAdapter, null, mRecyclerView, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loader id 4 matches the switch in onCreateLoader and the check in onLoadFinished.
        // Because onPause destroyed it, initLoader finds no loader with this id and calls
        // onCreateLoader again.
        getLoaderManager().initLoader(4, null, this);
    }

    @Override
    public void onPause() {
        // The loader is destroyed before super.onPause, so no results are delivered while the
        // fragment is paused.
        getLoaderManager().destroyLoader(4);

        super.onPause();
    }

    @Override
    public void onCleanUp() {
        Utils.cleanUp(mRecyclerView);

        mAdapter.clearData();

        // unbind clears mRecyclerView and throws if it is called again, so onCleanUp can run only
        // once per bound view.
        mUnbinder.unbind();

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // An id other than 4 falls through to return null.
        mUiController.showProgressBar(TAG);
        switch (id) {
            case 4:
                return new CursorLoader(getActivity().getApplicationContext(), InigoContentProvider.URI_PUBLIC_PROFILE,
                        null,
                        null,
                        null,
                        null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 4) {
            // The cursor rows become PublicProfile objects that replace the adapter's contents.
            // Results for any other loader id are ignored, but the progress indicator is still
            // hidden.
            ArrayList<PublicProfile> publicProfiles = PublicProfile.getPublicProfilesFromCursor(data);

            mAdapter.setData(publicProfiles);
        }
        mUiController.hideProgressBar(TAG);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
