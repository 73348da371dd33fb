/*
 * Lists account team statistics in a RecyclerView, with a toolbar back arrow and a floating button
 * that opens AdTeamFragment. The list arrives through the newInstance arguments and onCreate moves
 * it into mAccountTeamStatses; onSaveInstanceState keeps it across re-creation. Once onViewCreated
 * has bound the views, it hands the list to the adapter built in onCreate, and onCleanUp empties
 * the adapter and releases the bindings.
 */
package com.zalvora.inigoandroid.fragments.unspecified;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.adapters.TeamStatusAdapter;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.fragments.base.BaseRecyclerFragment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.AccountTeamStats;
import com.zalvora.inigoandroid.utilitys.AnimUtility;

import java.util.ArrayList;
import java.util.List;

public class TeamStatusFragment extends BaseRecyclerFragment {

    private static final String TAG = "TeamStatusFragment";
    /**
     * The same key is used in the arguments bundle and the saved-state bundle.
     */
    private static final String ACCOUNT_STATS_ITEMS = "ACCOUNT_STATS_ITEMS";

    @BindView(R.id.iv_home)
    ImageView mHome;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.fab_recycler_action)
    FloatingActionButton mFab;
    @BindView(R.id.pb_load_data)
    ProgressBar mProgressBar;

    private Unbinder mUnbinder;
    /**
     * Stays null when no list was passed, and the adapter then stays empty.
     */
    private List<AccountTeamStats> mAccountTeamStatses;
    private TeamStatusAdapter mAdapter;

    /**
     * The cast requires an ArrayList of Parcelable items; any other List implementation throws
     * ClassCastException here.
     */
    public static TeamStatusFragment newInstance(List<AccountTeamStats> list) {
        Bundle args = new Bundle();
        TeamStatusFragment fragment = new TeamStatusFragment();
        args.putParcelableArrayList(ACCOUNT_STATS_ITEMS, (ArrayList<? extends Parcelable>) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first start the list comes from the arguments, which are then cleared, so on
        // re-creation only the saved bundle supplies it.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey(ACCOUNT_STATS_ITEMS)) {
                    mAccountTeamStatses = getArguments().getParcelableArrayList(ACCOUNT_STATS_ITEMS);
                }
                getArguments().clear();
            }
        } else {
            if (savedInstanceState.containsKey(ACCOUNT_STATS_ITEMS)) {
                mAccountTeamStatses = savedInstanceState.getParcelableArrayList(ACCOUNT_STATS_ITEMS);
            }
            savedInstanceState.clear();
        }
        // The adapter is built before any view exists, so onViewCreated can attach it and then
        // fill it.
        mAdapter = new TeamStatusAdapter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_stats, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        // The button starts fully transparent, and onResume fades it in each time the fragment
        // resumes.
        mFab.setAlpha(0);
        // The base class's initList gets the adapter and the recycler view before any items are
        // added.
        initList(mAdapter, mRecyclerView);

        mToolBar.setTitle(getString(R.string.fragment_team_title));
        mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
        mHome.setLayoutParams(getToolbarIconLayoutParams());
        int padding = InigoContext.getDimen(R.dimen.padding_x2);
        mHome.setPadding(padding, padding, padding, padding);
        mFab.setImageResource(R.mipmap.ic_plus);

        // The items are added only after the list is set up; a null list leaves the adapter empty.
        if (mAccountTeamStatses != null) mAdapter.addAll(mAccountTeamStatses);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnimUtility.animateFadeIn(mFab);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When the list is null nothing is written, so onCreate finds no key and leaves the field
        // null.
        if (mAccountTeamStatses != null)
            outState.putParcelableArrayList(ACCOUNT_STATS_ITEMS, (ArrayList<? extends Parcelable>) mAccountTeamStatses);
    }

    @OnClick({
            R.id.fab_recycler_action,
            R.id.iv_home
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_recycler_action:
                FragmentRouter.startFragment(mFragmentManager, AdTeamFragment.newInstance());
                break;
            case R.id.iv_home:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * The adapter data is cleared first, while the views are still bound, and then the bindings
     * are released.
     */
    @Override
    public void onCleanUp() {
        mAdapter.clearData();
        mUnbinder.unbind();
    }
}
