/*
 * Shows the full public profiles from the content provider in a grid, grouped under header rows by
 * the name of each profile's first label. When there are no profiles it shows an advert view
 * instead. Loading follows the fragment lifecycle: the loader starts in onResume, is destroyed in
 * onPause and delivers its cursor to onLoadFinished, which builds the groups. Tapping a non-header
 * item makes that profile the account's default, saves the account through InigoSettings and asks
 * the UI controller to update.
 */
package com.zalvora.inigoandroid.fragments.card;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.GridAutofitLayoutManager;
import com.zalvora.inigoandroid.UI.SpacesItemGroupDecoration;
import com.zalvora.inigoandroid.adapters.GroupCardAdapter;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.fragments.base.BaseRecyclerFragment;
import com.zalvora.inigoandroid.fragments.unspecified.PaidFragment;
import com.zalvora.inigoandroid.models.CardTitleModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Label;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TeamCardFragment extends BaseRecyclerFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = TeamCardFragment.class.getSimpleName();

    @BindView(R.id.fl_recycler_container)
    FrameLayout mContainer;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private Unbinder mUnbinder;
    private GroupCardAdapter mAdapter;
    /**
     * Empty-state view that is added to mContainer when needed; a reference is kept so it can be
     * removed before a new one is added or when profiles arrive.
     */
    private View mEmptyView;

    public static TeamCardFragment newInstance() {
        return new TeamCardFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new GroupCardAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_background, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);
        // The grid's span count comes from the layout manager and the item-width dimension; the
        // same span count and item space configure the spacing decoration.
        final GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(getContext(), InigoContext.getDimen(R.dimen.width_list_card_item));
        initList(R.color.titleItemGray, new SpacesItemGroupDecoration(layoutManager.getSpanCount(), layoutManager.getItemSpace()), mAdapter, layoutManager, mRecyclerView, this);
        // Header rows span the full row, and every other item takes one span. With 3 spans, for
        // example, a header fills its row and the profiles below it sit three across.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loader id 0 matches the switch in onCreateLoader and the check in onLoadFinished;
        // destroying it in onPause makes each resume query again.
        getLoaderManager().initLoader(0, null, this);

    }

    @Override
    public void onPause() {
        getLoaderManager().destroyLoader(0);

        super.onPause();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps on header rows do nothing. For an item, mBaseAccountDetail is inherited from the
        // base class; it is updated, then persisted, then the UI controller is notified.
        if (!mAdapter.isHeader(position)) {
            mBaseAccountDetail.setDefaultPublicProfile(mAdapter.getValue(position));
            InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);
            mUiController.onUpdateUi(1);
        }
    }

    @Override
    public void onCleanUp() {
        Utils.cleanUp(mRecyclerView);

        mAdapter.clearData();

        mUnbinder.unbind();

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mUiController.showProgressBar(TAG);
        switch (id) {
            case 0:
                return new CursorLoader(getActivity().getApplicationContext(), InigoContentProvider.URI_FULL_PROFILE,
                        null,
                        null,
                        null,
                        null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 0) {
            // The cursor's profiles are copied through Utils.addUniqueToList into a new list; the
            // cast requires that helper to return an ArrayList.
            ArrayList<PublicProfile> publicProfiles = (ArrayList<PublicProfile>) Utils.addUniqueToList(new ArrayList<PublicProfile>(),
                    PublicProfile.getFullPublicProfilesFromCursor(data));

            // The recycler background is made transparent so the advert layout shows. Any previous
            // empty view is removed first, so repeated empty loads don't stack copies in
            // mContainer.
            if ((publicProfiles == null || publicProfiles.size() == 0)) {
                mRecyclerView.setBackgroundColor(InigoContext.getColor(android.R.color.transparent));
                if (mEmptyView != null) {
                    mContainer.removeView(mEmptyView);
                }
                mEmptyView = InigoContext.getInflateView(R.layout.fragment_team_ad_no_toolbar, null);
                mContainer.addView(mEmptyView);
                // The link is searched for inside the container; if the layout has no such view,
                // no listener is set.
                View paidLink = mContainer.findViewById(R.id.tv_team_ad_link);
                if (paidLink != null) {
                    paidLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String adLinkUrl = "https://app-vendor.example/app-features.html";
                            FragmentRouter.startFragment(mFragmentManager, PaidFragment.newInstance(adLinkUrl));
                        }
                    });
                }
            } else {
                // When profiles arrive, the advert view is removed and the background returns to
                // the colour that initList was given.
                if (mEmptyView != null) {
                    mContainer.removeView(mEmptyView);
                }
                mRecyclerView.setBackgroundColor(InigoContext.getColor(R.color.titleItemGray));
                TreeMap<CardTitleModel, List<PublicProfile>> groups = getGroups(publicProfiles);
                // The adapter receives the groups, the count of all profiles and the group count.
                // The profile count also includes profiles that getGroups left out for having no
                // usable label.
                mAdapter.setData(groups, publicProfiles.size(), groups.size());
                mAdapter.notifyDataSetChanged();
            }
        }
        mUiController.hideProgressBar(TAG);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Builds a map from the first label's name to its profiles; profiles with no labels, or with
     * an empty first label name, are skipped. For example, A labelled "Sales", B with no labels,
     * and C labelled "Sales" then "X" give one group, "Sales", holding [A, C].
     */
    private TreeMap<CardTitleModel, List<PublicProfile>> getGroups(ArrayList<PublicProfile> publicProfiles) {
        // A TreeMap with no comparator orders the groups by CardTitleModel's natural ordering, so
        // headers appear in that order rather than in cursor order.
        TreeMap<CardTitleModel, List<PublicProfile>> groups = new TreeMap<>();

        for (PublicProfile publicProfile : publicProfiles) {
            Label[] labels = publicProfile.getLabels();
            if (labels != null && labels.length > 0) {
                String groupName = labels[0].getName();
                if (!InigoTextUtils.isEmpty(groupName)) {
                    CardTitleModel model = new CardTitleModel(groupName);
                    // TreeMap matches keys with compareTo, so two models built from the same name
                    // must compare as equal for their profiles to share one list.
                    if (groups.containsKey(model)) {
                        groups.get(model).add(publicProfile);
                    } else {
                        ArrayList<PublicProfile> profileArrayList = new ArrayList<>();
                        profileArrayList.add(publicProfile);
                        groups.put(model, profileArrayList);
                    }
                }
            }
        }

        return groups;
    }
}
